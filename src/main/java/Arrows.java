/*
 * A table of Arrow records, searched linearly for the first whose target (field 0) or origin
 * (field 1) matches; it returns null when none does.
 */
import java.util.Enumeration;

public class Arrows extends Table
{
    private Arrow currentArrow;
    private int fieldNumber;
	public Arrows()
	{
		super();
	}
	
    public Object sequentialSearch(int field,int value){
        Enumeration elements= elements();
        while (elements.hasMoreElements()){
            currentArrow = (Arrow)elements.nextElement();
            if (currentArrow.equals(field,value))
                return currentArrow;
        }
        return null;
    }
}
