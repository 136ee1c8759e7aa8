import java.awt.List;
import java.util.Vector;

// has added support to facilitate declarative SQL-like syntax
// for inter-dependent components eg. DBChoice1: SELECT * FROM xyz
//                                    DBSheet:   SELECT a,b FROM ghi WHERE rel = :DBChoice1.a

class DBList extends List implements QueryableComponent{
    DBPanel panel;
    Database db;
    String sql;
    Dataset ds;
    boolean useAlias;
    Vector valAlias;
    
    /**
     * Single selection list; the item list and valAlias are kept in step by index.
     */
    DBList(int rows, Database rdbms, String a_sql){
        super(rows, false); //true supports multiple
        valAlias = new Vector(); // actual values not the display aliases
        setSQLText(rdbms,a_sql);
        ds = Dataset.open(db,sql);
        useAlias = (ds.colCount>1)?true:false;          
        populate();
    }
    
    DBList(int rows){
        super(rows, false); //true supports multiple
        valAlias = new Vector(); // actual values not the display aliases        
        useAlias = false;
        setSQLText(null,null);
        ds=null;
    }
            
    public byte getWidgetType() {return LIST_TYPE;}
    
    public void setDBPanel(DBPanel p){
        panel = p;
    }
    
    public DBPanel getDBPanel(){
        return panel;
    }
    
    public void hasChangedEvent(){
        panel.handleChange();
    }
    
    public String getSQLText(){
        return (sql);
    }
    
    public void setSQLText(Database rdbms, String a_sql){
        sql = a_sql;
        db = rdbms;
    }
    
    /**
     * Clearing first keeps the display items and valAlias matched after each refresh.
     */
    public void refreshSQL(){
        reset();
        ds = Dataset.open(db,sql);
        useAlias = (ds.colCount>1)?true:false;          
        populate();
    }
         
    public void refreshSQL(Database rdbms, String a_sql){		
        reset();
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
   
    public void reset(){
        // Deletes the whole range 0 to count-1; on an empty list that range is 0 to -1.
        delItems(0,countItems()-1);
        if (valAlias != null) 
            valAlias.removeAllElements();
    }
    
    
    /**
     * Column 1 is shown when present, and column 0 is always stored as the real value.
     */
    private void populate(){
       for (int i = 0; i<ds.rowCount; i++) {
           ds.gotoRow(i);
           if (useAlias) {
               addItem(ds.row.col[1].toString());
               valAlias.addElement(ds.row.col[0].toString());
           }
           else {
               addItem(ds.row.col[0].toString());
               valAlias.addElement(ds.row.col[0].toString());
           }
       }       
    }
    
    protected String paramString(){
        return  super.paramString()+",sql="+getSQLText();
    }
}
