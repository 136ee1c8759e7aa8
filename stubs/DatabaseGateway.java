/*
 * Stand-in for the database gateway that Database and Dataset talk to over a
 * socket. It runs the SQL it is sent on an in-memory H2 database, seeded from
 * stubs/gateway.sql, and answers in the gateway's protocol (2-byte counts low
 * byte first). Start it with the port as its argument, 7070 if none is given.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import org.h2.tools.RunScript;

public class DatabaseGateway implements Runnable {
    private final Socket client;
    private final String url;

    private DatabaseGateway(Socket client, String url) {
        this.client = client;
        this.url = url;
    }

    public static void main(String[] args) throws Exception {
        ServerSocket server = start(args.length > 0 ? Integer.parseInt(args[0]) : 7070);
        System.out.println("Database gateway listening on port " + server.getLocalPort());
    }

    /** Seeds a database of its own and answers each connection on the port (0: a free one) in a thread. */
    public static ServerSocket start(int port) throws Exception {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        String url = "jdbc:h2:mem:gateway" + server.getLocalPort() + ";DB_CLOSE_DELAY=-1";
        try (Connection seed = DriverManager.getConnection(url)) {
            RunScript.execute(seed, new FileReader("stubs/gateway.sql"));
        }
        new Thread(() -> {
            try {
                while (true) new Thread(new DatabaseGateway(server.accept(), url)).start();
            } catch (IOException closed) {
            }
        }).start();
        return server;
    }

    public void run() {
        try (Socket s = client; Connection db = DriverManager.getConnection(url)) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            while (true) {
                int message = in.readByte();
                if (message == Database.MSG_QUERY) {
                    query(db, in.readUTF(), out);
                } else if (message == Database.MSG_EXEC) {
                    try (Statement statement = db.createStatement()) {
                        statement.executeUpdate(in.readUTF());
                        out.writeByte(Database.MSG_OK);
                    } catch (SQLException e) {
                        System.out.println(e.getMessage());
                        out.writeByte(Database.MSG_ERR);
                    }
                    out.writeByte(0);
                } else if (message == Database.MSG_CLOSE) {
                    in.readByte();
                    out.writeByte(Database.MSG_OK);
                    out.flush();
                    return;
                }
                out.flush();
            }
        } catch (IOException | SQLException ended) {
        }
    }

    /** Column types and sizes, then the rows packed as DSRow.fetch reads them; a column count of 0 if it fails. */
    private static void query(Connection db, String sql, DataOutputStream out) throws IOException {
        ByteArrayOutputStream header = new ByteArrayOutputStream(), rows = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header), r = new DataOutputStream(rows);
        int count = 0;
        try (Statement statement = db.createStatement(); ResultSet result = statement.executeQuery(sql)) {
            ResultSetMetaData meta = result.getMetaData();
            int columns = meta.getColumnCount();
            byte[] type = new byte[columns + 1];
            int[] size = new int[columns + 1];
            writeCount(h, columns);
            for (int i = 1; i <= columns; i++) {
                switch (meta.getColumnType(i)) {
                    case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
                        type[i] = DSRow.INT_TYPE; size[i] = 2; break;
                    case Types.REAL: case Types.FLOAT: case Types.DOUBLE: case Types.DECIMAL: case Types.NUMERIC:
                        type[i] = DSRow.REAL_TYPE; size[i] = 4; break;
                    default:
                        type[i] = DSRow.CHAR_TYPE; size[i] = meta.getPrecision(i);
                }
                h.writeByte(type[i]);
                writeCount(h, size[i]);
                h.writeUTF(meta.getColumnLabel(i));
            }
            for (; result.next(); count++) {
                for (int i = 1; i <= columns; i++) {
                    if (type[i] == DSRow.INT_TYPE) r.writeInt(result.getInt(i));
                    else if (type[i] == DSRow.REAL_TYPE) r.writeFloat(result.getFloat(i));
                    else {
                        int start = r.size();
                        r.writeUTF(result.getString(i));
                        r.write(new byte[2 + size[i] - (r.size() - start)]);
                    }
                }
            }
        } catch (SQLException e) {
            System.out.println(e.getMessage());
            writeCount(out, 0);
            return;
        }
        out.write(header.toByteArray());
        writeCount(out, count);
        out.write(rows.toByteArray());
        out.writeByte(0);
    }

    private static void writeCount(DataOutputStream out, int count) throws IOException {
        out.writeByte(count & 0xff);
        out.writeByte(count >> 8);
    }
}
