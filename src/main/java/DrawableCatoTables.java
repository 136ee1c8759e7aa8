import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.io.InputStream;
import java.util.Enumeration;

/**
 * Argument and arrow tables that lay themselves out
 * and paint themselves on a canvas.
 */
public class DrawableCatoTables extends catoTables {
	// For the sake of data transforming
 	public CatoCanvas canvas;
	public boolean placed;
	// Where to start place the very first line?
	public static int start_at_y = 200;
	// Gap offset between rank.
	public static int gap_between_rank = 50;
	// Gap offset in the same rank.
	public static int gap_among_rank = 20;
	// Left margin for the first object at each rank.
	public static int left_margin = 20;
	// Specifying the estimated maximum depth.
	private static final int maximum_depth = 100;
	// The horizontal offset place for each rank to save
	// the last object place there.
	private int[] rank_offset;

	public DrawableArgument currentArgument;
	public DrawableArrow currentArrow;
	private int current_id;
	private int offset;
	private Point bottom_center;
	private Point starting;
	private Point nextPosition;
	private Arguments arguments_to_draw;
	private Arrows arrows_to_draw;
	private Enumeration arguments_enumeration;
	private Enumeration arrows_enumeration;

	public DrawableCatoTables(InputStream stream) {
		super(stream);
		this.fileStream = stream;
		rank_offset = new int[maximum_depth];
		placed = false;
		canvas = new CatoCanvas(this);
	}

	public void place(Graphics g) {
		// With no arguments nothing is placed and placed stays false, so the next paint tries
		// again.
		if(arguments.size() > 0) {
			currentArgument = (DrawableArgument)arguments.firstElement();
			// A selected id of 0 means nothing is selected yet, so the first argument's base id is
			// used.
			if(DrawableArgument.selected_id == 0)
				DrawableArgument.selected_id = currentArgument.getBaseID();
			currentArgument = (DrawableArgument)arguments.
							sequentialSearch(0, DrawableArgument.selected_id);
			place(g, currentArgument);
		}		
	}

	public void place(Graphics g, DrawableArgument argument) {
		// Should removeElement on success, otherwise it is
		// going to run into infinite loop.
		arguments_to_draw = (Arguments)arguments.clone();
		// Placement removes items from these copies as it goes; the copies keep the real tables
		// intact.
		arrows_to_draw = (Arrows)arrows.clone();

		arguments_to_draw.removeElement(argument);

		// Every rank starts laying out from the left margin again.
		for(int i = 0; i < rank_offset.length; i++)
			rank_offset[i] = left_margin;

		// The starting argument sits in the middle rank.
		argument.rank = 50;

		// Prepare to get the argument's extent.
		argument.prepareForDrawing(g);

		starting = new Point(left_margin + argument.extent.x / 2,
											start_at_y);

		// Recurses through every argument reachable by arrows, removing each one as it is placed.
		place(g, argument, starting);
		arguments_to_draw.removeElement(argument);

		arguments_enumeration = arguments_to_draw.elements();

		placed = true;
	}

	/**
	 * Positions the argument with its bottom edge centred on bottom_center and records its right
	 * edge as the rank's new offset.
	 */
	private void place(Graphics g, DrawableArgument argument, Point bottom_center) {
		arguments_to_draw.removeElement(argument);
		// Calculate the actual position to place the Drawable
		// Argument
		argument.position.y = bottom_center.y - argument.extent.y;
		argument.position.x = bottom_center.x - argument.extent.x / 2;
		// Save the updated place to its horizontal offset array.
		rank_offset[argument.rank] = argument.position.x + argument.extent.x;
		// Mark it as drawable
		argument.drawable = true;


		// Warrant arrows attached to this argument are placed first,
		// on the same rank.
		// The arrow is a local, since the placing below recurses into this method.
		arrows_enumeration = arrows_to_draw.elements();
		while(arrows_enumeration.hasMoreElements()) {
			DrawableArrow currentArrow = (DrawableArrow)arrows_enumeration.nextElement();
			if(currentArrow.type == Arrow.WARRANT) {
				// Attached to the warrant's target.
				if(currentArrow.target_id == argument.id) {
					currentArrow.rank = argument.rank;
					placeFromTarget(g, currentArrow,
													new Point(bottom_center.x +
																		argument.extent.x / 2, 
																		bottom_center.y - 
																		argument.extent.y / 2));
					// Placing removes arrows from arrows_to_draw, so the enumeration is restarted
					// instead of continuing over a changed vector.
					arrows_enumeration = arrows_to_draw.elements();
				}

				// Attached to the warrant's originator.
				if(currentArrow.origin_id == argument.id) {
					currentArrow.rank = argument.rank;
					placeFromOrigin(g, currentArrow, 
												 new Point(bottom_center.x + 
																	 argument.extent.x / 2,
																	 bottom_center.y - 
																	 argument.extent.y / 2));
					arrows_enumeration = arrows_to_draw.elements();
				}
			}
		}

		// Place those normal arguments!
		arrows_enumeration = arrows_to_draw.elements();
		while(arrows_enumeration.hasMoreElements()) {
			DrawableArrow currentArrow = (DrawableArrow)arrows_enumeration.nextElement();
			if(currentArrow.target_id == argument.id) {
				// Arguments that point at this one go one rank higher, gap_between_rank above it.
				currentArrow.rank = argument.rank + 1;
				placeFromTarget(g, currentArrow, 
												new Point(bottom_center.x, 
																	bottom_center.y - argument.extent.y - 1));
				// because arrows_to_draw is still changing, so we 
				// have to get enumeration from it again to avoid
				// running into a dead loop.
				arrows_enumeration = arrows_to_draw.elements();
			}

			if(currentArrow.origin_id == argument.id) {
				currentArrow.rank = argument.rank;
				placeFromOrigin(g, currentArrow,
											 new Point(bottom_center.x, 
																	bottom_center.y + 1));
				arrows_enumeration = arrows_to_draw.elements();
			}
		}
	}

	// Now place from the originator
	private void placeFromTarget(Graphics g, DrawableArrow arrow, Point target) {
		// Removed first so the recursion cannot reach this arrow again.
		arrows_to_draw.removeElement(arrow);

		arguments_enumeration = arguments_to_draw.elements();
		while(arguments_enumeration.hasMoreElements()) {
			currentArgument = (DrawableArgument)arguments_enumeration.nextElement();
			if(currentArgument.id == arrow.origin_id) {		
				// Get target's extent.
				currentArgument.prepareForDrawing(g);
				arrow.target = target;
				if(arrow.type != Arrow.WARRANT) {
					// Places the originator to the right of the rank's last object, with a
					// gap_among_rank gap between them.
					arrow.origin.x = rank_offset[arrow.rank] +
												 currentArgument.extent.x / 2 +
												 gap_among_rank;
					arrow.origin.y = target.y - gap_between_rank;
					currentArgument.rank = arrow.rank + 1;
					nextPosition = new Point(arrow.origin.x, arrow.origin.y - 1);
				} else {
					arrow.origin.x = rank_offset[arrow.rank] +
												 gap_among_rank / 2;
					arrow.origin.y = target.y;
					currentArgument.rank = arrow.rank;
					nextPosition = new Point(arrow.origin.x + 
																	 currentArgument.extent.x / 2,
																	 arrow.origin.y - 1 +
																	 currentArgument.extent.y / 2);
				}

				arrow.drawable = true;

				// This overrides the rank set in either branch above, so the originator ends up on
				// the arrow's rank.
				currentArgument.rank = arrow.rank;
				place(g, currentArgument, nextPosition);
				arguments_enumeration = arguments_to_draw.elements();
			}
		}

		arrows_to_draw.removeElement(arrow);
	}

	// now place from origin
	private void placeFromOrigin(Graphics g, DrawableArrow arrow, Point origin) {
		arrows_to_draw.removeElement(arrow);

		arguments_enumeration = arguments_to_draw.elements();
		while(arguments_enumeration.hasMoreElements()) {
			currentArgument = (DrawableArgument)arguments_enumeration.nextElement();
			if(currentArgument.id == arrow.target_id) {		
				// Get target's extent.
				currentArgument.prepareForDrawing(g);
				
				arrow.origin = origin;
				
				if(arrow.type != Arrow.WARRANT)	{				
					// Reads the offset of the rank below, so the arrow's rank must be at least 1.
					arrow.target.x = rank_offset[arrow.rank - 1] +
													 currentArgument.extent.x / 2 + 
													 gap_among_rank;
					arrow.target.y = origin.y + gap_between_rank;
					nextPosition = new Point(arrow.target.x, 
																	 arrow.target.y + 
																	 currentArgument.extent.y + 1);
					currentArgument.rank = arrow.rank - 1;
				} else {
					arrow.target.x = rank_offset[arrow.rank] +
													 gap_among_rank + gap_among_rank / 2;
					arrow.target.y = arrow.origin.y;
					nextPosition = new Point(arrow.target.x +
																	 currentArgument.extent.x / 2,
																	 arrow.target.y - 1 +
																	 currentArgument.extent.y / 2);
					currentArgument.rank = arrow.rank;
				}

				arrow.drawable = true;

				place(g, currentArgument, nextPosition);
				arguments_enumeration = arguments_to_draw.elements();
			}
		}

		arrows_to_draw.removeElement(arrow);
	}

	public void addArgument(Graphics g, int type) {
		Frame frame = new Frame("Request Dialog Test");
		frame.resize(200, 300);
		new RequestDialog(frame, g, this, type).show();
	}

 	public void addArgument(Graphics g, String text, int type) {
 		// Get current selected argument.
 		// If selected_id is 0, then the
 		// first argument in the database
 		// should be set as the selected arg.
 		int original_id = 0;
 		if(arguments.size() > 0) {
 			currentArgument = (DrawableArgument)arguments.firstElement();
 			if(DrawableArgument.selected_id == 0)
 				DrawableArgument.selected_id = currentArgument.getBaseID();
 			currentArgument = (DrawableArgument)arguments.
 							 sequentialSearch(0, DrawableArgument.selected_id);
 		
 			if(currentArgument != null) original_id = currentArgument.id;
 		}
 		currentArgument = new DrawableArgument(text);
 		arguments.addElement(currentArgument);
 		// An arrow is added only when some argument was already selected.
 		if(original_id != 0) {
 			currentArrow = new DrawableArrow(original_id,
 																			 currentArgument.id,
 																			 type);
 			arrows.addElement(currentArrow);
 		}
 		// Lays out again, starting from the newly added argument.
 		place(g, currentArgument);
 	}

	public void paint(Graphics g) {
		if(!placed) place(g);

		// Every element of every table must implement Drawable, or the cast fails.
		for(int i = 0; i < tables.length; i++) {
			Enumeration e = tables[i].elements();
			while(e.hasMoreElements())
				((Drawable)e.nextElement()).paint(g);
		}
	}

}
