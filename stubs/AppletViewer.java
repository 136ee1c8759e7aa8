/*
 * Stand-in for the applet host (a browser or appletviewer), which no longer
 * runs applets: it reads a page's <applet> tag and <param> tags, puts the
 * applet in a window and calls init, start, stop and destroy as the host did.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppletViewer implements AppletStub, AppletContext {
    private static final Pattern TAG = Pattern.compile("<(applet|param)\\s((\"[^\"]*\"|[^>\"])*)>",
                                                       Pattern.CASE_INSENSITIVE);
    private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)\\s*=\\s*(\"([^\"]*)\"|(\\S+))");

    public final Applet applet;
    public final Frame frame = new Frame();
    private final URL page;
    private final Map<String, String> appletTag = new HashMap<>();
    private final Map<String, String> params = new HashMap<>();

    /** Loads the page's applet into a window and runs init, then shows it and runs start. */
    public AppletViewer(String pageFile) throws Exception {
        File file = new File(pageFile);
        page = file.toURI().toURL();
        Matcher tag = TAG.matcher(Files.readString(file.toPath()));
        while (tag.find()) {
            Map<String, String> attributes = tag.group(1).equalsIgnoreCase("applet") ? appletTag : new HashMap<>();
            Matcher attribute = ATTRIBUTE.matcher(tag.group(2));
            while (attribute.find())
                attributes.put(attribute.group(1).toLowerCase(),
                               attribute.group(3) != null ? attribute.group(3) : attribute.group(4));
            if (attributes != appletTag) params.put(attributes.get("name").toLowerCase(), attributes.get("value"));
        }
        String code = appletTag.get("code").replaceFirst("\\.class$", "");
        applet = (Applet) Class.forName(code).getDeclaredConstructor().newInstance();
        applet.setStub(this);
        applet.setPreferredSize(new Dimension(Integer.parseInt(appletTag.get("width")),
                                              Integer.parseInt(appletTag.get("height"))));
        frame.setTitle(code);
        frame.add(applet);
        // The peers are made now, since init may ask for images, but nothing shows before init ran.
        frame.addNotify();
        applet.init();
        frame.pack();
        frame.addWindowListener(new WindowAdapter() {
            public void windowIconified(WindowEvent e) { applet.stop(); }
            public void windowDeiconified(WindowEvent e) { applet.start(); }
            public void windowClosing(WindowEvent e) {
                applet.stop();
                applet.destroy();
                System.exit(0);
            }
        });
        frame.setVisible(true);
        applet.start();
    }

    public static void main(String[] args) throws Exception {
        new AppletViewer(args[0]);
    }

    // AppletStub
    public boolean isActive() { return true; }
    public URL getDocumentBase() { return page; }
    /**
     * Gives the page file's own URL, whereas a host gives the directory the applet's classes were
     * loaded from, so a relative lookup against this code base resolves against the page file, not
     * beside it.
     */
    public URL getCodeBase() { return page; }
    public String getParameter(String name) { return params.get(name.toLowerCase()); }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width, int height) {
        applet.setPreferredSize(new Dimension(width, height));
        frame.pack();
    }

    // AppletContext
    public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }
    /**
     * This stub always gives null, whereas a host gives an Image that it loads from the URL.
     */
    public Image getImage(URL url) { return null; }
    /**
     * This stub gives null for every name, whereas a host finds the applets on the same page by
     * their name attribute.
     */
    public Applet getApplet(String name) { return null; }
    public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singleton(applet)); }
    /**
     * This stub ignores the URL, whereas a host opens it in a browser window.
     */
    public void showDocument(URL url) { }
    public void showDocument(URL url, String target) { }
    /**
     * This stub drops the text, whereas a host shows it in its status line.
     */
    public void showStatus(String status) { }
    public void setStream(String key, InputStream stream) { }
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
