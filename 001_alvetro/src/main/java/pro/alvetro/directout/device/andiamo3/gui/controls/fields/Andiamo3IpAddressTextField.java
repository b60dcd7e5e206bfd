/*
 * Text field for editing the device's IP address, with a red border while the text is not a valid
 * IPv4 address. The border is skipped when the device facade reports DHCP as enabled.
 * linkToProperties takes the facade's IP address property as the value source and makes the
 * field's action send the typed text back through setIpAddress. updateStatus copies the current
 * property value into the field. setup binds the border style to the text.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.fields;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyStringProperty;

import org.apache.http.conn.util.InetAddressUtils;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultTextField;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3IpAddressTextField extends DefaultTextField {

    @DefaultListenable
    private ReadOnlyStringProperty labelProperty;

    public Andiamo3IpAddressTextField(
            VirtualDeviceFX virtualDeviceFX,
            DefaultControlParameter... parameters
    ) {
        super(virtualDeviceFX, parameters);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        // The binding depends only on textProperty, so it is recomputed only when the text
        // changes; the DHCP flag is read at that moment rather than observed.
        styleProperty().bind(
                Bindings.createStringBinding(
                        () -> {
                            String ipAddress = getText();
                            Andiamo3Facade andiamo3Facade = Andiamo3Facade.getInstance(virtualDeviceFX);
                            String style;
                            if ( InetAddressUtils.isIPv4Address(ipAddress) || andiamo3Facade.isDhcpEnable() ) {
                                style = "-fx-border-color: none";
                            } else {
                                style = "-fx-border-color: red";
                            }
                            return style;
                        },
                        textProperty()
                )
        );
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        Andiamo3Facade andiamo3Facade = Andiamo3Facade.getInstance(virtualDeviceFX);
        labelProperty = andiamo3Facade.ipAddressProperty();
        // The lambda reads getText() when the action runs, so the value sent is whatever the field
        // holds at that time.
        setAction(
                () -> andiamo3Facade.setIpAddress(getText())
        );
    }

    public void updateStatus() {
        // labelProperty stays null until linkToProperties has run, so calling this first would
        // throw.
        setText(labelProperty.get());
    }

}
