import java.awt.Graphics;

/**
 * All drawable objects should implement this
 * interface.
 */
public interface Drawable {
	/**
	 * Draws the object onto the given graphics context.
	 */
	public abstract void paint(Graphics g);
}
