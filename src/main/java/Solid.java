import java.awt.Color;
import java.awt.Graphics;
import java.io.IOException;
import java.io.InputStream;
import java.io.StreamTokenizer;

/**
 * Wire-frame solid read from a stream, projected in perspective and drawn as shaded faces; the
 * first nface points are face normals, the rest are vertices.
 */
public class Solid
{    
    private final double FLOOR=-1.05;
    public Omatrix orient;        
    public int cenx;
    public int ceny;
    public int W;
    public int H;
    
    public double Scale; 
    public int[][] polygons;
    
    
    private Omatrix demoMid; 
    private Omatrix demoInitial;
    private double demoAngle;
    private int demoFace;
    private double[][] explode; 
    
    private double[][] points;
    private double[][] rotPts;
    private int[][] scrPts;
    private int[][] faces;
    private Color[][] colours; 


    
    private int npoint;
    private int npoly;
    private int nface;
    private int ncolour;

    private int pointNum;
    private int index;
    private int sub;
    private int count;
    private int min;
    private int faceNum;
    private int faceIdx;
    private int colourIdx;
    
    private double [] lightvec; //direction of the light source
    private double Zeye;
    
    private int [] x;
    private int [] y;
    
    
    Solid(InputStream Infile, int w1, int h1, int numColours) throws IOException
    //constructor
    {
        double longest=0;
        double size;
        double lt;
        getSolidData(Infile);
        rotPts = new double[npoint][3];
        scrPts = new int[npoint][2];
        //scale lightvec to unit length;   
        lt = Math.sqrt(lightvec[0]*lightvec[0]+lightvec[1]*lightvec[1]+
                       lightvec[2]*lightvec[2]);
        lightvec[0] /= lt;
        lightvec[1] /= lt;
        lightvec[2] /= lt;
        
        // DrawPoly fills these, so no polygon may have more than 20 vertices.
        x = new int[20];
        y = new int[20];
        
        W = w1/2;
        H = h1/2;
        
        
        //how many different colour gradients to use drawing surfaces?
        ncolour = numColours;
        colours = new Color[ncolour][2];
        setColours();
        //create a new viewpoint
        orient = new Omatrix();
        demoInitial = new Omatrix();
        
        demoMid = new Omatrix();
        
        //determine longest radius of solid 
        for (index = 0; index < npoint; ++index)
        {    
            size = Math.sqrt(points[index][0]*points[index][0] +
                             points[index][1]*points[index][1]+
                             points[index][2]*points[index][2]);
            if (size > longest) longest = size;
        }
        // The longest radius fills 1/1.2 of the smaller half-size, leaving a margin.
        if (W > H)
            Scale = H/longest/1.2;
        else
            Scale = W/longest/1.2;
            
        //normalise the face normals (the first nface points)
        for (index=0; index<nface; index++)
        {
            size = Math.sqrt(points[index][0]*points[index][0] +
                             points[index][1]*points[index][1]+
                             points[index][2]*points[index][2]);
            points[index][0] /= size;
            points[index][1] /= size;
            points[index][2] /= size;
        }
    
        
    //calc viewing pt depending on plotting window 
        CalcScrPts(W, H, 0.0);
    }//end constructor

       
    /**
     * Stream order is Zeye, point count, points, polygon count, polygons, face count, faces, light
     * vector; '#' starts a comment.
     */
    void getSolidData(InputStream stringIn) throws IOException
    {        
	// Process data from the stream to fill data fields
	StreamTokenizer inStream = new StreamTokenizer (stringIn);
	inStream.eolIsSignificant (false);
	inStream.commentChar ('#');
	inStream.nextToken();
	Zeye = inStream.nval;
	inStream.nextToken();
	npoint = (int)inStream.nval;
	
	points = new double[npoint][3];
	for (index = 0; index < npoint; index++)
	    for (sub = 0; sub < 3; sub++){
		inStream.nextToken();
		points[index][sub] = inStream.nval;}
	
        inStream.nextToken();
        npoly = (int)inStream.nval;
	polygons = new int[npoly][];
	
	for (index = 0; index < npoly; index++)
	{
	    inStream.nextToken();
	    count = (int)inStream.nval;
	    // Each polygon stores its vertex count, one extra value (the colour index read by
	    // getColour), then count vertex indices.
	    polygons[index] = new int[count+2];
	    polygons[index][0] = count;
	    for (sub = 1; sub < count+2; sub++)
	    {
		inStream.nextToken();
		polygons[index][sub] = (int)inStream.nval;
	    }
	}
	
	inStream.nextToken();
	nface = (int)inStream.nval;
	
	faces = new int[nface][];
        //create extra attributes
        explode = new double[nface][5];
	
	for (index = 0; index < nface; index++)
	    {
		inStream.nextToken();
		count = (int)inStream.nval;
		// Each face stores its polygon count then the polygon indices.
		faces[index] = new int[count+1];
		faces[index][0] = count;
		
		for (sub = 1; sub < count+1; sub++)
		{
		    inStream.nextToken();
		    faces[index][sub] = (int)inStream.nval;
		}
	    }

	lightvec = new double[3];
	for (sub = 0; sub < 3; sub++)
	{
	    inStream.nextToken();
            lightvec[sub] = inStream.nval;
        }
    
    }//end getSolidData

    public void setColours()
    {
        //create gradient effect for each colour
        for (index=0; index<ncolour; index++)
        {
            // Brightest at the last index; e.g. with 4 colours index 0 gives 255-75=180 and index
            // 3 gives 255.
            colours[index][0] = new Color((255-(ncolour-1-index)*100/ncolour),
                                        (255-(ncolour-1-index)*100/ncolour),
                                        (255-(ncolour-1-index)*100/ncolour));
            
            colours[index][1] = new Color((255-(ncolour-1-index)*100/ncolour), 
                                        0,
                                        0);
        } 
    }//end setColours ()
       
      
    public Color getColour(int polyN, int index)
        /*
        calculate shadow vector on the rotated face normals
        to see what colour intensity and type to draw. Note the normals are 
        the first nface points of rotPts and are needed to calculate
        shadows
        */
    {
        int level;
        // Cosine between the unit normal and the unit light vector, scaled to a colour level; e.g.
        // with 4 colours a cosine of 0.6 gives level 2, and facing away gives a negative value
        // clamped to 0.
        level = (int)((rotPts[polyN][0]*lightvec[0]+
                       rotPts[polyN][1]*lightvec[1]+
                       rotPts[polyN][2]*lightvec[2])*ncolour);
        if (level<0) level = 0;
        if (level>ncolour-1) level = ncolour-1;
        // The second polygon entry picks the gradient, so it must be 0 (grey) or 1 (red).
        return colours[level][(polygons[faces[polyN][index]][1])];
        
    }//end getColour()
            
    public void CalcScrPts(double cenx, double ceny, double dz)
	//calculate rotated coordinates and screen coordinates of the points
    {
	pointNum = 0; 
	for(pointNum = 0; pointNum < npoint; pointNum++)
	{
	    rotPts[pointNum][2] = points[pointNum][0]*orient.M[2][0] +
                                points[pointNum][1]*orient.M[2][1] +
                                    points[pointNum][2]*orient.M[2][2];
                
	    rotPts[pointNum][0] = points[pointNum][0]*orient.M[0][0] +
                                points[pointNum][1]*orient.M[0][1] +
                                    points[pointNum][2]*orient.M[0][2];
                
	    // Y is negated because screen y grows downwards.
	    rotPts[pointNum][1] = -points[pointNum][0]*orient.M[1][0] -
                                points[pointNum][1]*orient.M[1][1] -
                                    points[pointNum][2]*orient.M[1][2];
	}
        
	//rotPts[pt][k] consist of the X, Y, Z axes respectively
                
        //calculate screen coordinates for the real pts and add cenx,ceny 
        //to centre rotated object
       for(pointNum = nface; pointNum < npoint; pointNum++)
       {	
           rotPts[pointNum][2] += dz;
           // Perspective divisor, 1 at the z=0 plane; points nearer the eye (larger z) get a
           // smaller rat and so spread further from the centre.
           double rat = (Zeye - rotPts[pointNum][2])/(Scale*Zeye);
           scrPts[pointNum][0] = (int) (rotPts[pointNum][0]/rat + cenx);
           scrPts[pointNum][1] = (int) (rotPts[pointNum][1]/rat + ceny);
       }
        
    }//end CalcScrPts()
    
    public boolean faceUp(int polyNum)
    //is a face visible on the screen?
    {
        double dot;
        // Dot of the face normal with the vector from the eye at (0,0,Zeye) to point
        // nface+polyNum, so each face's listed point must lie on that face.
        dot = rotPts[polyNum][0] * rotPts[nface+polyNum][0] +
              rotPts[polyNum][1] * rotPts[nface+polyNum][1] + 
              rotPts[polyNum][2] * (rotPts[nface+polyNum][2]-Zeye);
        return (dot < 0);
    }//end faceUp()
    
    
   
    
    public void Draw (Graphics plotWin, int xcen, int ycen, double z)
    //rotate solid by amount specified in matrix and plot on screen
    {
        CalcScrPts(xcen, ycen, z);
	for (faceNum = 0; faceNum < nface; faceNum++) 	
	    if (faceUp(faceNum)) //draw polygon only if facing the screen
            {   
                for (index = 1; index < faces[faceNum][0]+1; ++index)//for each polygon in face...
                {	
                    DrawPoly(plotWin,(faces[faceNum][index]), getColour(faceNum,index));
		}
	    }                
    } //end Draw()
    
    public void StampPrep(Omatrix oldOrient)
    /*
    Save the current orientation, then find which face is on top.
    */
    {
        //save current orientation
        demoInitial.Equal(orient);
        //Find face on top
        CalcScrPts(0,0,0);
        demoFace = 0;
	// Picks the face whose normal points most towards the viewer as the one kept whole during the
	// demo.
	for (sub = 1; sub < nface; sub++)
	    if (rotPts[sub][2] > rotPts[demoFace][2])
		demoFace = sub;
    }//end StampPrep()
    
    
    public void Stamp(Graphics plotWin, int xcen, int ycen, double delta)
    /* Demo stamp with       
       delta is real number in [0,1].
       rotate matrix is created from known matrix depending on delta
    */
    {
        Omatrix dM = new Omatrix();
        dM.Rotation (0, 2, Math.PI*delta);
        orient = dM.Times(demoInitial);
        // Swings sideways up to 30 pixels and lifts by 2sin(pi delta) while falling to FLOOR as
        // delta reaches 1.
        Draw(plotWin,(int)(xcen+30*Math.sin(Math.PI*delta)),ycen, delta*FLOOR+
             (1-delta)*2*Math.sin(Math.PI*delta));
    }//end Stamp()

    public void ExplodePrep(Omatrix oldOrient)
    /* Prepare random movements for each face, the initial orientation,
       the face on top and the rotation used by Explode()
    */
    {
        
        for (sub = 0; sub < nface ; sub++)
            {
                for (index = 0; index < 4; index++)
                    explode[sub][index] = 2*Math.random()-1;
                explode[sub][4] = Math.random();
            }
            /* set up the matrices describing the initial position of the solid
               and where it will be at the start of the explode demo */
        demoInitial.Equal(orient);
        // Expresses orient relative to oldOrient; demoAngle then measures the turn between the
        // two.
        orient = oldOrient.Transpose().Times(orient);
        CalcScrPts(0,0,0);
        demoFace = 0;
        for (sub = 1; sub < nface ; sub++ )
            if (rotPts[sub][2] > rotPts[demoFace][2]) demoFace = sub;
        demoAngle = demoMid.FindTran(demoInitial,orient);
    
    }//end ExplodePrep()
        
    public void Explode (Graphics plotWin, int xcen, int ycen, double delta)
    /*
       Rotate faces
    */
    { 
        Omatrix dM1 = new Omatrix();
        Omatrix dM2 = new Omatrix();
        boolean mid = false;
        for (sub = 0; sub < nface ; sub++)
        {
            if (sub == demoFace) mid = true;
            else mid = false;  
            if (mid)
            {
                dM1.Rotation(1,2,demoAngle*delta);
                // Rotates the top face about demoMid's frame, reaching the stored angle at
                // delta=1.
                orient = demoMid.Times(dM1.Times(demoMid.Transpose().Times(demoInitial)));
                // Each face is projected separately before drawing, so faces move independently.
                CalcScrPts(xcen, ycen,delta*FLOOR+(1-delta)*Math.sin(Math.PI*delta));
            } 
            else
            {
                dM1.Rotation(1,2,10.0*explode[sub][0]*delta);
                dM2.Rotation(0,2,10.0*explode[sub][1]*delta);
                orient = dM1.Times(dM2.Times(demoInitial));                
                CalcScrPts(xcen+200*delta*explode[sub][2],
                       ycen+delta*200*explode[sub][3], 0+
                       delta*(explode[sub][4]));
            }
            //now draw the current face and orientation
            for (index=1; index < faces[sub][0]+1; ++index)
            {	
                DrawPoly(plotWin,(faces[sub][index]),getColour(sub,index));   
            }
        }//end for sub  
    }//end Explode()
   

   public void DropFace(Graphics plotWin, Omatrix newOrient, int xcen, int ycen, boolean drop)
        //drop #'s one face from bottom or top.
   {
     
        int maxPoly;
        // Works in newOrient's frame, restored by the final multiply.
        orient = newOrient.Transpose().Times(orient);
	if (drop) 
        {
            maxPoly = 0;
            CalcScrPts(xcen, ycen, FLOOR-1);
            for (sub = 1; sub < nface; sub++)
                if (rotPts[sub][2] > rotPts[maxPoly][2]) maxPoly = sub;
        } 
        else 
        {
            maxPoly = 0;
            Omatrix R = new Omatrix();
            // A half turn flips the solid so the lowest face can be found, and applying it again
            // undoes it.
            R.Rotation(0,2,Math.PI);
            orient = R.Times(orient);
            CalcScrPts(xcen, ycen, FLOOR+1);
            for (sub = 1; sub < nface; sub++)
                if (rotPts[sub][2] < rotPts[maxPoly][2]) maxPoly = sub;
            orient = R.Times(orient);
        }//end if drop
        
        for (sub=1; sub < faces[maxPoly][0]+1; ++sub)
        {	
                DrawPoly(plotWin,(faces[maxPoly][sub]),colours[ncolour-1][(polygons[faces[maxPoly][sub]][1])]); 
        }
        orient = newOrient.Times(orient);
    }//end DropFace()
        
    private void DrawPoly(Graphics plotWin, int faceNum, Color c)
    {
        // Vertex indices start at entry 2, after the count and the colour index.
        for (pointNum = 2; pointNum < polygons[faceNum][0]+2; ++pointNum)
        {
            /* get x,y as 2 integers instead of a point */
            x[pointNum-2] = scrPts[polygons[faceNum][pointNum]][0];
            y[pointNum-2] = scrPts[polygons[faceNum][pointNum]][1]; 
        }
        plotWin.setColor(c);
        plotWin.fillPolygon(x,y,polygons[faceNum][0]);
        plotWin.setColor(Color.black);
        plotWin.drawPolygon(x,y,polygons[faceNum][0]);
    
    }//end of DrawPoly()
    
   /**
    * Redraws polygon maxPoly in light grey at the same drop position used by DropFace.
    */
   public void DropBlank(Graphics plotWin, int maxPoly, Omatrix newOrient, int xcen, int ycen, boolean drop)
        //drop blank. Basically the same as DropFace() except don't need to
        //calculate which face to draw,
   {
        orient = newOrient.Transpose().Times(orient);
	if (drop) 
        {

            CalcScrPts(xcen, ycen, FLOOR-1);
        } 
        else 
        {
            Omatrix R = new Omatrix();
            R.Rotation(0,2,Math.PI);
            orient = R.Times(orient);
            CalcScrPts(xcen, ycen, FLOOR+1);
            orient = R.Times(orient);
        }//end if drop
        DrawPoly(plotWin,maxPoly, Color.lightGray);
        orient = newOrient.Times(orient);
    }//end DropBlank()
        

    public String toString()
    {
        String sol = new String("Zeye "+Zeye+"\npoints "+npoint+"\n ");
        for (index=0; index<npoint; index++)
        {
            sol = sol.concat("   "+index+" ("+points[index][0]+" "+points[index][1]+" "+points[index][2]+")\n");
        }
        sol = sol.concat("polys "+npoly+" \n");
        for (index=0; index<npoly; index++)
        {
            sol = sol.concat("   "+index+">>(");
            for (sub=1; sub<polygons[index][0]+2; sub++)
            {
                sol = sol.concat(" "+polygons[index][sub]);
            }
            sol = sol.concat(")\n");
        }
        sol = sol.concat("faces "+nface+" \n");
        for (index=0; index<nface; index++)
        {
            sol = sol.concat("   "+index+">>(");
            for (sub=1; sub<faces[index][0]+1; sub++)
            {
                sol = sol.concat(" "+faces[index][sub]);
            }
            sol = sol.concat(")\n");
        }
        sol = sol.concat("light ("+lightvec[0]+" "+lightvec[1]+" "+lightvec[2]+")");
        return sol;
    }
   
}//end class Solid
