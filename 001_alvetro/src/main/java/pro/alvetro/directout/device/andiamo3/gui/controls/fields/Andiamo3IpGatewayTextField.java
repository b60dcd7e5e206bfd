/*
 * Text field for editing the device's gateway address, wired like the IP address field: its action
 * sends the text through setIpGateway, and updateStatus loads the facade's gateway property. Its
 * border check has no DHCP exemption. Instead, empty text counts as valid, so a gateway can be
 * left unset.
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

public class Andiamo3IpGatewayTextField extends DefaultTextField {

    @DefaultListenable
    private ReadOnlyStringProperty labelProperty;

    public Andiamo3IpGatewayTextField(
            VirtualDeviceFX virtualDeviceFX,
            DefaultControlParameter... parameters
    ) {
        super(virtualDeviceFX, parameters);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        styleProperty().bind(
                Bindings.createStringBinding(
                        () -> {
                            String gate = getText();
                            String style;
                            if ( gate.equals("") || InetAddressUtils.isIPv4Address(gate)) {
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
        // Requires linkToProperties before updateStatus, which dereferences this property.
        labelProperty = andiamo3Facade.ipGatewayProperty();
        setAction(
                () -> andiamo3Facade.setIpGateway(getText())
        );
    }

    public void updateStatus() {
        setText(labelProperty.get());
    }

}
