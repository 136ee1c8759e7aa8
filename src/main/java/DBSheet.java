/*
 * Shows a query result as a scrollable grid. A DBSheetSC canvas in the centre draws the whole
 * result into an image, and the east and south scrollbars set that canvas's translation. Each
 * refresh opens a new Dataset, replaces the canvas and sizes both scrollbars twice, before and
 * after validate, so they also reflect the laid-out canvas size. The scrollbar methods clamp the
 * translation so the view never runs past the end of the buffer. The two-argument constructor
 * leaves the sheet without a canvas or dataset until refreshSQL is called.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Panel;
import java.awt.Scrollbar;

// connected to a Database and filled by
// a DB panel. It holds a Query


class DBSheet extends Panel implements DatasetComponent {
	DBPanel panel;
 	Database db;
	String sql;
	Dataset ds;
	DBSheetSC content;
	Dimension size;
	boolean head;
	Scrollbar hscrollbar;
	Scrollbar vscrollbar;

	DBSheet(Database rdbms, String query, Dimension prefSize, boolean header) {
		size = prefSize;
		head = header;
		setSQLText(rdbms,query);
		ds = Dataset.open(db, sql);
		content = new DBSheetSC(this,ds,size,head);
		hscrollbar = new Scrollbar(Scrollbar.HORIZONTAL);
		vscrollbar = new Scrollbar(Scrollbar.VERTICAL);
		setLayout(new BorderLayout());
		add("Center",content);
		add("East",vscrollbar);
		add("South",hscrollbar);
		validate();
		resizeHscrollbar();
		resizeVscrollbar();
	}

	/**
	 * Form used by a DBPanel, whose add supplies database and query through setSQLText and then
	 * calls refreshSQL.
	 */
	DBSheet(Dimension prefSize, boolean header) {
		size = prefSize;
		head = header;
		setSQLText(null,null);
		ds = null;
		content = null;
		hscrollbar = new Scrollbar(Scrollbar.HORIZONTAL);
		vscrollbar = new Scrollbar(Scrollbar.VERTICAL);
		setLayout(new BorderLayout());
		add("East",vscrollbar);
		add("South",hscrollbar);
		validate();
	}

	public boolean handleEvent(Event evt) {
		switch (evt.id)
		{
			case Event.SCROLL_LINE_UP:
			case Event.SCROLL_LINE_DOWN:
			case Event.SCROLL_PAGE_UP:
			case Event.SCROLL_PAGE_DOWN:
			case Event.SCROLL_ABSOLUTE:
				// A maximum of zero means the bars have never been given a range, so both are
				// sized before the scroll is applied.
				if (vscrollbar.getMaximum()==0) {
					resizeHscrollbar();
					resizeVscrollbar();
				}
				if (evt.target == vscrollbar) { 
					// The scrollbar value is used directly as a pixel offset into the buffer
					// image.
					content.transy = ((Integer)evt.arg).intValue();
					content.repaint();
					resizeHscrollbar();
					resizeVscrollbar();
				}
				if (evt.target == hscrollbar) {
					content.transx = ((Integer)evt.arg).intValue();
					content.repaint();
				}
				break;
		}
		return super.handleEvent(evt);
	}

	/**
	 * Returns early while the canvas has no width yet. Example: with a buffer 300 wide, a canvas
	 * 200 wide and transx 150, 150+200>300, so transx becomes 100 and the bar ranges from 0 to
	 * 100.
	 */
	void resizeHscrollbar() {
		int contentWidth = content.size().width;
		int bufWidth = content.bfDim.width;
		if (contentWidth<=0) return;
		if (content.transx+contentWidth>content.bfDim.width) {
			int newtx = (int)(bufWidth-contentWidth);			
			if (newtx<0) newtx = 0;
			content.transx = newtx;
		}
		hscrollbar.setValues(content.transx,50,0,bufWidth-contentWidth);
	}

	void resizeVscrollbar() {
		int contentHeight = content.size().height;
		int bufHeight = content.bfDim.height;
		if (contentHeight<=0) return;
		if (content.transy+contentHeight>bufHeight) {
			int newty = (int)(bufHeight-contentHeight);			
			if (newty<0) newty = 0;
			content.transy = newty;
		}
		// The second setValues overrides the visible amount set here. Example: with a buffer 500
		// high and a canvas 200 high, the range is 300, the line step 60, and the page step and
		// visible amount 240.
		vscrollbar.setValues(content.transy,(content.rowh+content.yi)*10,0,bufHeight-contentHeight);
		vscrollbar.setLineIncrement((int)(0.2*(bufHeight-contentHeight)));
		vscrollbar.setPageIncrement((int)(0.8*(bufHeight-contentHeight)));
		vscrollbar.setValues(content.transy,(int)(0.8*(bufHeight-contentHeight)),0,bufHeight-contentHeight);
	}	

	public void setDBPanel(DBPanel dbPanel) {
		panel = dbPanel;
	}

	public DBPanel getDBPanel() {
		return panel;
	}

	/**
	 * Delegates to the panel, which setDBPanel must have set.
	 */
	public void hasChangedEvent() {
		panel.handleChange();
	}

	public byte getWidgetType() {
		return SHEET_TYPE;
	}

	public String getSQLText() {
		return sql;
	}

	public void setSQLText(Database rdbms, String query) {
		sql = query;
		db = rdbms;
	}

	public void refreshSQL() {
		ds = Dataset.open(db, sql);
		if (content!=null) remove(content); 	
		content = new DBSheetSC(this,ds,size,head);
		add("Center",content);
		resizeHscrollbar();
		resizeVscrollbar();
		validate();
		resizeHscrollbar();
		resizeVscrollbar();
	}

	/**
	 * Queries the given text without storing it, so sql keeps what setSQLText last set.
	 */
	public void refreshSQL(Database rdbms, String query) {
		ds = Dataset.open(rdbms, query);
		if (content!=null) remove(content); 	
		content = new DBSheetSC(this,ds,size,head);
		add("Center",content);
		resizeHscrollbar();
		resizeVscrollbar();
		validate();
		resizeHscrollbar();
		resizeVscrollbar();
	}

	public Dataset getDataset() {
		return ds;
	}

	public int getRownum() {
		return content.data.rowCurrent;
	}

	/**
	 * First column of the canvas's current row as text, or null for an empty result.
	 */
	public String getValue() {
		if (content.data.rowCount==0) return null;
		return content.data.row.col[0].toString();
	}

	/**
	 * colNum must lie within the dataset's column count.
	 */
	public void setColumnName(int colNum, String name) {
		content.displayName[colNum] = name;
	}
	
	public String getColumnName(int colNum) {
		return content.displayName[colNum];				
	}

	protected String paramString() {
		return super.paramString()+",sql="+getSQLText();
	}
}
