/*
 * Holds a string with a font and that font's metrics from a Graphics, and computes its one-line
 * extent in the constructor, so callers can size boxes before painting.
 */
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;

/**
 * Text that knows how to draw itself.
 */
public class DrawableText {
	protected Font font;
	protected FontMetrics metrics;
	protected Point extent;
	protected String string;
	
	private boolean preparedForDrawing;

	public DrawableText(Graphics g, String str, Font font) {		
		this.string = new String(str);
		this.font = font;
		this.metrics = g.getFontMetrics(font);
	 	initialize();
	}

	public void initialize() {
		extent = new Point(width(), height());
		preparedForDrawing = true;
	}

	public int line_width() {
		return metrics.stringWidth(string) + leading();
	}

	public int line_height() {
		return metrics.getHeight();
	}

	public int line_ascent() {
		return metrics.getAscent();
	}

	public int line_descent() {
		return metrics.getDescent();
	}

	public int leading() {
		return metrics.getLeading();
	}

	/**
	 * Leading is counted twice in the width, once inside line_width and again here.
	 */
	public int width() {
		return line_width() + leading();
	}

	public int height() {
		return line_height();
	}

	/**
	 * Only the font and metrics change; extent keeps the old size until initialize runs again.
	 */
	public void setFont(Graphics g, Font f) {
		font = f;
		metrics = g.getFontMetrics(f);
	}

	public Point getExtent() {
		return extent;
	}

	public void paint(Graphics g, int x, int y) {
		g.setFont(font);		
		// drawString places text by its baseline, so adding the ascent makes y the top edge of the
		// text.
		g.drawString(toString(), x, y + line_ascent());
	}

	public String toString() {
		return string;
	}

}
