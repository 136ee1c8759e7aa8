/*
 * Exercises the argument-map classes end to end: readMap loads the testdata next to web/cato.html
 * into DrawableCatoTables, and painting lays the map out from the selected argument. The tests
 * check positions, arrow colours, selection by click, the add dialog and the plain table reader.
 * DrawableArgument.selected_id is static and shared by every test, so it is set to 0 before each
 * one; painting then starts from the lowest id, as the first test expects. Painting goes into
 * off-screen BufferedImages, and only the dialog test builds a Frame, which it disposes at the
 * end.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.URL;
import java.time.Duration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CatoTest {
    /**
     * One off-screen 400 by 500 canvas for tests that only need painting to run; the first test
     * paints into its own image so it can read pixels back.
     */
    private final Graphics g = new BufferedImage(400, 500, BufferedImage.TYPE_INT_RGB).getGraphics();

    @BeforeEach
    void nothingSelected() {
        // Because selected_id is static, a value left by one test would move where the next test's
        // layout starts.
        DrawableArgument.selected_id = 0;
    }

    /** The tables as cato.init builds them from the testdata beside its page. */
    static DrawableCatoTables readMap() throws Exception {
        // The data URL is resolved against the page's URL, so "testdata" is looked up in the web
        // directory beside cato.html.
        URL page = new File("web/cato.html").toURI().toURL();
        DrawableCatoTables map = new DrawableCatoTables(new URL(page, "testdata").openStream());
        // The tables are filled by read(), which every test calls before painting or counting.
        map.read();
        return map;
    }

    static DrawableArgument argument(DrawableCatoTables map, int id) {
        // Looks the argument up by its id with sequentialSearch and column 0, then casts it, since
        // these tables hold DrawableArgument records.
        return (DrawableArgument) map.arguments.sequentialSearch(0, id);
    }

    @Test
    void startLaysTheMapOutFromTheLowestIdWithArrowsColouredByKind() throws Exception {
        DrawableCatoTables map = readMap();
        BufferedImage image = new BufferedImage(400, 500, BufferedImage.TYPE_INT_RGB);
        map.paint(image.getGraphics());

        // With nothing selected, painting picks id 1, the lowest of the five arguments read.
        assertEquals(5, map.arguments.size());
        assertEquals(4, map.arrows.size());
        assertEquals(1, DrawableArgument.selected_id);
        DrawableArgument claim = argument(map, 1);
        // The start argument sits at x 20 with its bottom edge on y 200, so its top is 200 minus
        // its height.
        assertEquals(new Point(20, 200 - claim.extent.y), claim.position);
        for (Object a : map.arguments) assertTrue(((DrawableArgument) a).drawable);
        // Support and rebuttal stand above what they point at.
        DrawableArgument support = argument(map, 2);
        assertTrue(support.position.y + support.extent.y < claim.position.y);
        // Argument 5 must likewise end above the top of argument 3.
        assertTrue(argument(map, 5).position.y + argument(map, 5).extent.y < argument(map, 3).position.y);

        // Indexed by arrow.type, so this order must match the type numbers 0, 1 and 2, the same
        // order the dialog labels use.
        Color[] kinds = {DrawableArrow.support_arrow_color, DrawableArrow.rebut_arrow_color,
                         DrawableArrow.warrant_arrow_color};
        for (Object o : map.arrows) {
            DrawableArrow arrow = (DrawableArrow) o;
            assertTrue(arrow.drawable);
            // Samples the midpoint between origin and target, which the test expects to lie on the
            // drawn line; toString names the arrow if the colour is wrong.
            int x = (arrow.origin.x + arrow.target.x) / 2, y = (arrow.origin.y + arrow.target.y) / 2;
            assertEquals(kinds[arrow.type].getRGB(), image.getRGB(x, y), arrow.toString());
        }

        // The long argument wraps inside its box, which grows downwards.
        assertTrue(support.extent.x <= DrawableArgument.argument_constraint + 6);
        // At least twice the one-line claim's height means the support's text took two or more
        // lines.
        assertTrue(support.extent.y >= 2 * claim.extent.y);
    }

    @Test
    void clickingAnArgumentSelectsItAndLaysTheMapOutFromIt() throws Exception {
        DrawableCatoTables map = readMap();
        map.paint(g);
        DrawableArgument rebuttal = argument(map, 3);

        // The far corner of the image hits no argument, so mouseDown returns false and the
        // selection stays at 1.
        assertFalse(map.canvas.mouseDown(null, 399, 499));
        assertEquals(1, DrawableArgument.selected_id);
        // Two pixels inside the rebuttal's top-left corner is inside its box, so the click selects
        // it and clears placed, which makes the next paint redo the layout.
        assertTrue(map.canvas.mouseDown(null, rebuttal.position.x + 2, rebuttal.position.y + 2));
        assertEquals(3, DrawableArgument.selected_id);
        assertFalse(map.placed);

        map.paint(g);
        // After repainting, the rebuttal takes the start place, and the claim it points at now
        // lies below its bottom edge.
        assertEquals(new Point(20, 200 - rebuttal.extent.y), rebuttal.position);
        assertTrue(argument(map, 1).position.y > rebuttal.position.y + rebuttal.extent.y);
    }

    @Test
    void anArrowFromTheStartIsPlacedBelowItAfterAWarrantOfItIsPlaced() {
        // Arrow lines read target, origin, type, as the last test checks: 3 is a warrant (type 2)
        // of 1, and 1 supports (type 0) argument 2 in the arrow listed last.
        String stream = "1 \"A claim\"\n2 \"What the claim backs\"\n3 \"The claim's warrant\"\narrows\n1 3 2\n2 1 0\n";
        DrawableCatoTables map = new DrawableCatoTables(new ByteArrayInputStream(stream.getBytes()));
        map.read();
        DrawableArgument.selected_id = 1;
        map.paint(g);

        DrawableArgument claim = argument(map, 1);
        DrawableArrow backs = (DrawableArrow) map.arrows.lastElement();
        // The claim's bottom is at y 200, so the arrow leaving it downwards starts at the middle
        // of that edge one pixel lower, at y 201, even though the warrant arrow was placed first.
        assertEquals(new Point(claim.position.x + claim.extent.x / 2, 201), backs.origin);
    }

    @Test
    void theDialogAddsAnArgumentJoinedToTheSelectedOneByAnArrowOfItsKind() throws Exception {
        DrawableCatoTables map = readMap();
        map.paint(g);
        DrawableArgument.selected_id = 3;
        Frame frame = new Frame();
        String[] labels = {"Enter support", "Enter rebuttal", "Enter warrant"};
        for (int type = 0; type < 3; type++) {
            // The type chooses both the dialog's prompt and the kind of arrow it adds.
            RequestDialog dialog = new RequestDialog(frame, g, map, type);
            assertTrue(dialog.label.getText().startsWith(labels[type]));
            dialog.text_area.setText("Argument of kind " + type);
            // The highest id before OK; the argument that OK adds is expected at one above it.
            int highest = new DrawableArgument().getHighID();
            assertTrue(dialog.action(new Event(dialog.ok, Event.ACTION_EVENT, "OK"), "OK"));

            DrawableArgument added = argument(map, highest + 1);
            assertEquals("Argument of kind " + type, added.text);
            assertTrue(added.drawable);
            // The new arrow runs from the added argument to the selected one, 3, and is ready to
            // draw straight away.
            DrawableArrow arrow = (DrawableArrow) map.arrows.lastElement();
            assertEquals(added.id, arrow.origin_id);
            assertEquals(3, arrow.target_id);
            assertEquals(type, arrow.type);
            assertTrue(arrow.drawable);
        }

        // OK with no text and Cancel add nothing.
        RequestDialog empty = new RequestDialog(frame, g, map, 0);
        empty.action(new Event(empty.ok, Event.ACTION_EVENT, "OK"), "OK");
        RequestDialog cancelled = new RequestDialog(frame, g, map, 1);
        cancelled.text_area.setText("Not added");
        cancelled.action(new Event(cancelled.cancel, Event.ACTION_EVENT, "Cancel"), "Cancel");
        // Five arguments read plus three added, and four arrows read plus three added: the empty
        // OK and the Cancel changed neither table.
        assertEquals(8, map.arguments.size());
        assertEquals(7, map.arrows.size());
        frame.dispose();
    }

    @Test
    void eachLineIsARecordAndAWordMovesToTheNextTable() {
        // A blank line lies between the records, and the word links, not only arrows, moves
        // reading on to the arrow table.
        String stream = "90 \"A claim\"\n\n91 \"Its support\"\nlinks\n90 91 0\n";
        catoTables tables = new catoTables(new ByteArrayInputStream(stream.getBytes()));
        tables.read();

        assertEquals(2, tables.arguments.size());
        assertEquals("Its support", ((Argument) tables.arguments.sequentialSearch(0, 91)).text);
        Arrow arrow = (Arrow) tables.arrows.firstElement();
        // Arrow fields come as target, origin, type, so 90 is the target of the arrow from 91.
        assertEquals(90, arrow.target_id);
        assertEquals(91, arrow.origin_id);
        assertEquals(Arrow.SUPPORT, arrow.type);
        // A new argument takes the id after the highest one read.
        assertTrue(new Argument("next").id > 91);

        // A stream that fails ends the read, keeping what came before.
        InputStream failing = new SequenceInputStream(new ByteArrayInputStream("92 \"Read\"\n".getBytes()),
                new InputStream() {
                    // SequenceInputStream serves the one record first, then switches to this
                    // stream, on which every read throws.
                    public int read() throws IOException { throw new IOException("the line dropped"); }
                });
        catoTables cut = new catoTables(failing);
        // The preemptive timeout fails the test if read keeps retrying the failing stream instead
        // of returning.
        assertTimeoutPreemptively(Duration.ofSeconds(5), cut::read);
        assertEquals(1, cut.arguments.size());
    }
}
