/*
 * Wraps one database-bound widget and records, as keys of dependentOn, which ":name" placeholders
 * its SQL text mentions. The other methods re-run the widget's query and, by widget type, put the
 * widget into its panel, take it out again, or replace it with a new widget of the same kind on
 * the same database and SQL. add sets the panel that remove later reads, so add must run first.
 */
import java.util.Hashtable;

public class CompElement {   
    QueryableComponent comp;
    String symbSQL;
    boolean isStable;
    /**
     * parseSQL fills this with placeholder names as keys, each with the value "data".
     */
    Hashtable dependentOn;
    Hashtable defines;
    String placeHolder;
    
    CompElement(QueryableComponent qc){
        comp = qc;
        dependentOn = new Hashtable();
        defines = new Hashtable();
        isStable = false;
        // parseSQL reads comp's SQL text at once, so the widget must already have it; null text,
        // as left by the no-argument DBChoice and DBList constructors, throws NullPointerException
        // here.
        parseSQL();
    }
    
    void requeryNew(){ 
        comp.refreshSQL();
    } 
    
    void requery(){ 
        comp.refreshSQL();      
        // Each case builds a new widget from the old one's database and SQL, plus the row count
        // for lists; the DBList and DBChoice constructors run the query and fill themselves.
        switch(comp.getWidgetType()){
            case QueryableComponent.LIST_TYPE :
                DBList dbl = (DBList)comp;
                comp = new DBList(dbl.getRows(),dbl.db,dbl.sql);
                break;
            case QueryableComponent.CHOICE_TYPE :
                DBChoice dbc = (DBChoice)comp;
                comp = new DBChoice(dbc.db,dbc.sql);
                break;
            case QueryableComponent.TEXT_FIELD_TYPE :
                DBTextField dbt = (DBTextField)comp;
                comp = new DBTextField(dbt.db,dbt.sql);
                break;
            case QueryableComponent.SHEET_TYPE :
                DBSheet dbs = (DBSheet)comp;
                comp = new DBSheet(dbs.db,dbs.sql,dbs.size,dbs.head);
                break;
            default:
        }
    } 
    
    void add(DBPanel panel){
        comp.refreshSQL();
        comp.setDBPanel(panel);
        // comp is held by its interface type, so each case casts it to the concrete widget to hand
        // it to the panel set just above.
        switch(comp.getWidgetType()){
            case QueryableComponent.LIST_TYPE :
                DBList dbl = (DBList)comp;
                dbl.getDBPanel().add(dbl);
                break;
            case QueryableComponent.CHOICE_TYPE :
                DBChoice dbc = (DBChoice)comp;
                dbc.getDBPanel().add(dbc);
                break;
            case QueryableComponent.TEXT_FIELD_TYPE :
                DBTextField dbt = (DBTextField)comp;
                dbt.getDBPanel().add(dbt);
                break;
            case QueryableComponent.SHEET_TYPE :
                DBSheet dbs = (DBSheet)comp;
                dbs.getDBPanel().add(dbs);
                break;
            default:
        }        
    }
    
    void remove(){ 
        comp.refreshSQL();
        switch(comp.getWidgetType()){
            case QueryableComponent.LIST_TYPE :
                DBList dbl = (DBList)comp;
                dbl.getDBPanel().remove(dbl);
                break;
            case QueryableComponent.CHOICE_TYPE :
                DBChoice dbc = (DBChoice)comp;
                dbc.getDBPanel().remove(dbc);
                break;
            case QueryableComponent.TEXT_FIELD_TYPE :
                DBTextField dbt = (DBTextField)comp;
                dbt.getDBPanel().remove(dbt);
                break;
            case QueryableComponent.SHEET_TYPE :
                DBSheet dbs = (DBSheet)comp;
                dbs.getDBPanel().remove(dbs);
                break;
            default:
        }        
    } 
    
    // collects each ":name" placeholder in the SQL text as a dependency
    void parseSQL(){
        int x=0;
        int y=0;
        String tempstr;
        String s = comp.getSQLText();
        // x turns negative only when indexOf finds no further colon, which ends the loop. Setting
        // x to the placeholder's end resumes the search after it, and a repeated name stays one
        // key.
        while (x>=0){            
            // A placeholder runs from after the colon over letters, digits, '_' and '.'; "a =
            // (:DBChoice1.a)" yields "DBChoice1.a".
            x = s.indexOf(":",x);
            if (x>=0)
            {
                y = tagEnd(s,x);
                tempstr = new String(s.substring(x+1,y));
                dependentOn.put(tempstr,"data");
                x=y;
            }
        }
    }
    
    // the end of the placeholder whose colon is at x
    static int tagEnd(String s, int x){
        // Returns the index just past the name: s.length() if the name runs to the end, or x+1
        // when no name character follows the colon.
        int y = x+1;
        while (y<s.length() && (Character.isLetterOrDigit(s.charAt(y)) || s.charAt(y)=='_' || s.charAt(y)=='.')) y++;
        return y;
    }

    public String toString(){
        return "CompElement:" +
               " comp="        + comp +
               " parsedSQL="   + symbSQL +
               " isStable="    + isStable +
               " depOn="       + dependentOn +
               " defines="     + defines;
    }    
}
