/*
 * Builds an applet that opens a stream named "testdata" relative to the page and hands it to a
 * DrawableCatoTables, whose canvas fills the centre. Three buttons in a bottom panel each add an
 * argument of one Arrow kind and repaint that canvas, and painting is passed on to the same
 * object.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Panel;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class cato extends Applet implements Runnable {
    Table[] tables;
    DrawableCatoTables catoTables;
    public InputStream fileStream;
    Table tempTable;
    int x,y;
    Panel buttonPanel;
    BorderLayout baseLayout;
    FlowLayout buttonLayout;
    Button rebut;
    Button support;
    Button warrant;
    
    public void init(){
        resize(400,500);
	try {
            fileStream = new URL(getDocumentBase(),"testdata").openStream();
	} catch (MalformedURLException e) {
            System.out.println(e);
        } catch (IOException e) {
            System.out.println(e);
        }       
        baseLayout = new BorderLayout();
        setLayout(baseLayout);
        catoTables = new DrawableCatoTables(fileStream);
        add("Center",catoTables.canvas);
	rebut = new Button("Rebut");
	support = new Button("Support");
	warrant = new Button("Add Warant");
        buttonPanel = new Panel();
	buttonLayout = new FlowLayout();
	buttonPanel.setLayout(buttonLayout);
	buttonPanel.add(rebut);
	buttonPanel.add(support);
        buttonPanel.add(warrant);        
        add("South",buttonPanel);
        catoTables.read();
    }
    
    /**
     * Only action events from the three buttons return true; any other event returns false, so
     * AWT's default handling still runs.
     */
    public boolean handleEvent(Event e) {
	switch (e.id) {
	   case Event.ACTION_EVENT:
	      if (e.target == rebut) {
		 catoTables.addArgument(getGraphics(),Arrow.REBUT);
		 catoTables.canvas.repaint();
		 return true;
	      } else if (e.target == support) {
		 catoTables.addArgument(getGraphics(),Arrow.SUPPORT);
		 catoTables.canvas.repaint();
		 return true;
	      } else if (e.target == warrant) {
		 catoTables.addArgument(getGraphics(),Arrow.WARRANT);
		 catoTables.canvas.repaint();
		 return true;
	     } else return false;
	   default:
	      return false;
    	}
    }

    public void start() { 
    }

    public void stop() {
    }

    /**
     * Waits 10 ms, ignores any interruption, then asks for a single repaint.
     */
    public void run() {
	try {
	    Thread.sleep(10);
	} catch (InterruptedException e) {
	}
	repaint();
    }
    
    public void paint(Graphics g) {
	catoTables.paint(g);
    }
}
