/*
 * Lays out query-driven widgets, each under a centred label, and keeps their queries linked
 * through placeholders. Every widget added is wrapped in a CompElement that holds its placeholder
 * tag and its symbolic SQL. calcDefining records, in each element, the elements whose queries name
 * it. substSQL rewrites every symbolic query by putting in the current values of the widgets it
 * names. An action from a widget reruns the substitution and then requeries, depth first, every
 * widget that depends on it.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;
import java.util.Enumeration;
import java.util.Vector;



class DBPanel extends Panel {
	// This should run the actual Dataset, provide database
	// object and push the data to Widgets included in the
	// Panel
    Database db;
    /**
     * CompElements in the order they were added; lookups by tag return the first match, so a later
     * element with a duplicate placeholder is never found.
     */
    Vector qryComps;

	DBPanel(Database rdbms) {
		db = rdbms;
		qryComps = new Vector();
		setBackground(Color.lightGray);
		setLayout(new FlowLayout());
	}

    public void add(String placeHolder, 
		    String query,
		    QueryableComponent comp,
		    String label) {
         // The order matters: the widget first gets its symbolic query, then links are recomputed
         // and all queries substituted, and only then is it queried with the substituted text it
         // now holds.
         comp.setSQLText(db,query);
	 comp.setDBPanel(this);
	 CompElement compe = new CompElement(comp);
	 compe.symbSQL = query;
	 compe.placeHolder = placeHolder;
	 qryComps.addElement(compe);
	 calcDefining();
	 substSQL();
	 comp.refreshSQL(db,compe.comp.getSQLText());
         Panel wPanel = new Panel();
	 wPanel.setLayout(new BorderLayout());
         Label wLabel = new Label(label);
	 wLabel.setAlignment(Label.CENTER);
	 wPanel.add("North",wLabel);
	 wPanel.add("South",(Component)comp);
	 add(wPanel);
	 validate();
    }

    /**
     * Repeated calls add no duplicate links, because put under the same placeholder replaces the
     * earlier entry.
     */
    public void calcDefining() {
	Enumeration e = qryComps.elements();
	while (e.hasMoreElements()) {
		CompElement compe = (CompElement)e.nextElement();
		// register this component with every component
		// it depends on
		Enumeration d = compe.dependentOn.keys();
		while (compe.dependentOn.size()>0 && d.hasMoreElements()) {
			CompElement named = getCompElement((String)d.nextElement());
			// a widget named before it is added is linked when it is
			if (named != null) named.defines.put(compe.placeHolder,compe);
		}
	}
    }

    /**
     * Linear search by placeholder; returns null for an unknown tag.
     */
    public CompElement getCompElement(String tag) {
	    Enumeration e = qryComps.elements();
	    CompElement compe = null;
	    while (e.hasMoreElements()) {
		    compe = (CompElement)e.nextElement();
		    if (tag.equals(compe.placeHolder)) return compe;
	    }
	    return null;
    }

    public void substSQL() {
	// i, j and c carry over between elements and are reset to zero after each one, so every query
	// is scanned from its start.
	int i,j,c; i = j = c = 0;
	Enumeration e = qryComps.elements();
	while (e.hasMoreElements()) {
		CompElement compe = (CompElement)e.nextElement();
		String sqlText = compe.symbSQL;
	    	StringBuffer parsedSQL = new StringBuffer();
		// Example: for "select x from t where id = :cust" and a widget cust showing O'Neil, the
		// text before the colon is copied, the name runs to the index tagEnd returns, and the
		// result ends "id =  'O''Neil' ".
		while (i>=0) { 
	    		i = sqlText.indexOf(":",i);
			if (i>=0) {
				parsedSQL.append(sqlText.substring(c,i));
				j = CompElement.tagEnd(sqlText,i);
				CompElement named = getCompElement(sqlText.substring(i+1,j));
				// the value goes in as an SQL string, its quotes doubled; an unknown name stays as it is
				if (named == null) parsedSQL.append(sqlText.substring(i,j));
				else parsedSQL.append(" ").append(literal(named.comp.getValue())).append(" ");
				i = j; c = j;
			}
		}
		// Copies the tail after the last placeholder, or the whole query when it has none.
		parsedSQL.append(sqlText.substring(c));
		compe.comp.setSQLText(db,new String(parsedSQL));
		i = 0; c = 0;
	}
    }

    /**
     * A null value becomes the bare keyword NULL.
     */
    static String literal(String value) {
	return value == null ? "NULL" : "'" + value.replace("'","''") + "'";
    }

    public boolean handleEvent(Event evt) {	    
	switch(evt.id)
	{
		case Event.ACTION_EVENT:
		// Only a class whose first directly declared interface is QueryableComponent matches;
		// DBSheet declares DatasetComponent, so its actions take the default branch.
		if (evt.target.getClass().getInterfaces()[0].getName().equals("QueryableComponent")) {
			Enumeration e = qryComps.elements();
			while (e.hasMoreElements()) {
			// Substitution runs before each match is tested, so the source's new value is in every
			// query before anything is refreshed.
			substSQL();
				CompElement compe = (CompElement)e.nextElement();
				if (compe.comp == evt.target) {
					refreshRecurs(compe,false);
					validate();
				}
			}
			return true;
		}							// Fall Through
		default:
			return super.handleEvent(evt);
	}
    }

    /**
     * Walks the defines maps depth first; with refreshSelf false the starting widget is not
     * requeried, only the widgets depending on it directly or through others.
     */
    void refreshRecurs(CompElement compe, boolean refreshSelf) {
	substSQL();
	if (refreshSelf) compe.comp.refreshSQL();
	Enumeration d = compe.defines.keys();
	while (compe.defines.size()>0 && d.hasMoreElements()) {
		String curTag = (String)d.nextElement();
		refreshRecurs(getCompElement(curTag),true);
	}
    }

    /**
     * Unlike an action, this requeries every widget after relinking and substituting all queries.
     */
    void handleChange() {
	    calcDefining();
	    substSQL();
	    Enumeration e = qryComps.elements();
	    while (e.hasMoreElements()) {
		    CompElement compe = (CompElement)e.nextElement();
		    compe.requery();
	    }
	    validate();
    }
}
