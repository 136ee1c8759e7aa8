/*
 * A canvas that shows a Board's goal pattern centred in itself, drawing each ring with its target
 * face.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;

public class BoardBox extends Canvas
{
    private Board board;
    private int x;
    private int y;
    private Solid solid;
    private GroupGraph group;
    BoardBox(Board aboard,Solid solid,GroupGraph group,int w,int h)
    {
        // light grey background
        setBackground(Color.lightGray);
        setForeground(Color.black);
        this.board = aboard;
        this.solid = solid;
        this.group = group;
        resize(w,h);
        // centre the board within the box
        x = w/2 - (board.boundary[0][0]+board.boundary[1][0])/2;
        y = h/2 - (board.boundary[0][1]+board.boundary[1][1])/2;
        repaint();
   }
    public void paint(Graphics g)
    {
        board.Draw(g,solid,group,x,y,false);
    }
}
