/*
 * Read-only button that shows the device's current address as a clickable link and opens it in the
 * system browser. setup creates the address and validity properties, a label bound to the button's
 * own text, and the click handler. linkToProperties then binds the address to the device status
 * property, and updateStatus copies it into the button text. Calls must come in that order,
 * because the address property only exists after setup. Link colour and the hand cursor depend on
 * whether the address, with its scheme characters stripped, is a dotted IPv4 address.
 */
package pro.alvetro.directout.gui.prodigy.settings;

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
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class CurrentIPAddressButton extends DefaultReadOnlyButton {

    private Label linkLabel;
    private BooleanProperty addressValid;
    @DefaultListenable
    private StringProperty currentAddress;

    public CurrentIPAddressButton(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        GUIHelper.setPrefSize(this, 139, 30);
        setCopyEnabled(true);

        // Starts as "-" so the validity binding has a non-null string before linkToProperties
        // replaces it with a live binding.
        currentAddress=new SimpleStringProperty("-");
        addressValid=new SimpleBooleanProperty(false);
        addressValid.bind(Bindings.createBooleanBinding(()->{
            String s=currentAddress.get();
            s=s.replace("http","");
            s=s.replace(":","");
            s=s.replace("/","");
            return InetAddressUtils.isIPv4Address(s);
        },currentAddress));

        linkLabel = new Label();
        // The label follows the button text, so it changes only when updateStatus calls setText,
        // not as soon as the address changes.
        linkLabel.textProperty().bind(textProperty());
        String linkBaseStyle = "-fx-text-fill: -alvetro-accent1;";
        String linkHoverStyle = "-fx-text-fill: derive(-alvetro-accent1, -15%); -fx-underline: true;";
        linkLabel.styleProperty().bind(Bindings.createStringBinding(()->{
            boolean isAddressValid=addressValid.get();
            if(!isAddressValid){
                return "-fx-text-fill: -fx-high-contrast-text";
            }
            if(linkLabel.isHover()){
                return linkHoverStyle;
            }else{
                return linkBaseStyle;
            }
        },addressValid,linkLabel.hoverProperty()));

        linkLabel.cursorProperty().bind(Bindings.when(addressValid).then(Cursor.HAND).otherwise(Cursor.DEFAULT));

        linkLabel.setOnMouseClicked(event -> {

            if(!Objects.equals(event.getButton(), MouseButton.PRIMARY)){
                return;
            }

            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                try {
                    String current=currentAddress.get();
                    URI theUri;
                    if(!current.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*")){
                        theUri=new URI("http", current , null, null);
                    }else{
                        theUri=new URI(current);
                    }
                    Desktop.getDesktop().browse(theUri);
                } catch ( Exception e) {
                    // failures are ignored
                }
            }
        });

        setGraphic(linkLabel);
        setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        PropertyFX ipProperty=virtualDeviceFX.getStatusProperty("currentAddress");
        // Reads the status value as a String each time it changes.
        currentAddress.bind(Bindings.createStringBinding(()->ipProperty.getValue(String.class),ipProperty.valueProperty()));
    }

    public void updateStatus() {
        String text = currentAddress.get();
        setText(text);
    }
}
