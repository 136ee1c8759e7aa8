/*
 * Text field filled with the first column of the first row of its query; the value it gives to
 * other widgets' queries is whatever text it currently shows.
 */
import java.awt.TextField;

// extends TextField but gets filled by the query
// by the DBPanel automatically


class DBTextField extends TextField implements QueryableComponent {
	DBPanel panel;
	Database db;
	String sql;
	Dataset ds;

	DBTextField(Database rdbms, String query) {
		super();
		setSQLText(rdbms,query);
		ds = Dataset.open(db, sql);
		populate();
	}

	/**
	 * Left empty until a DBPanel sets its query and calls refreshSQL.
	 */
	DBTextField() {
		setSQLText(null,null);
		ds = null;
	}

	public void setDBPanel(DBPanel dbPanel) {
		panel = dbPanel;
	}

	public DBPanel getDBPanel() {
		return panel;
	}

	public void hasChangedEvent() {
		panel.handleChange();
	}

	public byte getWidgetType() {
		return TEXT_FIELD_TYPE;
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
		populate();
	}

	public void refreshSQL(Database rdbms, String query) {
		ds = Dataset.open(rdbms, query);
		populate();
	}

	public Dataset getDataset() {
		return ds;
	}

	/**
	 * Always zero, as only the first row is shown.
	 */
	public int getRownum() {
		return 0;
	}

	public String getValue() {
		return getText();
	}

	private void populate() {
		// An empty result leaves the current text untouched.
		if (ds.rowCount>0) {	
			ds.gotoRow(0);
			setText(ds.row.col[0].toString());
		}
	}

	protected String paramString() {
		return super.paramString()+",sql="+getSQLText();
	}
}
