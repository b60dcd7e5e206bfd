/*
 * Provides a color picker kept in two-way sync with the device's color property. Picking or
 * pasting writes a six-digit hex string without alpha into the property. A weakly registered
 * listener copies property changes back into the picker, falling back to the default color when
 * the value can't be parsed. A right click opens a Copy, Paste and Reset menu, rebuilt on each
 * click.
 */
package pro.alvetro.directout.gui.prodigy.settings.system;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.MouseButton;
import javafx.scene.paint.Color;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigySimpleColorPicker extends ColorPicker {
    public final String DEFAULT_COLOR_STRING = "0x282828";

    private VirtualDeviceFX virtualDeviceFX;
    private ContextMenu contextMenu;
    /**
     * Held in a field because the property keeps only a weak reference to the listener; without
     * this strong reference the listener could be garbage-collected and updates would stop.
     */
    private InvalidationListener strongListener;

    public ProdigySimpleColorPicker(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        init();
    }

    private void init() {
         setOnAction(event -> {

            // Color.toString gives "0x" plus eight hex digits; keeping the first eight characters
            // drops the alpha pair, so "0x336699ff" becomes "0x336699".
            String newColor = getValue().toString()
                                        .substring(0, 8); // Cut alpha
            virtualDeviceFX.getProperty("color").setValue(newColor);
        });

        setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.SECONDARY)) {
                MenuItem copy = new MenuItem("Copy");
                copy.setOnAction(actionEvent -> {
                    ClipboardContent clipboardContent = new ClipboardContent();
                    clipboardContent.putString(getValue().toString()); // With alpha
                    Clipboard.getSystemClipboard().setContent(clipboardContent);
                });
                MenuItem paste = new MenuItem("Paste");
                paste.setOnAction(actionEvent -> {

                    try {
                        // A clipboard without text, text shorter than eight characters, or text
                        // Color.valueOf rejects ends in the catch and leaves the property
                        // unchanged. On success the picker itself is updated only through the
                        // property listener.
                        String string = Clipboard.getSystemClipboard().getString().substring(0, 8);
                        Color.valueOf(string);
                        virtualDeviceFX.getProperty("color").setValue(string);
                    } catch (Exception e) {
                        LogManager.getLogger().error("Invalid color - using current color", e);
                    }

                });
                MenuItem reset = new MenuItem("Reset");
                reset.setOnAction(actionEvent -> {
                    virtualDeviceFX.getProperty("color").setValue(DEFAULT_COLOR_STRING);
                    setValue(Color.web(DEFAULT_COLOR_STRING));
                });

                contextMenu = new ContextMenu(copy, paste, reset);
                contextMenu.show(getScene().getWindow(), event.getScreenX(), event.getScreenY());
            }
        });

        PropertyFX colorProperty = virtualDeviceFX.getProperty("color");

        strongListener = observable -> {
            try {
                setValue(Color.web(colorProperty.getValue().toString()));
            } catch (Exception e) {
                setValue(Color.web(DEFAULT_COLOR_STRING));
            }
        };
        colorProperty.valueProperty().addListener(new WeakInvalidationListener(strongListener));

        // Applies the current property value once at construction; the observable argument is
        // unused, so null is passed.
        strongListener.invalidated(null);
    }
}
