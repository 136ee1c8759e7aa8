import java.awt.Choice;
import java.util.Vector;

// has added support to facilitate declarative SQL-like syntax
// for inter-dependent components eg. DBChoice1: SELECT * FROM xyz
//                                    DBSheet:   SELECT a,b FROM ghi WHERE rel = :DBChoice1.a

class DBChoice extends Choice implements QueryableComponent {
    DBPanel panel;
    Database db;
    String sql; 
    Dataset ds;
    boolean useAlias;
    Vector valAlias;
        
    DBChoice(Database rdbms, String a_sql)
    { 
        valAlias = new Vector(); // actual values not the display aliases
        setSQLText(rdbms,a_sql);
        ds = Dataset.open(db,sql);
        // With two or more columns, column 1 is shown and column 0 is the value kept; with one
        // column both are the same.
        useAlias = (ds.colCount>1)?true:false;
        populate();  
    }
    
    DBChoice()
    {
        valAlias = new Vector(); // actual values not the display aliases
        useAlias = false;
        setSQLText(null,null);
        ds=null;
    }
        
    public byte getWidgetType() {return CHOICE_TYPE;}
    
    public void setDBPanel(DBPanel p)
    {
        panel = p;
    }
    
    public DBPanel getDBPanel()
    {
        return panel;
    }
        
    public void hasChangedEvent()
    {  
        panel.handleChange();
    } 
    
    public String getSQLText(){
        return (sql);
    }
    
    public void setSQLText(Database rdbms, String a_sql){
        sql = a_sql;
        db = rdbms;
    }
    
    public void refreshSQL(){		
        ds = Dataset.open(db,sql);
        useAlias = (ds.colCount>1)?true:false;
        populate();
    }
    
    public void refreshSQL(Database rdbms, String a_sql){		
        ds = Dataset.open(rdbms,a_sql);
        useAlias = (ds.colCount>1)?true:false;
        populate();
    }
    
    
    public Dataset getDataset() {return ds;}
    
    public int getRownum() {
        return getSelectedIndex();         
    }
    
    // returns the actual value associated with the currently selected portal, null when there is none
    public String getValue(){
        if (getSelectedItem()==null && countItems()>0)
            select(0);
        if (countItems()==0) return null;
        return (String)valAlias.elementAt(getSelectedIndex());
    }

    // returns the display text of the currently selected portal
    public String getValueAlias(){
        if (getSelectedItem()==null && countItems()>0)
            select(0);
        return getSelectedItem();
    }
    
    /**
     * Items and valAlias are cleared and filled in step, so an item's index is also its value index.
     */
    private void populate()
    {
        removeAll();
        valAlias.removeAllElements();
        for (int i = 0; i<ds.rowCount; i++) 
        {
            ds.gotoRow(i);
            if (useAlias) 
            {
                addItem(ds.row.col[1].toString());
                valAlias.addElement(ds.row.col[0].toString());
            }
            else 
            {
                addItem(ds.row.col[0].toString()); 
                valAlias.addElement(ds.row.col[0].toString());
            }
        }
    }

    protected String paramString(){
        return  super.paramString()+",sql="+getSQLText();
    }
}
