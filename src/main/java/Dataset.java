import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

	/**
	 * Result of one query: rows packed at a fixed rowSize in rowData and read through qb. row
	 * holds the current row's decoded values.
	 */
	public class Dataset {
		public Database db;
		public String query;
		public int rowSize;
		public int rowCount;
		public int colCount;
		public int rowCurrent;					
		public byte[] rowState;					  // Collapsing on user deleted records
		public byte[] colType;
		public String[] colName;
		public int[] colOffset;					  // Handy for setting columns from string
		public int[] colSize;
		public int[] colLen;					  // For CHAR Fields: to adjust for at writing
		public byte[] rowData;
		public DSRow row;
		public DataInputStream qb;				  // Dataset Binary: a buffer of stream the size of the data
		public int blockSize;
		
		static int atoi(String s) {return new Integer(s).intValue(); }

		Dataset() {
			db = null;
			query = null;
			colCount = 0;
			rowCount = 0;	
		}
	
	// A Database without a host has no gateway to ask, so its widgets browse a DemoDataset.
	static Dataset open(Database database, String sql) {
		return database.host == null ? new DemoDataset() : new Dataset(database, sql);
	}

	Dataset(Database database, String sql) {
		db = database;
		query = sql;
		// go and gotoRow return true on failure.
		if (go()) {
			System.err.println("Query (" + sql + ") didn't work");
		}
		gotoRow(0);
	}	
	
	public String toString() {
		StringBuffer out = new StringBuffer(rowSize*rowCount*5);
		int i, j;
		for (i=0;i<rowCount;i++) {
			for (j=0;j<rowSize;j++) {
				out.append(rowData[i*rowSize+j]).append(", ");
			}
			out.append('\n');
		}
		return out.toString();
	}		

	/**
	 * Header: a 2-byte little-endian column count, then per column a type byte, a 2-byte size and
	 * a UTF name. Returns true on failure.
	 */
	boolean getQueryFields() {
		rowSize = 0;
    	try {
			byte b1=db.din.readByte();
    			byte b2=db.din.readByte();
			// Masked because readByte is signed: bytes 0x2C and 0x01 give 44+256 = 300.
			colCount=(b1&0xff)+(b2&0xff)*256;	    
			if (colCount<=0) return true;								
			colType = new byte[colCount];
			colSize = new int[colCount];
			colName = new String[colCount];						
			colOffset = new int[colCount];
			for (int i=0;i<colCount;i++) {
				colOffset[i] = rowSize;
				colType[i] = db.din.readByte();
				b1=db.din.readByte();
				b2=db.din.readByte();
				colSize[i] = (b1&0xff)+(b2&0xff)*256;	    	    
				if (colType[i]==DSRow.REAL_TYPE) {
					colSize[i]=4;
				}			
				if (colType[i]==DSRow.CHAR_TYPE) {
					// Room for the 2-byte length that readUTF expects before the text.
					colSize[i]+=2;
				}
				colName[i] = new String(db.din.readUTF());
				rowSize+=colSize[i];					
     				if (colType[i]==DSRow.INT_TYPE){
	       	 			rowSize+=2;
				}	
			}
			return false;
    	} catch(IOException e){
    	    e.printStackTrace();
    	    System.err.println(e.getMessage());
    	}
		colCount = 0;						// a header cut short is a failed query
		return true;
       }	
	
	/**
	 * rowCount*rowSize bytes follow, then one terminating byte; 3 rows of 20 bytes read 60.
	 * Returns true on failure.
	 */
	boolean getRows() {  				
		try {
			// Get number of rows
    		int b1=db.din.readByte(); if (b1<0) b1 = 256+b1;		// Urghs signed data
    		int b2=db.din.readByte(); if (b2<0) b2 = 256+b2;
			rowCount=b1+b2*256;		
			blockSize = rowCount*rowSize;
			rowData = new byte[blockSize];
			db.din.readFully(rowData,0,blockSize);
			db.din.readByte();					// the terminating byte
			qb = new DataInputStream(new ByteArrayInputStream(rowData));
		} catch(IOException e) {
			e.printStackTrace();
			System.err.println(e.getMessage());
			rowCount = 0;						// rows cut short are a failed query
			return true;
		}
		return false;		
	}
	
	// re/prepare data for processing
	public boolean go() {	
		// A closed connection fails before anything is sent.
		if (!db.open) return true;
		try {
    		db.dout.writeByte (Database.MSG_QUERY);
    		db.dout.writeUTF(query);
			db.dout.flush();	
			if (getQueryFields()) return true;	
			if (getRows()) return true;			
			row = new DSRow(qb, colCount, colType, colSize);						
			rowCurrent = 0;
			
    	} catch(IOException e){ 
			// End of stream means the server hung up. It is reported as failure without a trace.
			if(e instanceof EOFException) return true; 
    	    e.printStackTrace();
    		System.err.println(e.getMessage());
    	}	
		return false;		
	}
	
	/**
	 * Returns true when rowNum is past the end or the row can't be read.
	 */
	public boolean gotoRow(int rowNum) {							// set the internal pointer in the data field
		if (rowNum>=rowCount) return true;  						// to row <rowNum>
		try {
			// reset returns to the start of the byte array. Then, for example, row 2 with a
			// rowSize of 20 skips 40 bytes.
			qb.reset();
			qb.skip(rowNum*rowSize);
			if (!row.fetch()) return true;
		} catch(IOException e) {
			e.printStackTrace();
			System.err.println(e.getMessage());
		}
		return false;
	}
}
