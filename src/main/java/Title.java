/*
 * Draws one title string centred on a canvas in 30-point bold; the constructor sizes the canvas
 * before centre() stores the position that paint uses, because that position depends on the canvas
 * size.
 */
import java.awt.Canvas;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class Title extends Canvas {

public String title;
public Font font;
public int x;
public int y;
private Component comp;

Title(Component component, String S, int W, int H) {
    super();
    this.resize(W, H);
    comp = component;
    title = new String(S);
    font = new Font("TimesRoman", Font.BOLD, 30);
    this.centre();
    this.repaint();
}
public void centre() {
  FontMetrics f = comp.getFontMetrics(this.font); 
  x = (this.size().width - f.stringWidth(this.title))/2;
  // drawString takes the baseline, so the ascent is added to the top of the vertically centred
  // text box.
  y = (this.size().height - f.getHeight())/2 + f.getAscent();
}
public void paint(Graphics g) {
    g.setFont(this.font);
    g.drawString(this.title,this.x, this.y);  
}

}
