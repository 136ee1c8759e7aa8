/*
 * A puzzle applet. It reads a config file that names a solid file and a group graph file, then
 * gives sizes, a title and a level. It builds a title panel, a play area, and an info column
 * holding the goal board, a Rotator on its own thread, and a rotation score. Board and PlayArea go
 * on reading the same tokenizer, so the config tokens are consumed in that order. A background
 * thread polls the play area, updates the score and marks the game finished once every ring
 * matches its goal face; a click in the title area resets it.
 */
import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Panel;
import java.io.IOException;
import java.io.InputStream;
import java.io.StreamTokenizer;
import java.net.MalformedURLException;
import java.net.URL;

public class CopyCat extends Applet implements Runnable
{
    /**
     * The height in pixels of the title area; clicks above it reset the game, and the play area
     * gets the applet height minus this.
     */
    private static final int TITLE_H = 70;
    private static final int PADDING = 10;
    private Thread kicker;
    private Panel infopanel;
    private Panel titlepanel;
    private Title  scores; // to be displayed in the infopanel
    private Title  subtitle; // to be displayed alongside the game title
    private Board board;
    private PlayArea playarea;
    private AudioClip purrr;
    private boolean level1;
    private boolean finished = false;
    private int rotations;

    public void init()
    {
        setBackground(new Color(255,200,200));
        Color disabled = Color.lightGray;
        // parse parameters and read them

		StreamTokenizer cfile;
		int dim, wordcount;
		String title;

        String configfile = getParameter("config");

        URL myURL = getDocumentBase();

        // read in every relevant header variable of the *.config file 	
		try {
	        InputStream is = new URL(myURL, configfile).openStream();
        	cfile = new StreamTokenizer(is);
            cfile.eolIsSignificant(false);
            // Text after '#' is skipped, so the config can carry comments, such as section
            // markers, between its tokens.
            cfile.commentChar('#');

		    cfile.nextToken();
    		String solidfile = new String(cfile.sval);
    		cfile.nextToken();
            String grpgraphfile = new String(cfile.sval);
            cfile.nextToken();
            dim = (int)cfile.nval;
            cfile.nextToken();
	        wordcount = (int)cfile.nval;
			cfile.nextToken();
	       	title = new String(cfile.sval);    // i.e. first word
			// The title is stored as wordcount separate word tokens joined by single spaces: with
			// wordcount 3, the tokens "My", "First", "Puzzle" give "My First Puzzle".
			for (int i=1; i<wordcount; i++) 
			{      // i.e. add rest of title one word at a time
		       	cfile.nextToken();
        		title = title.concat(" " + cfile.sval);
    		}
            cfile.nextToken();
            int width = (int)cfile.nval;
            cfile.nextToken();
            int height = (int)cfile.nval;
            cfile.nextToken();
            int plywidth = (int)cfile.nval;
            cfile.nextToken();
            int solheight = (int)cfile.nval;
            cfile.nextToken();
            int level = (int)cfile.nval;
            // When level1 is set, the score and the finished title show the board's minimum
            // rotation count; any other level shows "?" instead.
            level1 = (level==1);
            
            // set up frame, solid, grpgraphinfo, board
            resize(width,height);
            // The solid file is opened three times to build three separate Solid objects, one each
            // for the Rotator, the play area and the board box.
            InputStream solidInpStream1 = new URL(myURL,solidfile).openStream();
            Solid solid = new Solid(solidInpStream1,dim,dim,10);
            solidInpStream1.close();
            
            InputStream solidInpStream2 = new URL(myURL,solidfile).openStream();
            Solid playarea_solid = new Solid(solidInpStream2,dim,dim,10);
            solidInpStream2.close();

            InputStream solidInpStream3 = new URL(myURL,solidfile).openStream();
            Solid board_solid = new Solid(solidInpStream3,dim,dim,10);
            solidInpStream3.close();

            InputStream grpgraphInpStream = new URL(myURL,grpgraphfile).openStream();
            GroupGraph group = new GroupGraph(grpgraphInpStream);
            grpgraphInpStream.close();

            // set layout of panels
            titlepanel = new Panel();
            titlepanel.setBackground(disabled);
            titlepanel.setLayout(new BorderLayout());
            Title t = new Title(this,"CopyCat",width-PADDING,37);
            titlepanel.add("North",t);
            subtitle = new Title(this,title,width-PADDING,21);
            subtitle.font = new Font("TimesRoman",Font.ITALIC,18);
            subtitle.centre();
            titlepanel.add("South",subtitle);
            add(titlepanel);

            // Board reads its ring data from the tokenizer right after the header, and PlayArea
            // gets the same tokenizer afterwards, so these two calls must stay in this order.
            board = new Board(cfile,group,level1);
            playarea = new PlayArea(this,board,playarea_solid,group,cfile,plywidth,height - TITLE_H,level1);
            add(playarea);

            infopanel = new Panel();
            infopanel.setBackground(disabled);
            infopanel.setLayout(new BorderLayout());
            // The info column is the applet width less the play area and padding; with width 600
            // and plywidth 400, it is 180 pixels wide.
            BoardBox bb = new BoardBox(board,board_solid,group,width - plywidth - 2*PADDING,height - TITLE_H - solheight - 22);
            infopanel.add("Center",bb);
            Rotator rt = new Rotator(this,solid,width - plywidth - 2*PADDING,solheight);
            new Thread(rt).start();
            infopanel.add("South",rt);
            scores = new Title(this,"",width - plywidth - 2*PADDING,21);
            scores.font = new Font("TimesRoman",Font.ITALIC,18);
            // scores must exist before RecordScore runs, since RecordScore writes scores.title.
            RecordScore(0);
            infopanel.add("North",scores);
            add(infopanel);

            is.close();
		    show();
        }catch (MalformedURLException e)
        {
        	System.out.println("MalformedURLException --config!");
        	return; // nothing was built, so nothing may run
        }
        catch (IOException e) 
        {  
            System.out.println("IOException --config!");
            return;
        }
        
        // the cat will purr when the puzzle is finished
        purrr = getAudioClip(myURL,"purrr.au");
        
        // The polling thread starts only when init got past its try block, so run does not meet a
        // missing board or play area.
        kicker = new Thread(this);
        kicker.start();
    }
    
    public void RecordScore(int rotations)
    {
        // With 5 rotations and a board minimum of 12, this shows "Rotations 5/12".
        if (level1) scores.title = "Rotations " + rotations + "/" + board.minRot;
        else        scores.title = "Rotations " + rotations + "/?";
        scores.centre();
        scores.repaint();
    }
        

    public void run()
    {
        this.rotations = 0;
        while (true)
        {
            playarea.thingsChange();
            // The local count mirrors playarea.rotations so that the score is redrawn only when
            // the count changes, not on every pass.
            if (rotations != playarea.rotations)
            {
                rotations = playarea.rotations;
                RecordScore(rotations);
            }
            // The finished flag makes the title change and the purr happen once per solve, until a
            // title click clears it.
            if ((board.nvert == board.NumCorrect()) && !finished)
            { // Change board subtitle to indicate user has finished
                finished = true;
                subtitle.setBackground(new Color(255,150,150)); // red background
                if (level1) subtitle.title = "Finished ("+ rotations+ "/" + board.minRot+")";
                else        subtitle.title = "Finished ("+ rotations +"/?)";
                purrr.play(); // play sound 
                subtitle.centre();
                subtitle.repaint();
            }
        }
    }

    public boolean keyDown(Event e, int x)
    {
       // The board null check covers key presses when init failed before the board was built.
       if (x == 'c' && board != null)
       {
           board.printCurrent();
           return true;
       }
       return false;
    }
        
    public boolean mouseDown(Event e, int x, int y)
    {
        // A click in the title area resets the game: counts, faces and display, once there is one.
        if (y < TITLE_H && playarea != null) 
        {
            finished = false; // reset
            this.rotations = 0; // CAN CHANGE THIS TO GIVE CUMULATIVE NUMBER OF ROTATIONS
            playarea.rotations = 0;
            playarea.goToStart(true);
            board.Blank();
            RecordScore(rotations);
            playarea.drawBackdrop();
            playarea.repaint();
            return true;
        }
        return false;
    }
 
 }
