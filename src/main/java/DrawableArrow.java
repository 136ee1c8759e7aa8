/*
 * Draws a typed arrow between two points. Once marked drawable, paint picks a colour by the arrow
 * type and draws the shaft as three lines spaced one pixel apart horizontally to thicken it. It
 * then marks the target end with a small filled dot.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

/**
 *	Just an arrow needed to be drawn.
 */
public class DrawableArrow extends Arrow implements Drawable {
	public Point origin = new Point(0, 0);
	public Point target = new Point(0, 0);
	public boolean drawable = false;

	public static Color support_arrow_color = new Color(0xae, 0xae, 0xff);
	public static Color rebut_arrow_color = new Color(0xff, 0xae, 0xae);
	public static Color warrant_arrow_color = new Color(0, 0xff, 0xc0);

	public DrawableArrow() {
		super();
	}

	public DrawableArrow(int origin_id, int target_id, int type) {
		super(origin_id, target_id, type);		
	}

	public void paint(Graphics g) {
		if(drawable) {
			// Types other than these three keep whatever colour the Graphics already had.
			switch(type) {
				case SUPPORT: g.setColor(support_arrow_color); break;
				case REBUT:	g.setColor(rebut_arrow_color); break;
				case WARRANT: g.setColor(warrant_arrow_color); break;
			}

			g.drawLine(origin.x - 1, 
								 origin.y, 
								 target.x - 1, 
								 target.y);

			g.drawLine(origin.x, 
								 origin.y, 
								 target.x, 
								 target.y);

			g.drawLine(origin.x + 1, 
								 origin.y, 
								 target.x + 1, 
								 target.y);

			// The 5 by 5 oval starts one pixel up and left of the target, so the dot lies mostly
			// below and right of the end point.
			g.fillOval(target.x - 1, 
								 target.y - 1, 
								 5,
								 5);
		}
	}
}
