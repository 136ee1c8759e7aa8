/**
 * A typed link from one argument id to another, whose type is SUPPORT, REBUT or WARRANT. When
 * assigning, field 0 is the target, 1 the origin and 2 the type. equals matches only fields 0 and
 * 1 and answers false for any other field number.
 */
public class Arrow extends RankedRecord
{
    public int target_id; // the Argument to which this lead
    public int origin_id; // the Argument from which this comes
    public int type; // support(for) rebuttal(against) or warrant
    public static final int SUPPORT = 0;
    public static final int REBUT = 1;
    public static final int WARRANT = 2;
        
    public Arrow() {
        target_id = 0;
        origin_id = 0;
        type = SUPPORT;
    }
    
    public Arrow(int p_target,int p_origin,int p_type) {
        target_id = p_target;
        origin_id = p_origin;
        type = p_type;
    }
    
    public boolean equals(int field_number,int value){
        switch (field_number){
	        case 0:
	            if (target_id == value) return true;
	            break;
	        case 1:
	            if (origin_id == value) return true;
	            break;
        }
        return false;
    }
    
	public void assignField(int field_number,double value){
	    switch (field_number){
	        case 0:
	            // The double is truncated toward zero, so 3.9 stores 3.
	            target_id = (int)value;
	            break;
	        case 1:
	            origin_id = (int)value;
	            break;
	        case 2:
	            type = (int)value;
	            break;
	        default:
            System.out.println("Error in assigning field!");
	    }
	}
    
    public static String typeName(int atype)
    {
        String result = "";
        switch (atype)
        {
            case SUPPORT: result = "support"; break;
            case REBUT: result = "rebuttal"; break;
            case WARRANT: result ="warrant"; break;
            // An unknown type leaves result empty, so callers get "" rather than an error.
            default: ;
        }
        return result;
    }
    
    public String toString(){
        return "arrow from "+ Integer.toString(origin_id)
            +" to "+ Integer.toString(target_id);
    }

}
