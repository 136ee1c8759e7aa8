import java.io.InputStream;

public class catoTables extends StreamOfTables {
    private int catotableLength=2;
    public Arguments arguments;
    public Arrows arrows;
    private int i;
    
    public catoTables(InputStream particStream){
	super(particStream,2);
	fileStream = particStream;
	arguments = new Arguments();
	arrows = new Arrows();
	// Table indices match the codes in addRecord: 0 holds arguments, 1 holds arrows.
	tables[0] = arguments;
	tables[1] = arrows;
    }
    
    // Creates an empty record of the kind stored in the given table.
    public Record addRecord(int tableCode){
	switch (tableCode){
	case 0: return new DrawableArgument();
	case 1: return new DrawableArrow();
	// Any other code yields a plain Record.
	default: return new Record();
	}
    }

}
