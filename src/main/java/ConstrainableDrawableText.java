import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Text broken into lines no wider than a constraint, so a long
 * text grows downwards instead of sideways.
 */
public class ConstrainableDrawableText extends DrawableText {
	protected Vector lines = new Vector();

	public ConstrainableDrawableText(Graphics g, String str, Font font, int constraint) {
		super(g, str, font);

		// A word wider than the constraint gets a line of its own.
		String line = "";
		StringTokenizer words = new StringTokenizer(string);
		while(words.hasMoreTokens()) {
			String word = words.nextToken();
			String longer = line.length() == 0 ? word : line + " " + word;
			// Checking for an empty line first keeps an overwide first word from leaving an empty
			// line ahead of it.
			if(line.length() > 0 && lineWidth(longer) > constraint) {
				lines.addElement(line);
				line = word;
			} else line = longer;
		}
		// The last line is always added, so text with no words still gives one empty line, one
		// line high.
		lines.addElement(line);

		int widest = 0;
		for(int i = 0; i < lines.size(); i++)
			widest = Math.max(widest, lineWidth((String)lines.elementAt(i)));
		// The width is the widest line's, over the constraint only when one word is.
		extent = new Point(widest, lines.size() * line_height());
	}

	// The width of one line, leading included as in DrawableText.width().
	private int lineWidth(String line) {
		return metrics.stringWidth(line) + 2 * leading();
	}

	public void paint(Graphics g, int x, int y) {
		g.setFont(font);
		for(int i = 0; i < lines.size(); i++)
			g.drawString((String)lines.elementAt(i), x, y + i * line_height() + line_ascent());
	}
}
