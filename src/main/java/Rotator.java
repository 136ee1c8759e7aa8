/*
 * Spins a solid on a double-buffered canvas. Releasing the mouse starts a thread that advances an
 * angle and composes three plane rotations onto a base orientation Mnot. Pressing the mouse stops
 * that loop and folds the reached pose into Mnot, and dragging then turns Mnot directly. Mnot,
 * angle and anot are shared between the event handlers and the thread.
 */
import java.applet.Applet;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;

public class Rotator extends Canvas implements Runnable {
    
    /**
     * A Simple solid Rotator
     */
    
    // member variables------------------------------------------
    private Solid solid; 
    private double angle, anot, bounce; 
    private Image im;
    private Graphics offscreen;
    private int W, H, delay, oldx, oldy;
    private Color background, foreground;
    private volatile boolean solid_ready, keep_going; 
    private Applet applet;
    private Omatrix tmp, tmp2, tmp3, Mnot;
    
    Rotator(Applet app, Solid solid_, int w, int h) {
    
        applet = app;
        solid = solid_;
        
        background = Color.lightGray;
        setBackground(background);
        foreground = Color.black;
        delay = 100;
        resize(w,h);
        W = size().width;
        H = size().height;
        
        im = applet.createImage(W, H);
        Mnot = new Omatrix();
        tmp = new Omatrix();
        tmp2 = new Omatrix();
        tmp3 = new Omatrix();
        
        tmp.Rotation(2, 0, 2.0 * Math.PI / 100.0);
        
        anot = 0.0;
        offscreen = im.getGraphics();
        offscreen.setColor(Color.lightGray);
        offscreen.fillRect(0, 0, W, H);
        solid.Draw(offscreen, W/2, H/2, 0.0);  
        solid_ready = true;
        repaint();
    
    }
    
    public void paint(Graphics g) {
    
        if (solid_ready) {
            solid_ready = false;
            update(g);
            solid_ready = true;
        }
    }

    public void update(Graphics g) {
    
        offscreen.setColor(background);
        offscreen.fillRect(0, 0, W, H);
        offscreen.setColor(foreground);
        solid.Draw(offscreen, W/2, H/2, bounce);
        g.drawImage(im, 0, 0, null);
    }
    
    public void run() {
    
        keep_going = true;
        angle = 0.0;
        while (keep_going) {
          // The orientation is rebuilt from Mnot at every step rather than accumulated, so it
          // depends only on the current angle.
          angle += 0.1;
	  tmp3.Rotation(1, 2, angle);
	  tmp2.Rotation(1, 0, angle*Math.sqrt(2.0)/2.0);
	  tmp.Rotation(0, 2, angle * Math.PI/4.0);
	  solid.orient = (tmp3.Times(tmp2.Times(tmp.Times(Mnot))));
            // bounce stays in [-1, 1] because a value of |cos| in [0, 1] is doubled and then
            // reduced by one; for example angle+anot = 0 gives 1, and pi gives -1.
            bounce = Math.abs(Math.cos(0.5 * (angle + anot))) * 2.0 - 1.0;
            repaint();
            try { Thread.sleep(delay); } catch (InterruptedException ie) { }
        }
    }

    public boolean mouseUp(Event e, int x, int y) {
    
        (new Thread(this)).start();
        return true;
    }
    
    public boolean mouseDown(Event e, int x, int y) {
    
        keep_going = false;
        // Sleeping two frame delays gives the spinning thread a chance to see keep_going false and
        // finish its last step before solid.orient is read.
        try { Thread.sleep(delay*2); } catch (InterruptedException ie) { }
        Mnot = solid.orient;
        // anot adds up the spun angle so the bounce phase carries on across stops.
        anot += angle;
        angle = 0.0;
        oldx = x;
        oldy = y;
        
        return true;
    }
    
    public boolean mouseDrag(Event e, int x, int y) {
    
        // A horizontal move of solid.W pixels turns the solid by pi in the (0,2) plane. Vertical
        // moves turn it in the (1,2) plane, with y reversed because screen y grows downward.
        tmp2.Rotation(0, 2, (x - oldx) * Math.PI/solid.W);
        tmp.Rotation(1, 2, (oldy - y) * Math.PI/solid.H);

        // Each drag step left-multiplies Mnot, so drags compose and the next spin starts from the
        // dragged pose.
        Mnot = tmp.Times(tmp2.Times(Mnot));
        solid.orient = Mnot;
        oldx = x;
        oldy = y;
        bounce = Math.abs(Math.cos(0.5 * anot)) * 2.0 - 1.0;
        
        repaint();
        return true;
    }

} // Rotator
