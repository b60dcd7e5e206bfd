/*
 * Read-only variant of DefaultButton for one VirtualDeviceFX. After DefaultButton's setup runs, it
 * adds the transparent button stylesheet once and turns off focus traversal;
 * removeReadOnlyStylesheet undoes that styling. The copyEnabled property, created on first access,
 * adds or removes a right-click Copy menu. That menu puts the button's current text on the system
 * clipboard.
 */
package pro.alvetro.components.presentation.util.devicecontrols;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * Basic class for read only buttons.<br>
 * For the default behavior it disable the traversing and the buttons is styled using the transparent button stylesheet.
 */
public abstract class DefaultReadOnlyButton extends DefaultButton {

    protected static final double CLOCK_TAB_WIDTH = 100;

    public DefaultReadOnlyButton(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, parameters);
    }

    public DefaultReadOnlyButton(VirtualDeviceFX virtualDeviceFX, String text, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, text, parameters);
    }

    public DefaultReadOnlyButton(VirtualDeviceFX virtualDeviceFX, String text, Node graphic, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, text, graphic, parameters);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // The parent setup runs first, so the read-only changes below are applied on top of it.
        super.setup(virtualDeviceFX);

        addReadOnlyStylesheet();
        setFocusTraversable(false);
    }

    private void addReadOnlyStylesheet() {
        final ObservableList<String> stylesheets = getStylesheets();
        // The contains check keeps the path from being added twice if setup runs again, so the
        // single remove in removeReadOnlyStylesheet clears it.
        if (!stylesheets.contains(GUIHelper.UtilsStylesheet.TRANSPARENT_BUTTON.getPath()))
            stylesheets.add(GUIHelper.UtilsStylesheet.TRANSPARENT_BUTTON.getPath());
    }

    public void removeReadOnlyStylesheet() {
        getStylesheets().remove(GUIHelper.UtilsStylesheet.TRANSPARENT_BUTTON.getPath());
    }

    /*PROPERTIES*/
    private BooleanProperty copyEnabled;

    /**
     * This property enable/disable the possibility of the user to copy the text displayed in the button. If set to <code>true</code>
     * the button will provide a context menu that allow this operation.
     */
    public BooleanProperty copyEnabledProperty() {
        // Created on first access with the value false. isCopyEnabled and setCopyEnabled both go
        // through this method, so even reading the flag creates the property.
        if (copyEnabled == null) {
            copyEnabled = new SimpleBooleanProperty(false) {
                @Override
                protected void invalidated() {
                    super.invalidated();

                    // invalidated runs after the value has changed, so getValue returns the new
                    // state. Setting the same value twice in a row does not invalidate, so calling
                    // setCopyEnabled(true) twice builds only one menu.
                    final Boolean newValue = (Boolean) getValue();

                    // Any earlier handler is cleared first. Setting false then removes the menu,
                    // and setting true replaces it rather than adding a second one.
                    DefaultReadOnlyButton.this.setOnContextMenuRequested(null);
                    if (newValue)
                        ThreadHelper.moveToFXThread(() -> {
                            ContextMenu contextMenu = new ContextMenu();
                            MenuItem copy = new MenuItem("Copy");
                            copy.setOnAction(event -> {
                                final Button button = (Button) contextMenu.getUserData();
                                final ClipboardContent clipboardContent = new ClipboardContent();
                                // The text is read when Copy is clicked, so it is the button's
                                // current text.
                                clipboardContent.putString(button.getText());
                                Clipboard.getSystemClipboard().setContent(clipboardContent);
                            });
                            contextMenu.getItems().add(copy);

                            DefaultReadOnlyButton.this.setOnContextMenuRequested(event -> {
                                // The button is stored as user data just before the menu is shown,
                                // and the Copy handler reads it back from there.
                                contextMenu.setUserData(DefaultReadOnlyButton.this);
                                contextMenu.show(DefaultReadOnlyButton.this, event.getScreenX(), event.getScreenY());
                            });
                        });
                }
            };
        }
        return copyEnabled;
    }

    public boolean isCopyEnabled() {
        return copyEnabledProperty().get();
    }

    public void setCopyEnabled(boolean copyEnabled) {
        this.copyEnabledProperty().set(copyEnabled);
    }
}
