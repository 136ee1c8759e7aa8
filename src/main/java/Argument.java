/**
 * An argument record with a numeric id and a text; in the numbered field methods, field 0 is the
 * id and field 1 is the text. New arguments draw their ids from a counter shared by all instances.
 * Loading ids through assignField raises that counter, so arguments built later number above the
 * loaded ones.
 */
public class Argument extends RankedRecord
{
    // the unique number for this argument
    public int id;
    
    // the text for this argument
    public String text;
       
    private static int base_id;
    private static int high_id;
    
    public Argument() {
        id = 0;
        text = "";
    }
    
    public Argument(String a_text) {
        // The shared counter is raised before use, so if the loaded ids reached 7, the next new
        // argument gets 8.
        high_id++;
        id = high_id;
        text = a_text;
    }
    
    public boolean equals(int field_number,int value){
        switch (field_number){
        case 0:
            if (id == value) return true;
            break;
        }
        return false;
    }
    
    public boolean equals(int field_number,String value){
        switch (field_number){
        case 1:		
                if (text == value) return true;
            break;
        default:
            System.out.println("Error in assigning field!");
            break;
        }
        return false;
    }
    
    public void assignField(int field_number,String value){
        switch (field_number){
        case 1:
            text = value;
            break;
        default:
            System.out.println("Error in assigning field!");
        }
    }
    
    public void assignField(int field_number,double value){
        switch (field_number){
        case 0:
            id = (int)value;
            // base_id keeps the lowest id assigned so far; zero means none yet, so the first id
            // assigned always takes it.
            if (base_id==0 | id<base_id) base_id = id;
            if (high_id<id) high_id = id;
            break;
        default:
            System.out.println("Error in assigning field!");
        }
    }

    public String toString(){
        return "argument "+ Integer.toString(id)
            +"text: "+text;
    }

    public int getBaseID() { return base_id; }

    public int getHighID(){
        return high_id;
    }

}
