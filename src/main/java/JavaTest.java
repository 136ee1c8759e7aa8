/*
 * Applet that builds a panel of database-bound widgets from the parameters p0 onward. It uses the
 * no-argument Database when the host parameter is demo and otherwise connects to the given host
 * and port. init reads the parameters, opens the connection and builds the panel. stop closes the
 * connection and clears it, and start reopens it only once it has been cleared, rebuilding the
 * panel. Pressing LOGOFF closes the connection and exits.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.TextArea;

public class JavaTest extends Applet
{
	public static int MAX_PARAMETERS = 5;
	Database db;
	Dataset ds;
	float ratio;
	String text;
	int count;
	DSRow myRow;
	QueryableComponent qc;
	String sql;
	String hostname;
	int port;
	TextArea sqltf;
	DBPanel dbPanel;
	DBSheet sheet;
	boolean showHead;
	Label welc;
	int colonIndex, paramIndex, secondColon, thirdColon;
	int numParams;
	String params[];
	String t_pname, t_wname, t_sql, t_label;
	StringBuffer buffer = new StringBuffer();

	/**
	 * Parses the trimmed text, giving 0 when it is not an integer, so a bad port or num_parameters
	 * becomes 0.
	 */
	static int atoi(String s)
	{
		int ret = 0;

		try {
			ret = new Integer(s.trim()).intValue();
			}
			
		catch(NumberFormatException e)
		{
		}
		
		return ret;
	}

	public void setupPanel()
	{
		// Removing the previous panel keeps a restart from leaving two panels on the applet.
		if(dbPanel != null)
			remove(dbPanel);

		dbPanel = new DBPanel(db);
		
		dbPanel.setLayout(new FlowLayout());
		
		// Each parameter has the form label:name:widget:sql
		for(paramIndex = 0; paramIndex < numParams; paramIndex++)
		{
			params[paramIndex] = new String(getParameter("p"+paramIndex));
			colonIndex=params[paramIndex].indexOf(":");
			secondColon=params[paramIndex].indexOf(":", colonIndex+1);
			thirdColon=params[paramIndex].indexOf(":", secondColon+1);

			// For Town:town:choice:select name from t this yields label Town, name town, widget
			// choice, and everything after the third colon as the SQL, further colons included.
			t_label = params[paramIndex].substring(0,colonIndex);
			t_pname = params[paramIndex].substring(colonIndex+1,secondColon);
			t_wname = params[paramIndex].substring(secondColon+1,thirdColon);
			t_sql = params[paramIndex].substring(thirdColon+1);
			
			// A widget name other than list, choice, sheet or textfield adds nothing to the panel.
			if(t_wname.equals("list"))
				dbPanel.add(t_pname, t_sql, new DBList(5), t_label);
			
			if(t_wname.equals("choice"))
				dbPanel.add(t_pname, t_sql, new DBChoice(), t_label);

			if(t_wname.equals("sheet"))
				dbPanel.add(t_pname,
							t_sql, 
							new DBSheet(new Dimension(250,100),
							true),
							t_label);

			if(t_wname.equals("textfield"))
				dbPanel.add(t_pname, t_sql, new DBTextField(), t_label);
		}

		add(dbPanel);
		validate();
	}

	public void init()
	{
		setBackground(Color.white);

		hostname=new String(getParameter("host"));
		
		port=atoi(getParameter("port"));

		showHead = true;
				
		System.out.println("host="+hostname+" port="+port);

		if(hostname.equals("demo"))
			db = new Database();
		else
			db = new Database(hostname, port, "test", getParameter("user"), getParameter("password"));

		welc = new Label("Welcome to Java Reports!");

		add(new Button("LOGOFF"));

		numParams=atoi(getParameter("num_parameters"));
		params = new String[numParams];

		setupPanel();

		addItem("initializing... ");
	}

	public void start()
	{
		addItem("Reconnecting to Oracle.. ");

		// A connection that is still set means stop has not cleared it, so the panel stays as it
		// is.
		if(db != null) return;

		System.out.println("Reconnecting to Oracle...");

		if(hostname.equals("demo"))
			db = new Database();
		else
			db = new Database(hostname, port, "test", getParameter("user"), getParameter("password"));

		setupPanel();
	}

	public void stop()
	{
		addItem("Terminating Connection to Oracle... ");

		db.close();
		db = null;
	}

	public void destroy()
	{
		addItem("preparing for unloading...");
	} 

	public void addItem(String newWord)
	{
		System.out.println("ai = "+newWord);
	}


	public boolean action(Event evt, Object arg)
	{
		if("OK".equals(arg))
		{
			Dimension d;
			d=new Dimension(250,200);
		}

		if("LOGOFF".equals(arg))
		{
			db.close();
			System.exit(0);
		}

		return true;
	}
}
