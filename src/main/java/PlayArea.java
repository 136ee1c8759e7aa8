import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.net.URL;

/**
 * Drag canvas: the solid moves freely, rolls while dragged through either rough region, and is
 * checked against the board when dropped.
 */
public class PlayArea extends Canvas implements Runnable {
    
    /**
     * The play area: the solid is dragged across two rough regions,
     * which roll it into a new position, and dropped onto the board.
     *
     * Sounds:
     * thud : When the solid rotates.
     * splat : When the solid drops.
     */
    
    // Constants--------------------------------------
    private static final int IN_A = 0, IN_B = 1, TRANSLATE = 2;
    private static final int THUD = 0, SPLAT = 1;
    /**
     * A rotation cut short by more than this, or carried past it, plays the thud.
     */
    private static final double SMALL_ANG = Math.PI /10.0; // 180 degrees / 10 == 1/20 a rotation
    private static final int RIVET = 4;
    // ----------------------------------------------    
    
    // member variables-------------------------------
    private int W, H, startPos, oldPos, startX, startY, mode = TRANSLATE,
    newMode = mode, lastPt[];
    private double angle, ang, vec[][];
    private int region[][];

    private boolean solid_ready = false, start_rot = false,
    onSolid = false, nochange = true, level1, demo_running = false;
    private Color background;

    private Solid solid;
    private Applet applet;
    private Board board;
    private GroupGraph group;
    
    private Image im, im_back;
    private Graphics offscreen, off_back;
    private Omatrix tmp, mid;
    private AudioClip[] sounds;
    
    public int rotations;
    private double t;
    // --------------------------------------------------------------------
   
    PlayArea(Applet applet_, Board board_, Solid solid_,
	     GroupGraph g, StreamTokenizer stk, int w, int h,
             boolean level_one) throws IOException {
    
    // Create image buffer(s) for double buffered graphics.

        applet = applet_;
        board = board_;
        solid = solid_;
        group = g;
        level1 = level_one;
    
        background = Color.lightGray;
        setBackground(background);
        resize(w,h);
        W = w;
        H = h;
    
    	// Get cube assorted sounds
        sounds = new AudioClip[2];
        URL document_base = applet.getDocumentBase();
        sounds[THUD] = applet.getAudioClip(document_base, "thud.au");
        sounds[SPLAT] =
	    applet.getAudioClip(document_base, "splat.au");
        
        stk.nextToken();
        startPos = (int) stk.nval;
        // At level one the start position is fixed at 0.
        if (level1) { // Level One answer is always the same.
	    startPos = 0;
	}
        
        stk.nextToken();
        startX = (int) stk.nval;
        stk.nextToken();
        startY = (int) stk.nval;
        
        lastPt = new int[2];
        vec = new double[2][2];
        region = new int[2][4];
        
        for (int j=0; j<2; j++) {
            for (int i=0; i<4; i++) {
                stk.nextToken();
                region[j][i] = (int) stk.nval;
            }
            
            stk.nextToken();
            int angle = (int) stk.nval;
            // vec is the unit roll direction of each region; for 90 degrees it is (-1, 0).
            vec[j][0] = -Math.sin(Math.PI/180.0 * angle);
         vec[j][1] = Math.cos(Math.PI/180.0 * angle);
        }
        
        tmp = new Omatrix();
        mid = new Omatrix();
        
        // The screen image used for the offscreen double buffering.
        im = applet.createImage(W, H);
        // The offscreen background which has the rough regions and the
        // board displayed
        im_back = applet.createImage(W, H);
        offscreen = im.getGraphics();
        // Offscreen image, onto which the background is drawn.
        off_back = im_back.getGraphics();
        rotations = 0;
        // The start position must be set before the backdrop is drawn, since the board is drawn
        // with the solid and group.
        goToStart(true);
        drawBackdrop();
        solid_ready = true;
        repaint();
    }
    
    public void drawBackdrop() {
     //-- The back drop is the 2 rough regions and the board.
    off_back.setColor(background);
        off_back.fillRect(0, 0, W, H);
        drawRoughRegion(IN_A);
        drawRoughRegion(IN_B);
        board.Draw(off_back, solid, group, 0, 0, true);
    }
    
    public void paint(Graphics g) {
        if (solid_ready) update(g);
    }

    public void update(Graphics g) {
        /*
         * All drawing actually goes on, on the duplicate off screen canvas,
         * which is then displayed onto the actual screen.
         */
        solid_ready = false;
        // Draw the stored backdrop first so the solid is drawn over a clean background each frame.
        offscreen.drawImage(im_back, 0, 0, null);  
        if (!demo_running) solid.Draw(offscreen, solid.cenx, solid.ceny, 0.0);
        else if (level1) solid.Explode(offscreen, solid.cenx, solid.ceny, t);
        else solid.Stamp(offscreen, solid.cenx, solid.ceny, t);
        
        g.drawImage(im, 0, 0, null);
        // Releases any animation thread blocked in busyDrawing.
        doneDrawing();
    }
    
    public void goToStart(boolean yes_shuffle_answer) {
     //-- Puts the solid back at its start location and orientation.

     if (yes_shuffle_answer) {
         // Only a shuffle resets the group position; otherwise the current one is kept.
         group.pos = startPos;
     }
         solid.orient = group.element[group.pos];
         solid.cenx = startX;
         solid.ceny = startY;
         mode = TRANSLATE;
         newMode = mode;
    }
    
    public boolean mouseUp(Event evt, int x, int y) {
    /*
     * When the solid is dropped, check to see if it dropped on a
     * matching face of the board.  If so, do an animation to show it.
     * If it was dropped outside the play area, put it back at the start.
     */
    if (onSolid && !demo_running) {
          onSolid = false;
          // Accepts the drop only when the face under it is of the same blank kind as the solid's
          // current face.
          if(board.ClosestFace(x, y, 1000)) { // if something is on the board place
            if (group.blank[board.face[board.closestface]] ==
		group.blank[group.pos])  { // if this was good place
		  solid.cenx = board.vertex[board.closestface][0];
		  solid.ceny = board.vertex[board.closestface][1];
		  // Remember which face of the solid was dropped on this board face.
		  board.faceTry[board.closestface] = group.smallestFace[group.pos];
		  changedThings();
		  if (level1) {
		      solid.ExplodePrep(group.tilt);
		  } else {
		      solid.StampPrep(group.tilt);
		  }
		  (new Thread(this)).start();
	      }
	  }
        // A drop outside the canvas sends the solid back to its start without a shuffle.
        if (x < 0 || x > W || y < 0|| y > H) {
            goToStart(false);
            repaint();
        }
	return true; // Returns true - event handled
    }
    else {
	return false; // returns false-- event unhandled
    }
    }
    
    public boolean mouseDown(Event evt, int x, int y) {
    //-- When the mouse is hit, check to see if the Solid is clicked on
     if (!demo_running) {
            // The hit test is a box of twice the solid's width and height around its centre.
            if (Math.abs(x-solid.cenx) < solid.W  && Math.abs(y-solid.ceny) < solid.H) {
                onSolid = true;
                return true;
            }
        }
        return false;
    }
    
    public boolean mouseDrag(Event evt, int x, int y) {
    /*
     * Method to determine which rotation to go to based on a movement
     * of the mouse.  The key is to rotate the rotation matrix by
     * angle in the correct plane. The rotations follow the mouse
     * movements across a rough region.
     */
        if (!onSolid || demo_running) return false;
        solid.cenx = x;
        solid.ceny = y;
	// Determine if currently on a rough region
        newMode = TRANSLATE; // default is not an a region.
        for (int r=0; r<2; r++) {
            // dx is the distance along the region's roll direction from its corner and dy the
            // distance across it; the solid is in the region when both lie within its size.
            int dx = (int)
	((solid.cenx - region[r][0]) * vec[r][0] +
	 (solid.ceny - region[r][1]) * vec[r][1]),
            dy = (int)
                ((solid.cenx - region[r][0]) * vec[r][1] -
                     (solid.ceny - region[r][1]) * vec[r][0]);
                    if (dx >= 0 && dx < region[r][2] && dy >= 0 && dy < region[r][3])
                        {
            newMode = r;
            }
        }
        
        if (mode == TRANSLATE) { // Enter IN_A or IN_B
        if (mode != newMode) {
        mode = newMode;
        start_rot = true;
        }
    }
        else {
        if (mode != newMode) {
	  // leaving the rough region
        mode = TRANSLATE;
        // Leaving with less than half the rotation done undoes the move and restores the old
        // position.
        if (ang < sign(angle) * angle/2.0) { //didn't rotate enough.
		group.pos = oldPos;
		if (ang > SMALL_ANG) {
		    sounds[THUD].play();
		}
        } else {
	  if (Math.abs(angle) - ang  > SMALL_ANG) {
	      sounds[THUD].play();
	  }
	  rotations++;
	  changedThings();
        }
        solid.orient = group.element[group.pos];
        } else {
	  //Rotating, with mode == r
      ang = (vec[mode][0] * (x - lastPt[0]) +
             vec[mode][1] * (y - lastPt[1])) * Math.PI*.57/solid.W;
         // A backward drag moves the reference point, so the roll cannot go negative.
         if (ang < 0.0) {
        ang = 0.0;
        lastPt[0] = x;
        lastPt[1] = y;
        }
        // A full turn completes the move and starts_rot again, so a long drag rolls several times.
        if (ang > Math.abs(angle)) {
        rotations++;
        changedThings();
        sounds[THUD].play();
        solid.orient = group.element[group.pos];
        start_rot = true;
        } else {
	  tmp.Rotation(1, 2, sign(angle) * ang);
	  // The part-way orientation rotates the old orientation in the frame mid found by FindTran.
	  solid.orient = mid.Times(tmp.Times(mid.Transpose().Times(group.element[oldPos])));
        
        }
        }
}
        if (start_rot) {
	  oldPos = group.pos;
	  // The target is the neighbour of the current position in the direction of this region.
	  group.pos = group.arrows[group.pos][mode];
	  angle = mid.FindTran(solid.orient, group.element[group.pos]);
	  lastPt[0] = x;
	  lastPt[1] = y;
	  start_rot = false;
        }
        repaint();
    return true;
    }
    
    public void run() {
   //-- Animates the drop.  The solid is made to
    //-- explode or stamp according to the level that the user is playing.

        demo_running = true;
        // Ten steps of 0.1 each, with a 50 ms pause per frame.
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        for (t = 0.0; t < 1.0; t += 0.1) {
            repaint();
            busyDrawing();
        }
        sounds[SPLAT].play(); 
        solid.orient = group.element[group.pos];
        solid.DropFace(off_back, group.tilt, board.vertex[board.closestface][0],  board.vertex[board.closestface][1], level1);
        busyDrawing();
        // At level two the stamp plays backwards; at level one the solid goes back to start.
        if (!level1) {
            for (t = 1.0; t > 0.0; t -= 0.1) {
	      repaint();
	      busyDrawing();
            }
            solid.orient = group.element[group.pos];
        } else {
            goToStart(true);
        }
        demo_running = false;
        busyDrawing();
        repaint();
    }
    
    /**
     * Zero counts as negative.
     */
    public double sign(double x) {
    if (x > 0.0) return 1.0;
    else return -1.0;
}
    
    public void drawRoughRegion(int k) {
	// Draw a Rough Region
int num = (region[k][2]-1)/8;
double spx = (region[k][2] -
		 num *2 * 4)/(num - 1.0);
int num2 = (region[k][3]-1)/8;
double spy =
          (region[k][3] - num2 * 2 * 4)/(num2 - 1.0);
        for (int i = 0; i < num; i++) {
        for (int j = 0; j < num2; j++) {
        drawDot(
	  (int)(region[k][0] + ( 4.0 + i * (8.0+spx)) * vec[k][0] +
	    ( 4.0 + j * (8.0 +spy)) * vec[k][1]),
	  (int)(region[k][1] + ( 4.0 + i * (8.0+spx)) * vec[k][1] -
	    ( 4.0 + j * (8.0 +spy)) * vec[k][0])
	  );
        }
        }
        }
        
        public void drawDot(int x, int y) {
	  // Draw a "rough dot".
        off_back.setColor(Color.gray);
        off_back.fillArc(x-4, y-4, 8, 8, 45, 180);
        off_back.setColor(Color.white);
        off_back.fillArc(x-4, y-4, 8, 8, -120, 150);
        off_back.setColor(Color.lightGray);
        off_back.fillArc(x+2-4, y+2-4, 4, 4, 0, 360);
        }
        
        /**
         * Waits until the last change is consumed by thingsChange, then marks a new one.
         */
        public synchronized void changedThings() {
        while (!nochange) {
        try { wait(); } catch (InterruptedException ie) { }
        }
        nochange = false;
	   // Unblocks all threads waiting to change the data
        notifyAll();
        }
        
        public synchronized void thingsChange() {
        while (nochange) {
        try { wait(); } catch (InterruptedException ie) { }
        }
        nochange = true;
	  // Unblocks all threads waiting to change the data
        notifyAll();
        }
        
        /**
         * Sleeps 50 ms, then waits until update has drawn the frame, so each step of t is shown.
         */
        public synchronized void busyDrawing() {
	  // Waits until the current drawing has finished
        try { Thread.sleep(50); } catch (InterruptedException ie) { }
	// This pause slows the animating thread.
        while (!solid_ready) {
        try { wait(); } catch (InterruptedException ie) { }
        }
	}
        
	public synchronized void doneDrawing() {
	  // this lets the playarea know that its no longer drawing.
        solid_ready = true;
	  // Unblocks all threads waiting to change the data
        notifyAll();
}

} // PlayArea
