import java.awt.Graphics;
import java.io.IOException;
import java.io.StreamTokenizer;

/**
 * Board of rings read from the config stream, where each ring has a goal face and the face the
 * user has set.
 */
public class Board
{
    private static final int BLANK = -1;
    public int nvert;	    // number of rings(mappings nodes to faces/blank) on the board
    public int vertex[][];	// x,y coordinates of each ring on the board
    public int face[];  	// mapping goal side of each ring on the board(numbered 0 to faces(max)
                        // - entry for each ring is the numbers of which face that ring must be on to be "correct"
    public int faceTry[]; 	// the side of each ring currently (after user has rotated)
    public int boundary[][];	// minx,miny,maxx,maxy pixels within board can be(to centre into BoardBox)
    public int closestface; 	// index(i.e. ring number) of ring closest to last mouse click
    public int minRot;  	// minimum number of rotations for optimal solution to problem
    private double dir[][];	// vectors along each of the board graph edges 
    private int dist[]; 	// distance used to find faces nearest last mouse click
    private boolean level1;	

    /**
     * Token order must be: origin x and y, dimension count, one direction vector per dimension,
     * ring count, then per ring its goal face followed by one step count per dimension.
     */
    Board(StreamTokenizer cfile, GroupGraph group, boolean alevel1) throws IOException
    {
        level1 = alevel1;
   
        // set all "boundary" values to extremes
        boundary = new int[2][2];
        // These start at the extremes so the first ring replaces them; with zero rings they stay
        // at the extremes.
        boundary[0][0] = Integer.MAX_VALUE;
        boundary[0][1] = Integer.MAX_VALUE;
        boundary[1][0] = Integer.MIN_VALUE;
        boundary[1][1] = Integer.MIN_VALUE;

        // get board origin
        cfile.nextToken();
        int origin_x = (int)cfile.nval;
        cfile.nextToken();
        int origin_y = (int)cfile.nval;
        cfile.nextToken();
        int dimensions = (int)cfile.nval;
        dir = new double[dimensions][2];
        for (int i=0; i<dimensions; i++)
        {
            cfile.nextToken();
            dir[i][0] = cfile.nval;
            cfile.nextToken();
            dir[i][1] = cfile.nval;
        }

        // get number faces(ie vertices) 
        cfile.nextToken();
        nvert = (int)cfile.nval;
        vertex = new int[nvert][2]; //alloc vertex coordinates
        face = new int[nvert];
        faceTry = new int[nvert];
        dist = new int[nvert];
        for (int j=0; j<nvert; j++)
        {
            cfile.nextToken(); 
            face[j] = (int)cfile.nval;
            // The optimum is the sum of each goal face's minimum rotations from the group graph.
            minRot += group.minRot[face[j]];
            // No ring counts as correct at the start.
            faceTry[j] = BLANK;
            //get vertex coordinates of centre of each face... nested for loop to gather them
            double tempvx = origin_x;
            double tempvy = origin_y;
            for (int k=0; k<dimensions; k++)
            {
                cfile.nextToken();
                int ti = (int)cfile.nval;
                // Ring position is origin plus the sum of steps times direction; steps 2 and 1
                // along (10,0) and (0,10) give origin plus (20,10).
                tempvx += ti * dir[k][0];
                tempvy += ti * dir[k][1];
            }
            vertex[j][0] = (int)tempvx;
            vertex[j][1] = (int)tempvy;
                        // set boundary extremes
            for (int k=0; k<2; k++)
            {
                if (vertex[j][k] < boundary[0][k]) boundary[0][k] = vertex[j][k];
                if (vertex[j][k] > boundary[1][k]) boundary[1][k] = vertex[j][k];
            }
        }
    }

    /**
     * Returns true only when the squared distance to the nearest ring is below tol, so tol is a
     * squared pixel distance.
     */
    public boolean ClosestFace(int mousex,int mousey,int tol)
    {
        closestface = 0;
        for (int i=0; i<nvert; i++)
        {
            dist[i] = (mousex-vertex[i][0])*(mousex-vertex[i][0])
                    + (mousey-vertex[i][1])*(mousey-vertex[i][1]);
            // Ties keep the lower index, since the test is strict.
            if (dist[i] < dist[closestface]) 
            {//closestface starts at 0, and then changed to reference faces closest to last mouse click.
                closestface = i;
            }
        }
        if (dist[closestface] >= tol) return false;
        // returns true if last mouse click (within tollerance) on this board
        return true;
    }

    public void Blank()
    {
        for (int i=0; i<nvert; i++) faceTry[i] = BLANK;
    }

    public int NumCorrect()
    { // return number of rings whose current face matches the goal face
        int count = 0;
        for (int i=0; i<nvert; i++)
        {
            if (face[i] == faceTry[i]) count++;
        }
        return count;
    }
   
    /**
     * The solid's orientation is borrowed for each ring and restored afterwards, so callers see it
     * unchanged.
     */
    public void Draw(Graphics g,Solid solid,GroupGraph group, int x, int y, boolean blank)
    { //draw faces in their orientations in place determined by vertex coordinates
        // and x,y are offsets for start coordinates (decouple board's internal from screen)
        
        Omatrix previous = new Omatrix();
        previous.Equal(solid.orient);
        for (int i=0; i<nvert; i++)
        {
            // if there is a face on (in) blank then show the face there
            if (blank)
            {
                solid.orient = group.element[face[i]];
                solid.DropBlank(g,group.blank[face[i]],group.tilt,vertex[i][0]+x,vertex[i][1]+y,level1);
            }
            else
            {
                solid.orient = group.element[face[i]];
                solid.DropFace(g,group.tilt,vertex[i][0]+x,vertex[i][1]+y,level1);
            }
        }
        solid.orient.Equal(previous);
    }
    
    public void printCurrent()
    {
        System.out.println("in the *.config file after #---pattern.. replace the first column with these");
        for (int i=0; i<nvert; i++) System.out.println(faceTry[i]);
    }

}
