/*
 * Tests the JavaTest report applet and its database widgets against a local DatabaseGateway
 * started on a free port before each test and closed after it. openLivePage rewrites
 * web/javatest.html to use that port, widgets are taken from the panel's qryComps by index, and
 * actions are posted on the event thread so that dependent widgets rerun their queries with the
 * new value. Other tests build DBPanel and Dataset directly over a Database, feed short answers
 * from a one-shot server, and check stop, start, LOGOFF and the demo page that needs no gateway.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.Component;
import java.awt.Event;
import java.awt.EventQueue;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class JavaReportsTest {
    private ServerSocket gateway;
    private AppletViewer viewer;

    @BeforeEach
    void startGateway() throws Exception {
        // Port 0 lets the system choose a free port, which the tests read back with getLocalPort.
        gateway = DatabaseGateway.start(0);
    }

    @AfterEach
    void stop() throws Exception {
        if (viewer != null) viewer.frame.dispose();
        // The gateway-down test has already closed it, and closing a ServerSocket twice does
        // nothing.
        gateway.close();
    }

    /** The live page, pointed at this test's gateway, in the viewer. */
    private JavaTest openLivePage() throws Exception {
        // A temporary copy of the page in which only the port parameter's value is changed.
        Path page = Files.createTempFile("javatest", ".html");
        Files.writeString(page, Files.readString(Path.of("web/javatest.html"))
                .replace("value=\"7070\"", "value=\"" + gateway.getLocalPort() + "\""));
        return open(page.toString());
    }

    private JavaTest open(String page) throws Exception {
        viewer = new AppletViewer(page);
        return (JavaTest) viewer.applet;
    }

    private Database connect() {
        return new Database("localhost", gateway.getLocalPort(), "test", "test", "test");
    }

    /** A gateway that reads one message, answers it with these bytes and hangs up. */
    private static Database cutOffAfter(int... answer) throws Exception {
        // Backlog 1 on the loopback address; the thread below serves one client and then closes
        // both sockets.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (ServerSocket s = server; Socket client = s.accept()) {
                DataInputStream in = new DataInputStream(client.getInputStream());
                // Consumes one request, a byte followed by a modified-UTF string, before
                // answering.
                in.readByte();
                in.readUTF();
                // Writes the given bytes one at a time, then closing the socket cuts the answer
                // short; with no bytes the client only sees the hang-up.
                for (int b : answer) client.getOutputStream().write(b);
            } catch (IOException e) {
            }
        }).start();
        return new Database("localhost", server.getLocalPort(), "test", "test", "test");
    }

    private static QueryableComponent widget(JavaTest reports, int index) {
        // qryComps keeps the widgets in the order the page added them, and the tests cast index 0
        // to the list, 1 the choice, 2 the text field and 3 the sheet.
        return ((CompElement) reports.dbPanel.qryComps.elementAt(index)).comp;
    }

    /** Delivers the action on the event thread, as the host does, so it never meets a paint. */
    private static void act(QueryableComponent widget, Object arg) throws Exception {
        // invokeAndWait returns once the event has been handled, so the asserts that follow expect
        // the dependents' new rows.
        EventQueue.invokeAndWait(() -> ((Component) widget).postEvent(new Event(widget, Event.ACTION_EVENT, arg)));
    }

    private static String items(java.awt.Choice choice) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < choice.getItemCount(); i++) all.append(choice.getItem(i)).append(';');
        return all.toString();
    }

    /** Runs the call with System.exit refused, and asserts that it asked to exit. */
    @SuppressWarnings("removal")
    private static void assertExits(Runnable call) {
        // checkPermission allows everything else; only exit is refused, with its status in the
        // message, so an exit with status 0 surfaces as this exception.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(java.security.Permission p) { }
            public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            assertEquals("exit 0", assertThrows(SecurityException.class, call::run).getMessage());
        } finally {
            // Removed in finally so that later tests run without it.
            System.setSecurityManager(null);
        }
    }

    private static Button logoff(JavaTest reports) {
        for (Component c : reports.getComponents())
            if (c instanceof Button && "LOGOFF".equals(((Button) c).getLabel())) return (Button) c;
        // fail throws, and its generic return type lets the call satisfy the Button return.
        return fail("no LOGOFF button");
    }

    @Test
    void everyWidgetShowsItsQueryRows() throws Exception {
        JavaTest reports = openLivePage();
        DBList customers = (DBList) widget(reports, 0);
        DBChoice orders = (DBChoice) widget(reports, 1);
        DBTextField quantity = (DBTextField) widget(reports, 2);
        DBSheet big = (DBSheet) widget(reports, 3);

        // The first customer starts selected, so the list's value is id 1 and the dependents show
        // that customer's rows.
        assertArrayEquals(new String[] {"Ada Lovelace", "Blaise Pascal", "Konrad Zuse"}, customers.getItems());
        assertEquals("1", customers.getValue());
        assertEquals("Punched cards;Brass gears;", items(orders));
        assertEquals("500", quantity.getText());
        assertEquals(2, big.getDataset().rowCount);
        assertArrayEquals(new String[] {"ITEM", "QUANTITY", "PRICE"}, big.content.displayName);
        // Both scrollbars are children of the sheet itself.
        assertSame(big, big.vscrollbar.getParent());
        assertSame(big, big.hscrollbar.getParent());
    }

    @Test
    void anActionRunsTheWidgetsThatNameItAgainWithItsValue() throws Exception {
        JavaTest reports = openLivePage();
        DBList customers = (DBList) widget(reports, 0);
        DBChoice orders = (DBChoice) widget(reports, 1);
        DBTextField quantity = (DBTextField) widget(reports, 2);
        DBSheet big = (DBSheet) widget(reports, 3);

        // select does not post an event, so act delivers the action that makes the dependents
        // rerun.
        customers.select(1);
        act(customers, "Blaise Pascal");
        assertEquals("Calculating wheel;Ink;Paper;", items(orders));
        // The choice's first order is taken as its value, 12, which in turn drives the quantity
        // field.
        assertEquals("12", orders.getValue());
        assertEquals("2", quantity.getText());
        assertEquals(7, big.getDataset().rowCount);

        orders.select(2);
        act(orders, "Paper");
        assertEquals("100", quantity.getText());
        assertEquals(3, big.getDataset().rowCount);

        quantity.setText("30");
        act(quantity, "30");
        // The placeholder becomes the value in single quotes with a space on each side, so two
        // spaces follow >= before '30'.
        assertEquals("SELECT item, quantity, price FROM orders WHERE quantity >=  '30'  ORDER BY id", big.getSQLText());
        assertEquals(4, big.getDataset().rowCount);
    }

    @Test
    void aRejectedQueryLeavesItsWidgetEmptyAndTheOthersWork() {
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The rejected query's message goes to standard error, captured here and restored in
        // finally.
        System.setErr(new PrintStream(printed, true));
        DBPanel panel = new DBPanel(connect());
        DBList bad = new DBList(5);
        DBChoice good = new DBChoice();
        try {
            panel.add("bad", "SELECT nothing FROM nowhere", bad, "Bad");
            panel.add("good", "SELECT id, name FROM customers ORDER BY id", good, "Good");
        } finally {
            System.setErr(err);
        }
        assertTrue(printed.toString().contains("Query (SELECT nothing FROM nowhere) didn't work"));
        // The failed widget ends with no items and no columns, while the next add on the same
        // connection still works.
        assertEquals(0, bad.getItemCount());
        assertEquals(0, bad.getDataset().colCount);
        assertEquals("Ada Lovelace;Blaise Pascal;Konrad Zuse;", items(good));
        assertEquals("1", good.getValue());
    }

    @Test
    void withTheGatewayDownThePageOpensWithEmptyWidgets() throws Exception {
        // With the gateway closed, every connection attempt fails.
        gateway.close();
        JavaTest reports = openLivePage();
        assertEquals(0, ((DBList) widget(reports, 0)).getItemCount());
        assertEquals(0, ((DBChoice) widget(reports, 1)).getItemCount());
        assertEquals(0, ((DBSheet) widget(reports, 3)).getDataset().colCount);
        // exec reports false when there is no connection.
        assertFalse(reports.db.exec("DELETE FROM orders"));
        // stop is called with no connection and must not throw.
        reports.stop();
    }

    @Test
    void anAnswerCutShortIsAFailureAndLeavesItsWidgetEmpty() throws Exception {
        // One text column announced, then nothing more.
        DBSheet sheet = new DBSheet(new java.awt.Dimension(250, 100), true);
        // Each cutOffAfter call starts its own server, which serves just this one add.
        new DBPanel(cutOffAfter(1, 0, DSRow.CHAR_TYPE)).add("s", "SELECT name FROM customers", sheet, "S");
        assertEquals(0, sheet.getDataset().colCount);
        // One int column and three rows announced, then a single row.
        DBList list = new DBList(5);
        new DBPanel(cutOffAfter(1, 0, DSRow.INT_TYPE, 2, 0, 0, 2, 'I', 'D', 3, 0, 0, 0, 0, 1))
                .add("l", "SELECT id FROM customers", list, "L");
        // A partial result is discarded whole, so the list ends empty rather than with the one row
        // sent.
        assertEquals(0, list.getItemCount());
        // A server that answers nothing makes exec report false.
        assertFalse(cutOffAfter().exec("DELETE FROM orders"));
    }

    @Test
    void stopClosesTheConnectionAndStartConnectsAndBuildsThePanelAnew() throws Exception {
        JavaTest reports = openLivePage();
        Database first = reports.db;
        DBPanel firstPanel = reports.dbPanel;

        reports.stop();
        // stop both nulls db and closes its connection.
        assertNull(reports.db);
        assertTrue(first.s.isClosed());

        reports.start();
        // start builds a new Database and a new panel and removes the old panel from the applet.
        assertNotSame(first, reports.db);
        assertNotSame(firstPanel, reports.dbPanel);
        assertNull(firstPanel.getParent());
        assertEquals(3, ((DBList) widget(reports, 0)).getItemCount());
    }

    @Test
    void logoffClosesTheConnectionAndExits() throws Exception {
        JavaTest reports = openLivePage();
        Database db = reports.db;
        Button logoff = logoff(reports);

        // LOGOFF closes the connection and then asks to exit with status 0.
        assertExits(() -> logoff.postEvent(new Event(logoff, Event.ACTION_EVENT, "LOGOFF")));
        assertTrue(db.s.isClosed());
    }

    @Test
    void execRunsAStatementAndSaysWhetherTheGatewayTookIt() {
        Database db = connect();
        // exec returns true for statements the gateway accepts, and false for one on a table that
        // does not exist.
        assertTrue(db.exec("INSERT INTO customers VALUES (4, 'Grace Hopper', 'Arlington')"));
        assertTrue(db.exec("UPDATE customers SET city = 'New York' WHERE id = 4"));
        // Dataset.open runs the query and leaves its first result in row.
        assertEquals("New York", Dataset.open(db, "SELECT city FROM customers WHERE id = 4").row.getString(0));
        assertFalse(db.exec("DELETE FROM nowhere"));
        assertTrue(db.exec("DELETE FROM customers WHERE id = 4"));
        assertEquals(0, Dataset.open(db, "SELECT city FROM customers WHERE id = 4").rowCount);
        assertTrue(db.close());
    }

    @Test
    void columnsArriveWithTheirTypesAndSizes() {
        Dataset ds = Dataset.open(connect(), "SELECT id, item, price FROM orders WHERE id >= 11 ORDER BY id");
        // One type and size per column: int of size 2, text of 32, real of 4; rowSize is 4 + 32 +
        // 4 = 40, not their sum of 38.
        assertArrayEquals(new byte[] {DSRow.INT_TYPE, DSRow.CHAR_TYPE, DSRow.REAL_TYPE}, ds.colType);
        assertArrayEquals(new int[] {2, 32, 4}, ds.colSize);
        assertEquals(4 + 32 + 4, ds.rowSize);
        // Six orders from id 11; gotoRow(5) loads the sixth into row and returns false, while
        // gotoRow(6), past the end, returns true.
        assertEquals(6, ds.rowCount);
        assertEquals("[11, Brass gears, 3.5]", ds.row.toString());
        assertFalse(ds.gotoRow(5));
        assertEquals("[16, Film stock, 2.0]", ds.row.toString());
        assertTrue(ds.gotoRow(6));

        // A column wider than 127 bytes, holding text whose letters take more than a byte each.
        Dataset wide = Dataset.open(connect(), "SELECT CAST('Zürich' AS VARCHAR(200)) AS city, id FROM customers WHERE id = 3");
        // Text read from the wide column has to keep its multi-byte letters.
        assertEquals("[Zürich, 3]", wide.row.toString());
    }

    @Test
    void everyPlaceholderIsReplacedByTheNamedWidgetsValue() {
        DBPanel panel = new DBPanel(connect());
        DBList customers = new DBList(5);
        DBTextField count = new DBTextField();
        DBSheet names = new DBSheet(new java.awt.Dimension(250, 100), true);
        panel.add("cust", "SELECT id, name FROM customers ORDER BY id", customers, "Customers");
        panel.add("count", "SELECT COUNT(*) FROM customers", count, "Count");
        // :cust and :count take the values of the widgets added under those names, here 1 and 3,
        // so ids 1 and 2 match.
        panel.add("names", "SELECT name FROM customers WHERE id >= :cust AND id < (:count)", names, "Names");

        assertEquals("SELECT name FROM customers WHERE id >=  '1'  AND id < ( '3' )", names.getSQLText());
        assertEquals(2, names.getDataset().rowCount);
    }

    @Test
    void aValueGoesInWholeAndANameAddedLaterIsLinkedWhenItIs() throws Exception {
        DBPanel panel = new DBPanel(connect());
        DBTextField early = new DBTextField(), who = new DBTextField(), city = new DBTextField();
        // early refers to who before any widget called who exists, so at first its placeholder has
        // no value and it shows empty text.
        panel.add("early", "SELECT city FROM customers WHERE name = :who", early, "Early");
        panel.add("who", "SELECT name FROM customers WHERE id = 3", who, "Who");
        panel.add("city", "SELECT city FROM customers WHERE name = :who", city, "City");
        assertEquals("", early.getText());
        assertEquals("Berlin", city.getText());

        // An action on who reruns early as well as city, so a dependent added before the name is
        // still linked, and the value containing a space goes in whole.
        who.setText("Ada Lovelace");
        act(who, who.getText());
        assertEquals("London", early.getText());
        assertEquals("London", city.getText());
    }

    @Test
    void theDemoPageShowsDemoRowsWithoutAGateway() throws Exception {
        // The demo page runs without a gateway; its widgets are filled with 30 demo rows of six
        // columns.
        JavaTest reports = open("web/javatest-demo.html");
        DBList list = (DBList) widget(reports, 0);
        DBSheet sheet = (DBSheet) widget(reports, 3);

        assertEquals(30, list.getItemCount());
        assertEquals("2", list.getItem(0));
        assertEquals(30, ((DBChoice) widget(reports, 1)).getItemCount());
        assertEquals("1", ((DBTextField) widget(reports, 2)).getText());
        assertEquals(30, sheet.getDataset().rowCount);
        assertArrayEquals(new String[] {"col0", "col1", "col2", "col3", "col4", "col5"}, sheet.content.displayName);
        sheet.getDataset().gotoRow(29);
        // Every column of the last demo row holds a value.
        for (Object column : sheet.getDataset().row.col) assertNotNull(column);
    }

    @Test
    void aDemoActionRunsItsDependentsAgain() throws Exception {
        JavaTest reports = open("web/javatest-demo.html");
        DBList list = (DBList) widget(reports, 0);
        DBChoice choice = (DBChoice) widget(reports, 1);
        // Kept to show that the action gives the choice a new dataset.
        Dataset before = choice.getDataset();

        list.select(1);
        act(list, list.getItem(1));
        assertEquals("7", list.getValue());
        assertNotSame(before, choice.getDataset());
        assertEquals(30, choice.getItemCount());
        assertEquals("1", ((DBTextField) widget(reports, 2)).getText());
    }

    @Test
    void demoStopStartAndLogoffNeedNoConnection() throws Exception {
        JavaTest reports = open("web/javatest-demo.html");
        DBPanel firstPanel = reports.dbPanel;

        // stop leaves db null, and start builds a new panel that again holds 30 demo rows.
        reports.stop();
        assertNull(reports.db);
        reports.start();
        assertNotSame(firstPanel, reports.dbPanel);
        assertEquals(30, ((DBList) widget(reports, 0)).getItemCount());

        Button logoff = logoff(reports);
        // LOGOFF still asks to exit with status 0 when no connection was ever made.
        assertExits(() -> logoff.postEvent(new Event(logoff, Event.ACTION_EVENT, "LOGOFF")));
    }
}
