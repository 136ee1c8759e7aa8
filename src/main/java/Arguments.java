/*
 * A table of Argument records with a linear lookup that returns the first record whose numbered
 * field matches, or null.
 */
import java.util.Enumeration;

public class Arguments extends Table
{
    private Argument currentArgument;
    private int fieldNumber;
    
	public Arguments()
	{
		super();
	}
		
        public Object sequentialSearch(int field,int value){
        Enumeration elements= elements();
        while (elements.hasMoreElements()){
            // Each element is cast to Argument, so the table must hold nothing else or this throws
            // ClassCastException.
            currentArgument = (Argument)elements.nextElement();
            if (currentArgument.equals(field,value))
                return currentArgument;
        }
        return null;
    }

}
