import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

// Database class, provides a socket connection to a database server. All Dataset() objects will use
// this object for retrieving data.
public class Database {

	// FIXME Some hardcoded stuff
	public static int MSG_OK     = 0;			// Confirmations, responses and communication protocol
	public static int MSG_ERR    = 1;
	public static int MSG_CLOSE  = 2;
	public static int MSG_EXEC   = 3;
	public static int MSG_CURSOR = 4;
	public static int MSG_QUERY  = 5;
	
    String host;
    int port;
    String dbname;
    String user;
    String passwd;
    public boolean open;
    public Socket s;
    public DataInputStream din;
    public DataOutputStream dout;

	/**
	 * Throws NumberFormatException on text that isn't a number.
	 */
	static int atoi(String s) {return new Integer(s).intValue(); }
	
    // Initialize the Database object and connect
    public Database(String h, int p, String db, String name, String pass) {
	dbname = db;
	user = name;
	passwd = pass;
    	host = h;
    	port = p;
    	connect();
    }

	// Initialize the Database object without connecting
	public Database() {
		dbname = null;
		user  =  null;
		passwd =  null;
		host = null;
		port = 0;
	}

    // open the socket connection, set data streams
    public void connect() {		
		// A failed socket leaves open false, so exec and queries refuse to run.
		if (host==null) return;
		
		// open the connection with the Database
    	try {s = new Socket(host,port);} 
    	    catch (IOException e){
    	    	e.printStackTrace();
    		System.err.println(e.getMessage());
    		return;
    	    }
	
    	try {
    	    din = new DataInputStream(s.getInputStream());
		}
    	catch (IOException e){
    		e.printStackTrace();
    		System.err.println(e.getMessage());
    	    }
			
    	try{
    	    dout = new DataOutputStream(s.getOutputStream());
		}
    	catch(IOException e){
    	    e.printStackTrace();
    	    System.err.println(e.getMessage());
    	}
	System.out.println("Connected to "+host+" on port "+port);				
	open = true;
    }	

    // close the socket connection (handshaking)
    public boolean close() {	
		// open is cleared before the handshake, so a second close returns at once. The socket is
		// closed whether or not the ack arrives.
		if (host==null || !open) return true;
		open = false;
	try {
    		dout.writeByte(MSG_CLOSE);
    		dout.writeByte(10);
		dout.flush();
		byte stat;
		if ((stat=din.readByte())!=MSG_OK){				
			System.err.println("Didn't get ACK on Close ("+stat+")");
			return false;
		}		
	} catch(IOException e) {
		e.printStackTrace();
		System.err.println(e.getMessage());
		return false;
	} finally {
		try {s.close();} catch(IOException e) {}
	}
		return true;
    }		
    
    // send a DELETE, INSERT, UPDATE query to the database
	// returns false if the server doesn't acknowledge it
    public boolean exec(String sql) {	
		if (host==null) return true;			
		if (!open) return false;
		byte stat;
	try {
    		// writeUTF sends a 2-byte length first. SQL over 65535 encoded bytes throws, which
    		// returns false.
    		dout.writeByte(MSG_EXEC);
		dout.writeUTF(sql);
		dout.flush();
		// Each reply is a status byte and one more byte. Both are read on either path, so the next
		// reply starts aligned.
		if ((stat=din.readByte())!=MSG_OK){				
			System.err.println("Didn't get ACK on EXEC >"+stat+"<XS");		
			stat=din.readByte();
			return false;
		}		
		stat=din.readByte();
	} catch(IOException e) {
		e.printStackTrace();
		System.err.println(e.getMessage());
		return false;
	}
		return true;
    }	
}
