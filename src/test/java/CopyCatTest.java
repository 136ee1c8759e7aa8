/*
 * Drives the CopyCat puzzle inside an AppletViewer opened on web/copycat1.html or copycat2.html,
 * reading the game's private play area, board, group graph and solid by reflection after each
 * open. Drags are sent as mouse events on the event thread in steps of at most 5 pixels. The
 * checks cover rolls through rough regions, drops onto rings, score titles, reset and the c key.
 * Timed effects are awaited by polling with waitFor wherever a condition can be tested. Two tests
 * check the data files directly: the cube's group graph against matrix products and breadth-first
 * roll counts, and the board's blanks against the faces drawn for each ring.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CopyCatTest {
    // From web/copycat1.config: the start, the rings, and a point in each rough region's path.
    static final int START_X = 70, START_Y = 65;
    /**
     * Set by open and disposed after each test; a test that opens a second page calls close first,
     * so at most one frame stays up.
     */
    private AppletViewer viewer;
    private CopyCat game;
    private PlayArea area;
    private Board board;
    private GroupGraph group;
    private Solid solid;

    @AfterEach
    void close() {
        // The check covers a test that fails before any viewer was built.
        if (viewer != null) viewer.frame.dispose();
    }

    /**
     * The fields filled here hold live objects of the running game, so they show its later state
     * without being read again, but they have to be fetched anew after each open.
     */
    private void open(String page) throws Exception {
        viewer = new AppletViewer(page);
        game = (CopyCat) viewer.applet;
        area = get(game, "playarea");
        board = get(game, "board");
        group = get(area, "group");
        solid = get(area, "solid");
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Object owner, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, not its superclasses;
        // setAccessible is what allows reading a private field.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about five seconds, then asserts once more so a
        // condition that stays false fails with a plain assertion.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(condition.getAsBoolean());
    }

    private String title(String name) throws Exception {
        return ((Title) get(game, name)).title;
    }

    /** Runs an event handler on the event thread, as the host does, so it never meets a paint. */
    static boolean onEventThread(BooleanSupplier handler) throws Exception {
        // A one-element array carries the result out of the lambda, whose captured locals must be
        // effectively final; invokeAndWait blocks until the handler has finished.
        boolean[] handled = new boolean[1];
        EventQueue.invokeAndWait(() -> handled[0] = handler.getAsBoolean());
        return handled[0];
    }

    /** Presses on the solid and drags it through the points in steps of 5 pixels, then releases. */
    private boolean drag(int... points) throws Exception {
        return onEventThread(() -> {
            // The press starts at the solid's centre, where mouseDown is expected to grab it.
            int x = solid.cenx, y = solid.ceny;
            assertTrue(area.mouseDown(null, x, y));
            for (int p = 0; p < points.length; p += 2) {
                // Each axis moves at most 5 pixels per event until both reach the target: going
                // from (70, 65) to (65, 100) takes seven events, and x stops changing after the
                // first.
                while (x != points[p] || y != points[p + 1]) {
                    x += Math.max(-5, Math.min(5, points[p] - x));
                    y += Math.max(-5, Math.min(5, points[p + 1] - y));
                    area.mouseDrag(null, x, y);
                }
            }
            // Releases at the last target point; drag returns whatever mouseUp returns.
            return area.mouseUp(null, x, y);
        });
    }

    private void rollInRegionA(int pixels) throws Exception {
        // Goes down to (65, 100), then to y 130 plus pixels, then across to x 150, so pixels sets
        // how far the path runs down inside region A before it leaves; the roll test uses 45 for a
        // full roll and 10 for too little.
        drag(65, 100, 65, 130 + pixels, 150, 130 + pixels);
    }

    private void waitForTheDrop() throws Exception {
        waitFor(() -> {
            try {
                // Done once no demo animation is running and the solid is back at its start x; a
                // failed reflective read counts as not yet done.
                return !(Boolean) get(area, "demo_running") && solid.cenx == START_X;
            } catch (Exception e) {
                return false;
            }
        });
    }

    private static Rectangle drawn(BufferedImage image) {
        // Bounding box of every pixel that is not the blue background, or null if none is;
        // comparing two boxes compares where drawings landed, not their colours.
        Rectangle box = null;
        for (int x = 0; x < image.getWidth(); x++)
            for (int y = 0; y < image.getHeight(); y++)
                if (image.getRGB(x, y) != Color.blue.getRGB()) {
                    if (box == null) box = new Rectangle(x, y, 1, 1);
                    else box.add(x, y);
                }
        return box;
    }

    private static boolean hasWhite(BufferedImage image) {
        for (int pixel : pixels(image)) if (pixel == Color.white.getRGB()) return true;
        return false;
    }

    private static BufferedImage canvas(int w, int h) {
        // Filled blue so that drawn treats any other colour as drawn; a blue stroke would not
        // count.
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.blue);
        g.fillRect(0, 0, w, h);
        return image;
    }

    @Test
    void startShowsTheTitleBoardRotatorPlayAreaAndScore() throws Exception {
        open("web/copycat1.html");
        assertEquals("Roll the cube onto the rings", title("subtitle"));
        assertEquals("Rotations 0/8", title("scores"));
        // Level one has four rings, none correct yet, and the solid starts at group element 0 at
        // its start x.
        assertEquals(4, board.nvert);
        assertEquals(0, board.NumCorrect());
        assertEquals(0, group.pos);
        assertEquals(START_X, solid.cenx);
        // The backdrop shows the two rough regions and the black outline of every ring's blank.
        BufferedImage backdrop = get(area, "im_back");
        assertTrue(hasWhite(backdrop.getSubimage(20, 130, 90, 140)));
        assertTrue(hasWhite(backdrop.getSubimage(230, 20, 140, 90)));
        for (int[] ring : board.vertex) {
            // A ring's centre is light grey, and scanning up from it must reach black between 11
            // and 24 pixels above, the blank's outline.
            assertEquals(Color.lightGray.getRGB(), backdrop.getRGB(ring[0], ring[1]));
            int top = ring[1];
            while (backdrop.getRGB(ring[0], top) != Color.black.getRGB()) top--;
            assertTrue(ring[1] - top > 10 && ring[1] - top < 25);
        }
        close();

        open("web/copycat2.html");
        // Level two shows no rotation limit and starts the group at element 2.
        assertEquals("Rotations 0/?", title("scores"));
        assertEquals(2, group.pos);
    }

    @Test
    void withoutItsConfigTheGameBuildsNothingAndRunsNothing() throws Exception {
        Path page = Files.createTempFile("copycat", ".html");
        // A copy of the level-one page that points at a config file which does not exist.
        Files.writeString(page, Files.readString(Path.of("web/copycat1.html")).replace("copycat1.config", "missing.config"));
        List<Throwable> died = new CopyOnWriteArrayList<>();
        // Exceptions thrown on any thread are collected here instead of printed; the handler is
        // reset in finally so later tests are not affected.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> died.add(e));
        try {
            viewer = new AppletViewer(page.toString());
            game = (CopyCat) viewer.applet;
            // Gives any thread the game started time to fail before the checks.
            Thread.sleep(300);
            // A click on the title and the c key are both expected to go unhandled.
            assertFalse(game.mouseDown(null, 100, 10));
            assertFalse(game.keyDown(null, 'c'));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
        assertEquals(List.of(), died);
    }

    @Test
    void theRotatorStopsOnAPressTurnsByHandAndSpinsAgainOnRelease() throws Exception {
        open("web/copycat1.html");
        // The Rotator is searched for among the children of the applet's third component.
        Container info = (Container) game.getComponent(2);
        Rotator rotator = null;
        for (Component c : info.getComponents()) if (c instanceof Rotator) rotator = (Rotator) c;
        Solid spun = get(rotator, "solid");

        rotator.mouseDown(null, 50, 50);
        // The later checks compare references, so they rely on orient being replaced by a new
        // matrix on each turn; assertSame shows no turn during the 300 ms hold.
        Omatrix held = spun.orient;
        Thread.sleep(300);
        assertSame(held, spun.orient);
        rotator.mouseDrag(null, 70, 40);
        // M is compared through deepToString because arrays have no value equality.
        assertNotEquals(Arrays.deepToString(held.M), Arrays.deepToString(spun.orient.M));
        Omatrix turned = spun.orient;
        rotator.mouseUp(null, 70, 40);
        waitFor(() -> spun.orient != turned);
    }

    @Test
    void draggingThroughARoughRegionRollsTheSolidAndCountsIt() throws Exception {
        open("web/copycat1.html");
        rollInRegionA(45);
        // One roll through region A follows generator 0 from element 0, and the solid's
        // orientation becomes that element's matrix.
        assertEquals(group.arrows[0][0], group.pos);
        assertEquals(Arrays.deepToString(group.element[group.pos].M), Arrays.deepToString(solid.orient.M));
        assertEquals(1, area.rotations);
        // The count changes at once, but the score title is expected to update later, so it is
        // polled.
        waitFor(() -> {
            try {
                return title("scores").equals("Rotations 1/8");
            } catch (Exception e) {
                return false;
            }
        });

        // Leaving with less than half a roll done undoes it.
        rollInRegionA(10);
        assertEquals(group.arrows[0][0], group.pos);
        assertEquals(1, area.rotations);
    }

    @Test
    void aMatchingDropLeavesItsImprintAndOthersDoNot() throws Exception {
        open("web/copycat1.html");
        BufferedImage backdrop = get(area, "im_back");
        int x = board.vertex[0][0], y = board.vertex[0][1];

        // The start element shows another face than ring 0 wants, so nothing drops.
        drag(x, y);
        // faceTry of -1 marks a ring with no face dropped on it, and the solid stays where it was
        // released.
        assertEquals(-1, board.faceTry[0]);
        assertEquals(x, solid.cenx);
        // Released outside the play area it goes back to its start.
        drag(x, 500);
        assertEquals(START_X, solid.cenx);

        rollInRegionA(45);
        drag(x, y);
        // After one roll the solid shows element arrows[0][0], and ring 0 records that element's
        // smallestFace, which counts as correct.
        assertEquals(group.smallestFace[group.arrows[0][0]], board.faceTry[0]);
        assertEquals(1, board.NumCorrect());
        waitForTheDrop();
        // Once the drop finishes, the group is back at 0 and the blank 10 pixels below the ring's
        // centre is now white.
        assertEquals(0, group.pos);
        assertEquals(Color.white.getRGB(), backdrop.getRGB(x, y + 10));
        close();

        // At level two the solid stamps and stays on the ring.
        open("web/copycat2.html");
        int x3 = board.vertex[2][0], y3 = board.vertex[2][1];
        drag(x3, y3);
        assertEquals(group.smallestFace[2], board.faceTry[2]);
        // Waits past the drop time to show that at level two the solid stays on the ring and the
        // group position is kept.
        Thread.sleep(2500);
        assertEquals(x3, solid.cenx);
        assertEquals(2, group.pos);
    }

    @Test
    void everyRingCorrectFinishesThePuzzle() throws Exception {
        open("web/copycat1.html");
        for (int ring = 0; ring < board.nvert; ring++) {
            // Sets the group straight to the face each ring wants and restarts the solid from
            // there, so each drop matches without rolling.
            group.pos = board.face[ring];
            area.goToStart(false);
            drag(board.vertex[ring][0], board.vertex[ring][1]);
            waitForTheDrop();
        }
        assertEquals(board.nvert, board.NumCorrect());
        Title subtitle = get(game, "subtitle");
        // Finished with 0 of 8 rotations, since no roll was made, on a pink background.
        waitFor(() -> subtitle.title.equals("Finished (0/8)"));
        assertEquals(new Color(255, 150, 150), subtitle.getBackground());
    }

    @Test
    void aClickOnTheTitleResetsAndKeyCPrintsTheFaces() throws Exception {
        open("web/copycat1.html");
        rollInRegionA(45);
        drag(board.vertex[0][0], board.vertex[0][1]);
        waitForTheDrop();

        // A click on the title resets the rotations, the correct rings, the score and the ring's
        // blank back to light grey.
        assertTrue(onEventThread(() -> game.mouseDown(null, 100, 10)));
        assertEquals(0, area.rotations);
        assertEquals(0, board.NumCorrect());
        assertEquals("Rotations 0/8", title("scores"));
        BufferedImage backdrop = get(area, "im_back");
        assertEquals(Color.lightGray.getRGB(), backdrop.getRGB(board.vertex[0][0], board.vertex[0][1] + 10));

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures standard output for the c key, which prints faceTry one ring per line: ring 1
        // was set to 5 and the reset left the others at -1.
        System.setOut(new PrintStream(printed, true));
        try {
            board.faceTry[1] = 5;
            assertTrue(game.keyDown(null, 'c'));
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().endsWith("-1\n5\n-1\n-1\n"));
    }

    @Test
    void theGroupGraphAgreesWithItsGeneratorsAndWithTheSolid() throws Exception {
        // The group graph and solid are read from their files directly; the cube has 24
        // orientations.
        GroupGraph graph = new GroupGraph(new FileInputStream("web/cube.group"));
        Solid cube = new Solid(new FileInputStream("web/cube.solid"), 80, 80, 10);
        assertEquals(24, graph.nelement);

        // Each arrow is the same turn in the viewer's frame wherever it starts: tilt.gen.tilt^T.
        for (int j = 0; j < graph.ngen; j++) {
            // Element 0 is the base, so turn is generator j seen from it; the inner loop checks
            // that every element i gives the same product within 1e-9.
            Omatrix turn = graph.element[graph.arrows[0][j]].Times(graph.element[0].Transpose());
            for (int i = 0; i < graph.nelement; i++)
                assertClose(turn, graph.element[graph.arrows[i][j]].Times(graph.element[i].Transpose()));
        }
        // The elements are 24 different orientations, and minRot is the shortest way to each.
        int[] rolls = new int[graph.nelement];
        // A breadth-first search from element 0 over the arrows gives each element's fewest rolls;
        // -1 marks an element not reached yet.
        Arrays.fill(rolls, -1);
        rolls[0] = 0;
        for (ArrayDeque<Integer> next = new ArrayDeque<>(Arrays.asList(0)); !next.isEmpty(); ) {
            int i = next.poll();
            for (int j : graph.arrows[i]) if (rolls[j] < 0) { rolls[j] = rolls[i] + 1; next.add(j); }
        }
        assertArrayEquals(rolls, graph.minRot);
        // Different string forms for every pair show that no two elements are the same
        // orientation.
        for (int i = 0; i < graph.nelement; i++)
            for (int k = 0; k < i; k++)
                assertNotEquals(graph.element[i].toString(), graph.element[k].toString());

        // blank[i] outlines the face that element i drops, at either level, and smallestFace[i]
        // is the lowest element that drops the same imprint.
        BufferedImage[] imprints = new BufferedImage[graph.nelement];
        for (int i = 0; i < graph.nelement; i++) {
            // Each element is dropped at both levels, and only the level-one face is kept for the
            // imprint comparison.
            for (boolean level1 : new boolean[] {true, false}) {
                BufferedImage face = canvas(80, 80), blank = canvas(80, 80);
                cube.orient = graph.element[i];
                cube.DropFace(face.getGraphics(), graph.tilt, 40, 40, level1);
                // orient is set again so DropBlank starts from the same orientation whatever
                // DropFace left.
                cube.orient = graph.element[i];
                cube.DropBlank(blank.getGraphics(), graph.blank[i], graph.tilt, 40, 40, level1);
                // Face and blank must cover the same bounding box.
                assertEquals(drawn(face), drawn(blank));
                if (level1) imprints[i] = face;
            }
            int same = 0;
            while (!Arrays.equals(pixels(imprints[same]), pixels(imprints[i]))) same++;
            // The search above finds the first element whose level-one imprint has exactly the
            // same pixels, at the latest i itself.
            assertEquals(same, graph.smallestFace[i]);
        }
    }

    private static int[] pixels(BufferedImage image) {
        // With a null array, getRGB allocates one of width times height and fills it row by row
        // with scan width equal to the image width.
        return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
    }

    private static void assertClose(Omatrix expected, Omatrix actual) {
        // Products of doubles carry rounding error, so entries are compared within 1e-9 instead of
        // exactly.
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 3; c++) assertEquals(expected.M[r][c], actual.M[r][c], 1e-9);
    }

    @Test
    void theBoardsBlanksSitWhereItsGoalsLandAndEveryGoalCanBeMade() throws Exception {
        open("web/copycat1.html");
        Solid cube = new Solid(new FileInputStream("web/cube.solid"), 80, 80, 10);
        BufferedImage blanks = canvas(400, 380), faces = canvas(400, 380);
        // On the event thread, since the board box paints with the same group there.
        onEventThread(() -> {
            // The same drawing call with true fills the blanks image and with false the faces
            // image.
            board.Draw(blanks.getGraphics(), cube, group, 0, 0, true);
            board.Draw(faces.getGraphics(), cube, group, 0, 0, false);
            return true;
        });
        for (int ring = 0; ring < board.nvert; ring++) {
            // Each ring's goal face is already the smallest element giving its imprint.
            assertEquals(board.face[ring], group.smallestFace[board.face[ring]]);
            // A 70 by 70 square centred on each ring, in which face and blank must cover the same
            // box.
            int x = board.vertex[ring][0] - 35, y = board.vertex[ring][1] - 35;
            assertEquals(drawn(faces.getSubimage(x, y, 70, 70)), drawn(blanks.getSubimage(x, y, 70, 70)));
        }
    }

    @Test
    void closestFaceAndNumCorrect() throws Exception {
        open("web/copycat1.html");
        int x = board.vertex[0][0], y = board.vertex[0][1];
        // Rings 0 and 1 lie 70 pixels apart: halfway between, the lower index wins.
        assertTrue(board.ClosestFace(x + 35, y, 35 * 35 + 1));
        assertEquals(0, board.closestface);
        assertFalse(board.ClosestFace(x + 35, y, 35 * 35));
        // A point 40 right and 70 down from ring 0 is nearest to ring 3 within a limit of 1000.
        assertTrue(board.ClosestFace(x + 40, y + 70, 1000));
        assertEquals(3, board.closestface);

        // Cloned so that changing faceTry leaves face alone; one ring off leaves 3 correct, and
        // Blank clears all of them.
        board.faceTry = board.face.clone();
        board.faceTry[2] = board.face[2] + 1;
        assertEquals(3, board.NumCorrect());
        board.Blank();
        assertEquals(0, board.NumCorrect());
    }
}
