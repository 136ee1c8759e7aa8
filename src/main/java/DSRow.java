/*
 * Decodes one fixed-width record at a time from a stream, storing each column as an Integer, Float
 * or String chosen by the column's type code.
 */
import java.io.DataInputStream;
import java.io.IOException;

	public class DSRow {
		public DataInputStream qb;
		public Object[] col;
		public int numCol;
		byte[] colType;
		int[] colSize;
		public static final byte INT_TYPE=127;
		public static final byte CHAR_TYPE=0x60;
		public static final byte REAL_TYPE=0x02;
	
		public DSRow(DataInputStream qbs, int numCols, byte[] colTypes,int[] colSizes) {
			super();
			qb = qbs;
			numCol = numCols;
			colType = colTypes;
			colSize = colSizes;
			col = new Object[numCol];
		}		
	
		/**
		 * The copy shares the stream and the very same col array, so a fetch on either object
		 * changes both.
		 */
		public DSRow(DSRow old) {
			super();
			qb = old.qb;
			col = old.col;
			numCol = old.numCol;
			colType = old.colType;
			colSize = old.colSize;
		}		
	
		public String toString() {
			StringBuffer out = new StringBuffer(numCol*10);
			out.append("["+col[0]);
			for (byte i=1;i<numCol;i++) {
				out.append(", "+col[i]);
			}
			out.append("]");
			return out.toString();
		}			
	
		public boolean fetch() {
			try {
				// No bytes left means there is no row; an IOException also yields false.
				if (qb.available()<1) return false;	
				for (int i=0;i<numCol;i++) {
					// A type code matching no case leaves that column unchanged and reads nothing
					// from the stream.
					switch (colType[i]) {
						case REAL_TYPE:
							col[i]=new Float(qb.readFloat());
							break;
						case CHAR_TYPE:
							int before = qb.available();		// the text's length in bytes, not in chars
							col[i]= new String(qb.readUTF());
							// Skips to the end of the fixed slot. Example: a 12-byte slot holding
							// "abc" consumes 2 length bytes plus 3, so 7 are skipped.
							qb.skipBytes(colSize[i]-(before-qb.available()));
							break;
						case INT_TYPE:
							col[i]= new Integer(qb.readInt());
							break;
					}
				}
				return true;
			} catch(IOException e) {}
			return false;
		}
	
		public int getInt(int coln) {
			return ((Integer)col[coln]).intValue();
		}
	
		public String getString(int coln) {
			return (String)col[coln];
		}
	
		public float getFloat(int coln) {
			return ((Float)col[coln]).floatValue();
		}
	}
