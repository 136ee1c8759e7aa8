/*
 * A canvas that paints the tables it is given and lets a click select an argument.
 */
import java.awt.Canvas;
import java.awt.Event;
import java.awt.Graphics;
import java.util.Enumeration;

class CatoCanvas extends Canvas 
{
	
	public DrawableCatoTables catoTables;

	CatoCanvas(DrawableCatoTables catoTables) {
		this.catoTables = catoTables;
	}
	
	public void paint(Graphics g) {
		catoTables.paint(g);
	}
	
	public boolean mouseDown(Event e, int x, int y){
		DrawableArgument arg ;
		Enumeration elements= catoTables.arguments.elements();
		// The first argument whose area holds the click is selected, the placed flag is cleared
		// and the canvas repaints; a click on none returns false, so the event stays unhandled.
		while (elements.hasMoreElements()){
			arg = (DrawableArgument)elements.nextElement();
			if (arg.within(x,y))
			{
				arg.select();
				catoTables.placed = false;
				repaint();
				return true;
			}
		}
			
		return false;
	}
 }
