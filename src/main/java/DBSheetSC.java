/*
 * Draws a Dataset as a grid of 3D cells into an offscreen image big enough for every row, then
 * copies that image to the screen shifted by transx and transy. The image is built lazily: the
 * first update creates and fills it, later paints only copy it, and setDataset drops it so the
 * next update rebuilds it. Column widths come from the pixel widths of the display names.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

// Content to be displayed in the DBSheet
class DBSheetSC extends Canvas {

	
	Dataset data;
	Dimension preferredSize;
	DBSheet sheet;
	int transx, transy;
	int c,r;
	int xi = 4; int yi = 4;
	int colw = 50;
	int rowh = 16;
	int fonth = 13;
	boolean showHead;
	String[] displayName;
	int[] displayWidth;
	Font font;
	FontMetrics fontMetric;
	/**
	 * Placeholder size that the sheet's scrollbar methods read before the first buffer exists.
	 */
	Dimension bfDim = new Dimension(10,10);
	Image bfImg;
	Graphics bfGr;

	DBSheetSC(DBSheet dbsheet, Dataset ds, Dimension prefSize, boolean head) {
		super();
		sheet = dbsheet;
		data = ds;
		preferredSize = prefSize;
		showHead = head;
		displayName = new String[data.colCount];
		displayWidth = new int[data.colCount];
		for (c=0;c<data.colCount;c++)
			displayName[c] = new String(data.colName[c]);
	}		

	public Dimension minimumSize() {
		return preferredSize;
	}

	public Dimension preferredSize() {
		return preferredSize;
	}

	public void setShowHead(boolean head) {
		showHead = head;
	}

	public void setDataset(Dataset d) {
		data = d; 
		bfGr = null;
		bfImg = null;
		repaint();
	}

	public void setDataset(Dataset d, boolean head) {
		setDataset(d);
		setShowHead(head);
	}

	public void paint(Graphics g) {
		if (bfImg!=null) {
			g.translate(-transx,-transy);
			g.drawImage(bfImg,0,0,this);
			return;
		}
		// update fills the buffer and then calls paint again, which copies the image.
		update(g);
		g.translate(0,0);
		g.drawImage(bfImg,0,0,this);
	}

	public void createBuffer() {
		int x = 0;	
		// This first image only supplies font metrics; it is replaced once the real size is known.
		bfImg = createImage(bfDim.width,bfDim.height);
		bfGr = bfImg.getGraphics();
		bfGr.setColor(Color.blue);
		Dimension d = size();
		bfGr.drawRect(0,0,d.width-1,d.height-1);
		Font bfFt = bfGr.getFont();
		FontMetrics fontMetrics = bfGr.getFontMetrics();
		rowh = fontMetrics.getHeight();
		for (c=0;c<data.colCount;c++) {
			displayWidth[c] = fontMetrics.stringWidth(displayName[c])+12;
			x += displayWidth[c]+12;							
		}
		// Example: names 30 and 40 pixels wide give widths 42 and 52, x = 42+12+52+12 = 118 and a
		// width of 123; with rowh 15 and ten rows the height is 22*10+20 = 240.
		bfDim = new Dimension(x+5,(rowh+7)*data.rowCount+20);
		bfImg = createImage(bfDim.width,bfDim.height);
		bfGr = bfImg.getGraphics();
		sheet.resizeHscrollbar();
		sheet.resizeVscrollbar();
	}	

	public void update(Graphics g) {
		// The buffer is drawn only when it is first created; afterwards update just repaints the
		// stored image.
		if (bfGr==null) {
			createBuffer();


		int y = 0;
		int xold = 0;
		int x = 0;

		if (showHead) {
			for (c=0;c<data.colCount;c++) {
				xold = x; 	
				x += displayWidth[c];				
				bfGr.setColor(Color.white);				
				bfGr.fill3DRect(xold+2,y*rowh+2,displayWidth[c]-2,rowh-2,true);
				bfGr.setColor(g.getColor().brighter());
				bfGr.setColor(Color.darkGray);
				bfGr.draw3DRect(xold,y*rowh,displayWidth[c],rowh,true);	
				bfGr.setColor(Color.black);				
				bfGr.drawString(data.colName[c].toString(),xold+xi,y*rowh+fonth);	
			}				
			y = 1;
		}

		for (r=0;r<data.rowCount;r++) {
			// Rows are drawn last first, so the final dataset row sits at the top.
			data.gotoRow(data.rowCount-r-1); x=0;
			for (c=0;c<data.colCount;c++) {
				xold = x; 	
				x += displayWidth[c];				
				bfGr.setColor(Color.gray);
				bfGr.fill3DRect(xold+2,y*rowh+2,displayWidth[c]-2,rowh-2,true);
				bfGr.setColor(g.getColor().brighter());
				bfGr.setColor(Color.darkGray);
				bfGr.draw3DRect(xold,y*rowh,displayWidth[c],rowh,true);
				bfGr.setColor(Color.white);				
				// fonth is the baseline offset of the text inside each cell of height rowh.
				bfGr.drawString(data.row.col[c].toString(),xold+xi,y*rowh+fonth);	
			}
			y++;
		}
		}	
		paint(g);	
	}
}
