/*
 * Keeps records in a Vector and finds one by linear scan: sequentialSearch returns the first
 * element whose equals(val, fieldNum) holds, or null when none matches or the table is empty.
 */
import java.util.Enumeration;
import java.util.Vector;

public class Table extends Vector
{
  private Record currentRecord; 
  private int fieldNumber;  //  0 is first field
  private int term;  
  
  public Object sequentialSearch(int val, int fieldNum)
    {
        for (Enumeration e = this.elements() ; e.hasMoreElements() ;) {
            currentRecord = (Record) e.nextElement();
            if (currentRecord.equals(val, fieldNum)) return currentRecord;                   
        }//end for
        return null;              
    }



}
