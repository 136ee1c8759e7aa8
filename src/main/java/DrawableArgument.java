/*
 * Gives an argument a box on screen. The first paint measures the text and sizes the box. Each
 * paint fills the box in the selected colour when this argument's id equals the shared selected_id
 * and in the plain colour otherwise, outlines it in black and draws the text inset by the border.
 * within hit-tests a point against the box, and select makes this argument the highlighted one.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;

/**
 * An argument object that knows how to draw itself.
 */

public class DrawableArgument extends Argument implements Drawable {
	public Point position = new Point(0, 0);
	public boolean drawable = false;
	public Point extent = new Point(0, 0);

  /**
   * Set once prepareForDrawing has built drawable_text and extent, so paint measures the text only
   * the first time.
   */
  protected boolean preparedForDrawing = false;	
	
	public static Color argument_background_color = 
		new Color(0xe0, 0xe0, 0xff);
	public static Color argument_background_selected_color = 
		new Color(0xff, 0xff, 0xc0);
	public static Font argument_font = 
		new Font("Helvetica", Font.PLAIN, 9);

	public static int argument_constraint = 150;

	protected static int border = 3;
	protected static int shift_down = 1;
	/**
	 * Text origin inside the box: border pixels in from the left and border plus shift_down from
	 * the top, which is (3, 4) with these values.
	 */
	protected static Point relative_text_position =
		new Point(border, border + shift_down);

	/**
	 * Static, so every instance shares one selected id and only an argument with that id is
	 * painted in the selected colour.
	 */
	public static int selected_id = 0;
	public static int lowest_point = 0;

	private int text_width;
	private int text_height;
	private int leading;
	private int ascent;
	private int descent;

	private Arrow currentArrow;
	
	private ConstrainableDrawableText drawable_text;

	public DrawableArgument() {
		super();
	}

	public DrawableArgument(String argument_text) {
		super(argument_text);
	}

	public final Point getExtent() {
		return extent;
	}

	public void prepareForDrawing(Graphics g) {
		drawable_text = new 
			ConstrainableDrawableText(g, text, argument_font, argument_constraint);

		// The box is the text extent plus one border on each side: 60 by 12 text gives a 66 by 18
		// box.
		extent = new Point(drawable_text.getExtent().x + border * 2, 
											 drawable_text.getExtent().y + border * 2);

		preparedForDrawing = true;
	}

	public void paint(Graphics g) {
		if(drawable) {
			if( !preparedForDrawing ) prepareForDrawing(g);

			if(selected_id != id)
				g.setColor(argument_background_color);
			else
				g.setColor(argument_background_selected_color);

			g.fillRect(position.x, 
								 position.y, 
								 extent.x, 
								 extent.y);

			g.setColor(Color.black);
			g.drawRect(position.x, 
								 position.y, 
								 extent.x, 
								 extent.y);

			drawable_text.paint(g,  
										 position.x + relative_text_position.x,
										 position.y + relative_text_position.y);
		}
	}

	/**
	 * Edges count as inside: with position (10, 20) and extent (40, 16), any x from 10 to 50 with
	 * y from 20 to 36 hits.
	 */
	public boolean within(int x, int y) {	
		if(	(position.x <= x) &&
				(position.y <= y) &&
				((position.x + extent.x) >= x) &&
				((position.y + extent.y) >= y))
			return true;
		else return false;
	}

	public void select() {
		selected_id = id;
 	}
}
