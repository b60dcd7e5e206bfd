/*
 * Shows the current IP address and lets a primary click try to open it in the system browser.
 * setup creates currentAddress with "-", derives addressValid from it, and installs a Label that
 * mirrors the button text as the only graphic. linkToProperties later binds currentAddress to the
 * facade's IP status, and updateStatus copies it into the button text. The label's style and
 * cursor follow addressValid, so only an IPv4 address looks like a link. setup must run before
 * linkToProperties, which binds the property that setup creates.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.readonly;

import java.awt.Desktop;
import java.net.URI;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.Cursor;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.input.MouseButton;

import org.apache.http.conn.util.InetAddressUtils;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3CurrentIPBtn extends DefaultReadOnlyButton {
    private Label linkLabel;
    /**
     * True only while currentAddress, with "http", colons and slashes removed, is a dotted IPv4
     * address. It drives the label's style and cursor.
     */
    private BooleanProperty addressValid;

    @DefaultListenable
    private StringProperty currentAddress;

    public Andiamo3CurrentIPBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefHeight(this, 28d);
        setMaxWidth(Double.MAX_VALUE);
        setCopyEnabled(true);

        // Starts as "-", which is not an IPv4 address, so the label appears as plain text until
        // the device reports an address.
        currentAddress = new SimpleStringProperty("-");

        addressValid = new SimpleBooleanProperty(false);
        addressValid.bind(Bindings.createBooleanBinding(() -> {
            // Strip scheme and separators before checking for a plain IPv4 address
            String current = currentAddress.get();
            current = current.replace("http", "");
            current = current.replace(":", "");
            current = current.replace("/", "");
            return InetAddressUtils.isIPv4Address(current);
        }, currentAddress));

        linkLabel = new Label();
        linkLabel.textProperty().bind(textProperty());

        String linkBaseStyle = "-fx-text-fill: -alvetro-accent1;";
        String linkHoverStyle = "-fx-text-fill: derive(-alvetro-accent1, -15%); -fx-underline: true;";

        linkLabel.styleProperty().bind(
                Bindings.createStringBinding(() -> {
                    final boolean isAddressValid = addressValid.get();
                    if (!isAddressValid) {
                        return "-fx-text-fill: -fx-high-contrast-text";
                    }
                    // Hover changes the style only while the address is valid. The binding lists
                    // hoverProperty so the style is recomputed on mouse enter and exit.
                    if (linkLabel.isHover()) {
                        return linkHoverStyle;
                    }
                    return linkBaseStyle;
                }, addressValid, linkLabel.hoverProperty()));

        linkLabel.cursorProperty().bind(
                Bindings.when(addressValid).then(Cursor.HAND).otherwise(Cursor.DEFAULT)
        );

        linkLabel.setOnMouseClicked(event -> {
            if (!Objects.equals(event.getButton(), MouseButton.PRIMARY)) {
                return;
            }
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                try {
                    final String current = currentAddress.get();
                    final URI theUri;
                    // Addresses without a scheme are opened via http
                    if (!current.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*")) {
                        theUri = new URI("http", current, null, null);
                    } else {
                        theUri = new URI(current);
                    }
                    Desktop.getDesktop().browse(theUri);
                } catch (final Exception ignored) {
                }
            }
        });

        setGraphic(linkLabel);
        // GRAPHIC_ONLY hides the button's own text, which leaves the label, bound to that text, as
        // what the user sees.
        setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        final Andiamo3Facade theFacade = Andiamo3Facade.getInstance(virtualDeviceFX);
        currentAddress.bind(theFacade.ipStatusProperty());
    }

    @Override
    public void updateStatus() {
        final String text = currentAddress.get();
        setText(text);
    }
}
