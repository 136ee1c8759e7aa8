import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.io.StreamTokenizer;

/**
 * Reads a token stream into tables of records; each unquoted word moves to the next table.
 */
public class StreamOfTables
{
    public Table[] tables; //array of tables in stream
    //inputStream and tokenizer for stream
    public InputStream fileStream;
    public static final String space = " ";
    public static final String quote = "\"";
    
    public static final char charSpace = space.charAt(0);
    public static final char charQuote = quote.charAt(0);
    /**
     * Character code of the double quote, which StreamTokenizer returns as the token type of a
     * quoted string.
     */
    public static final int intQuote = 34;

    
    private StreamTokenizer tokenStream;
    public Record tempRecord;
    private boolean infile;
    private boolean fNewRecord;
    private int lTable;
    private int lField;
    private int myToken;
    private int lPrint;
    
    private int count;
    private int tableLength;
    private Record currentRecord;
    
    public StreamOfTables(InputStream in, int numTables)
    {
        infile = true;
        fNewRecord = true;
        PushbackInputStream inFile = new PushbackInputStream(in);
        tokenStream = new StreamTokenizer(inFile);
        fileStream = inFile;
        tables = new Table[numTables];
    }
    
    public Record addRecord(int tableNum)
    //create recordTypes for proper table type
    {    
        switch (tableNum)
        {
            default:
                tempRecord = new Record();
        }
         return tempRecord;
    }
    
    public void read()
    //process inStream and fill tables in this stream
    {    
        // Line ends must be tokens, because each line holds one record.
        tokenStream.eolIsSignificant(true);
        tokenStream.quoteChar(intQuote);
        lTable = 0; 
        fNewRecord = true;
        infile = true;
        while (infile)
        {
            try
            {
                myToken = tokenStream.nextToken();
            }
            catch (IOException e)
            {
                System.out.println(e);
                myToken = StreamTokenizer.TT_EOF; // a stream that fails ends like one that is done
            }   
            // start a new record on the first field token after an eol
            if (fNewRecord && myToken != StreamTokenizer.TT_EOL && myToken != StreamTokenizer.TT_EOF
                           && myToken != StreamTokenizer.TT_WORD)
            {    
                tempRecord = addRecord(lTable);
                // tables[lTable] must already exist, and there must be more table slots than words
                // in the stream.
                tables[lTable].addElement(tempRecord);
                lField = 0;
                fNewRecord = false;
            }
            switch (myToken)
            {   
                case StreamTokenizer.TT_NUMBER:// encountered a number
                    tempRecord.assignField(lField, tokenStream.nval);
                    lField++;
                    
                    break;
                case StreamTokenizer.TT_WORD:// encountered a word
                    // A word changes tables but is not stored.
                    lTable++;
                    break;
                    
                case intQuote:// encountered a word with quotes
                    tempRecord.assignField(lField, tokenStream.sval);
                    lField++;
                    break;
                 
                    
                case StreamTokenizer.TT_EOL://encountered an eol;
                    fNewRecord = true;
                    break;
                    
                case StreamTokenizer.TT_EOF:// encountered EOF
                    infile = false;
                    break;
               
                default:
                    System.out.println("Error reading stream of tables.");
               }//end switch  
        }//end while   
    }//end read() 
    
    public void print()
    //output all records on stream to screen
    {
        for (int table = 0; table < tables.length; table++)
        {    
            for (int record = 0; record < tables[table].size(); record++)
                {
                    tempRecord = (Record)tables[table].elementAt(record);
                    tempRecord.print();
                }
        }
    }
    
}
