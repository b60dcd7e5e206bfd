/*
 * Labels bound to one VirtualDeviceFX. Every constructor builds the JavaFX Label first and then
 * hands the device and any parameters to configure from DefaultControl. setup takes the label out
 * of focus traversal, and enableCopyToClipboard lets subclasses add a right-click Copy menu. The
 * per-control DefaultControlParams object is created lazily on first request.
 */
package pro.alvetro.components.presentation.util.devicecontrols;

import java.util.Objects;

import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class DefaultLabel extends Label implements DefaultControl {

    /**
     * No text or graphic is set here, so the label starts empty before configure runs.
     */
    public DefaultLabel(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) {
        configure(virtualDeviceFX, parameters);
    }

    public DefaultLabel(VirtualDeviceFX virtualDeviceFX, String text, DefaultControlParameter... parameters) {
        super(text);

        configure(virtualDeviceFX, parameters);
    }

    public DefaultLabel(VirtualDeviceFX virtualDeviceFX, String text, Node graphic, DefaultControlParameter... parameters) {
        super(text, graphic);

        configure(virtualDeviceFX, parameters);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // Tab navigation skips the label.
        setFocusTraversable(false);
    }

    /**
     * Associate context menu to label which handle text copy to clipboard
     */
    protected void enableCopyToClipboard() {
        ContextMenu contextMenu = new ContextMenu();
        MenuItem copy = new MenuItem("Copy");
        // The text is read when Copy is clicked, so it is the label's current text, not the text
        // it had when this method ran.
        copy.setOnAction(event -> {
            Label label = (Label) contextMenu.getUserData();
            ClipboardContent clipboardContent = new ClipboardContent();
            clipboardContent.putString(label.getText());
            Clipboard.getSystemClipboard().setContent(clipboardContent);
        });
        contextMenu.getItems().add(copy);

        setOnContextMenuRequested(event -> {
            // The label is stored as the menu's user data just before the menu is shown, and the
            // Copy handler reads it back from there.
            contextMenu.setUserData(this);
            contextMenu.show(this, event.getScreenX(), event.getScreenY());
        });
    }

    private DefaultControlParams defaultControlParams = null;

    /**
     * Synchronized lazy creation: the first caller creates the params object, and every later call
     * returns that same instance.
     */
    public synchronized DefaultControlParams getDefaultControlParams() {
        if (Objects.isNull(defaultControlParams)) {
            defaultControlParams = new DefaultControlParams();
        }
        return defaultControlParams;
    }

}
