/**
 * Base record; the subclasses give the fields meaning, so every method here only reports an error
 * or does nothing.
 */
public class Record {
  /**
   *  The super class used for reading, sorting and creating records.
   */

 // Assigned Numerical value-- depending on subclass
 public double assignedNumber;
 public Object assigned;    // Used in creating a record of an object
 public int fieldNumber;
 public String assignedString;

 /**
  * Always false, so base records never match.
  */
 public boolean equals(int f1, int f2) {
   // compares two fields; the superclass never matches
return(false);
 }

 public void assignField(int field, String data) {
  switch(field) {
    default:
      System.out.println("Error-trying to assign a field to the Superclass record!");
  }

 }

 /**
  * Always returns 0 after printing the error.
  */
 public int readField(int field) {
  switch(field) {
    default :
      System.out.println("Error-trying to read a field from the Superclass record!");
  }
   return(0);
 }

 public void assignField(int field, double data) {
    // numeric assignment, to be defined by subclasses.
  switch(field) {
    default :
      System.out.println("Error-trying to assign a field to the Superclass record/n(perhaps you havn't defined a method for teh type of field being imported)!");
  }
 }

 public void print() {
   // print the assigned stuff
System.out.println("No print (for standard output) defined for this subclass of Record.");
 }
}
