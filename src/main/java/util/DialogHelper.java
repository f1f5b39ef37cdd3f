package util;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * A stack of the MIDlet's shown screens. Closing the last one ends the MIDlet.
 */
public class DialogHelper {

    private final MIDlet midlet;
    private final Vector shown = new Vector();

    public DialogHelper(MIDlet midlet) {
        this.midlet = midlet;
    }

    /**
     * Makes the displayable current and puts it on top of the stack.
     * @param d the screen or dialog to show.
     */
    public void show(Displayable d) {
        shown.addElement(d);
        Display.getDisplay(midlet).setCurrent(d);
    }

    /**
     * Drops the top screen and shows the one beneath; with none left the MIDlet ends.
     */
    public void close() {
        if (!shown.isEmpty()) {
            shown.removeElementAt(shown.size() - 1);
        }
        if (shown.isEmpty()) {
            midlet.notifyDestroyed();
        } else {
            Display.getDisplay(midlet).setCurrent((Displayable) shown.lastElement());
        }
    }
}
