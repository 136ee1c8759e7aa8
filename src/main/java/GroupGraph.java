/*
 * Reads a group description from a stream of numbers, in which # starts a comment. The stream
 * gives three tilt angles, then a generator count followed by each generator's nine matrix entries
 * in row order. Next come an element count, a generator count, and for each element its
 * smallestFace value, its blank value, one arrow index per generator, and a list of generator
 * indices. Each element's matrix is the product of its listed generators, then multiplied by the
 * tilt.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.StreamTokenizer;

class GroupGraph
{
	// Generated from groupfile


	public Omatrix[] element;

	public Omatrix tilt;

	public int[][] arrows;
	public int[] minRot;
	public int[] blank;
	public int[] smallestFace;

	GroupGraph(InputStream is) throws IOException 
	{
		StreamTokenizer st = new StreamTokenizer(is);

		Omatrix[] gen;
		Omatrix tempm = new Omatrix();
		Omatrix tempo = new Omatrix();
						
		// Make comments get eaten automatically

		st.eolIsSignificant(false);
		st.commentChar('#');

		// First read the tilt.

		st.nextToken();
		// The tilt is built as Rotation(0,1) by the third angle, times Rotation(1,2) by the
		// second, times Rotation(0,1) by the first.
		tempm.Rotation(0,1,st.nval);
		st.nextToken();
		tempo.Rotation(1,2,st.nval);
		tempo = tempo.Times(tempm);
		st.nextToken();
		tempm.Rotation(0,1,st.nval);
		tilt = tempm.Times(tempo);

		// Now read the generators, for use later

		st.nextToken();
		// nelement first holds the generator count and is overwritten below by the element count.
		nelement = (int)st.nval;
		gen = new Omatrix[nelement];
		
		for (int i = 0; i < nelement; i++)
		{
			gen[i] = new Omatrix();

			for (int j = 0; j < 3; j++)
			{
				for (int k = 0; k < 3; k++)
				{
					st.nextToken();
					gen[i].M[j][k] = st.nval;
				}
			}
		}

		// Now the elements and their arrows

		st.nextToken();
		nelement = (int)st.nval;
		element = new Omatrix[nelement];

		st.nextToken();
		ngen = (int)st.nval;
		arrows = new int[nelement][ngen];
		smallestFace = new int[nelement];
		blank = new int[nelement];
		minRot = new int[nelement];

		for (int i = 0; i < nelement; i++)
		{
			element[i] = new Omatrix();

			// Read the data

			st.nextToken();
			smallestFace[i] = (int)st.nval;

			st.nextToken();
			blank[i] = (int)st.nval;

			for (int j = 0; j < ngen; j++)
			{
				st.nextToken();
				arrows[i][j] = (int)st.nval;
			}

			// Multiply out the minimal rotations

			st.nextToken();
			minRot[i] = (int)st.nval;

			for (int j = 0; j < minRot[i]; j++)
			{
				st.nextToken();
				int k = (int)st.nval;
				// Each listed generator multiplies from the left, so indices a then b give gen[b]
				// times gen[a] times the starting matrix.
				element[i] = gen[k].Times(element[i]);
			}

			// Multiply the result by the tilt

			element[i] = tilt.Times(element[i]);
		}
	}

	public int pos = 0;
	public int ngen;
	public int nelement;

	public String toString()
	{
		String ans = "GroupGraph ";
		
		for (int i = 0; i < nelement; i++)
		{
			ans = ans.concat(element[i].toString()).concat("A ");
			for (int j = 0; j < ngen; j++)
				ans = ans.concat(", " + arrows[i][j]);
		}

		return ans;
	}
}
