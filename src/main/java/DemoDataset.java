import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Builds an in-memory table of synthetic rows so the dataset can be browsed without a database
 * connection.
 */
public class DemoDataset extends Dataset
{
	int ySize;
	int xSize;

	DemoDataset()
	{
		ySize = 30;
		xSize = 6;

		db = null;
		query = null;

		// The table is built at construction, so rows are ready as soon as the object exists.
		go();
	}

	DemoDataset(int demorows, int democols)
	{
		ySize = demorows;
		xSize = democols;

		db = null;
		query = null;

		go();
	}

	boolean getQueryFields()
	{
		rowSize=0;

		// A non-positive column count returns true before any arrays are allocated.
		colCount=(short)xSize;

		if(colCount <= 0) return true;

		colType = new byte[colCount];
	 	colSize = new int[colCount];
	 	colName = new String[colCount];
	 	colOffset = new int[colCount];

	 	for(int i=0;i<colCount;i++)
		{
		 	colOffset[i]=rowSize;
			// Every column is an int of size 2, as the gateway reports one, so neither the REAL_TYPE
			// nor the CHAR_TYPE size rule applies and each column adds the 4 bytes of an int.
			colType[i]=DSRow.INT_TYPE;
			colSize[i]=2;
			System.out.println("type:"+colType[i]);
			System.out.println("sz:"+colSize[i]);
		 	if(colType[i] == DSRow.REAL_TYPE) colSize[i] = 4;
		 	if(colType[i] == DSRow.CHAR_TYPE) colSize[i] += 2;
		 	colName[i]=new String("col"+i);
			System.out.println("cn:"+colName[i]);
		 	rowSize+=(short)colSize[i];
			if(colType[i] == DSRow.INT_TYPE) rowSize += 2;
	 	}

	 	System.out.println("Row Size = "+rowSize);
		return false; 
	}

	boolean getRows()
	{
		int ii=0;
		byte b0,b1,b2,b3;

	 	rowCount=ySize;
	 	System.out.println("rowCount = "+rowCount+" rowsize = "+rowSize);
	 	blockSize=rowCount*rowSize;
	 	rowData = new byte[blockSize];
	 	// Fills the block in 4-byte groups whose last byte counts 1 to 100 and then restarts at 0;
	 	// with 6 columns a row is 24 bytes, so 30 rows make 720 bytes.
	 	for(int i=0; i <= blockSize - 4; i+=4)
	 	{
			if(++ii > 100) ii = 0;
			b0 = b1 = b2 = 0;
			b3 = (byte)ii;
			
		 	rowData[i]=b0;
		 	rowData[i+1]=b1;
		 	rowData[i+2]=b2;
		 	rowData[i+3]=b3;
	 	}
	 	qb=new DataInputStream(new ByteArrayInputStream(rowData));
		return false;
	}

	public boolean go()
	{
		if(getQueryFields()) return true;

		System.out.println("QueryFields Complete!");

		if(getRows()) return true;

		System.out.println("Creating Row");

		row = new DSRow(qb,colCount,colType,colSize);

		rowCurrent=0;
		return false;
	}

	public boolean goNodb()
	{
		if(getQueryFields()) return true;

		System.out.println("QueryFields Complete!");

		if(getRows()) return true;

		System.out.println("Creating Row");

		row = new DSRow(qb,colCount,colType,colSize);

		rowCurrent=0;
		return false;
	}

	public boolean gotoRow(int rownum)
	{
		// Returns true when the row number is past the end, and false otherwise, even after an I/O
		// error.
		if(rownum >= rowCount) return true;
		try {
			// Rewinds to the start of the byte block, then skips rownum * rowSize bytes to land on
			// the requested row.
			qb.reset();
			qb.skip(rownum*rowSize);
			row.fetch();
			}

		catch(IOException e)
		{
			e.printStackTrace();
			System.err.println(e.getMessage());
			} 

		return false;
	}
}
