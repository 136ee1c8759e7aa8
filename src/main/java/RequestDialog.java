/*
 * Modal dialog that collects free text and, on OK, passes it with the held Graphics and type to
 * the DrawableCatoTables as a new argument. Cancel sets the public text field to empty instead,
 * and either button hides and disposes the dialog. Any other event is reported as unhandled so AWT
 * keeps delivering it.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;

public class RequestDialog extends Dialog {

    protected Button ok;
    protected Button cancel;
    protected TextArea text_area;
    protected Label label;
    private boolean done = false;
    public DrawableCatoTables catoTables;
    public int type;
    private DrawableArgument currentArgument;
    private DrawableArrow currentArrow;
    public Graphics g;
    public String text;
    
    
    public RequestDialog(Frame parent,
                         Graphics g, 
                         DrawableCatoTables catoTables,
                         int type){
        // The true flag makes the dialog modal, blocking input to the parent frame while it is
        // shown.
        super(parent, "Add Argument", true); // Call super class Constructor
        this.catoTables = catoTables;
        this.g = g;
        this.type = type;
        setLayout(new BorderLayout(20,20));
        locate(20,20);
        
        text_area = new TextArea();
        text_area.setEditable(true);
        add("Center" , text_area);
        label = new Label("Enter " + Arrow.typeName(type) + " \ttest:");
        add("North", label);
        
        
        ok = new Button("OK");
        cancel = new Button("Cancel");
        Container panel = new Panel();
        panel.setLayout(new FlowLayout(FlowLayout.CENTER,
                                       20, 20));
        
        panel.add(cancel);
        panel.add(ok);
        
        add("South", panel);
        pack();
        done = false;
    }
    
    public boolean action(Event e, Object arg) {
        if (e.target == ok) {
            // Empty input adds nothing, yet OK still closes the dialog below.
            if (!"".equals(text_area.getText())) {
                catoTables.addArgument(g, text_area.getText(), type);
            }
            hide();
            dispose();
            return true;
        } else if (e.target == cancel) {
            // Only Cancel writes text; OK leaves it at whatever it held before.
            text = "";
            hide();
            dispose();
            return true;
        } else {
            return false;
        }
        
    }
    
}
