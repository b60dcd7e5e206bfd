/*
 * Text field for editing the device's netmask. The border check validates the mask together with
 * the device's current IP address, not on its own, and DHCP being enabled suppresses the red
 * border. As in the other address fields, linkToProperties must run before updateStatus, because
 * it sets the property read there and the action that sends the text through setIpNetmask.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.fields;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyStringProperty;

import org.apache.commons.net.util.SubnetUtils;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultTextField;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3IpNetmaskTextField extends DefaultTextField {

    @DefaultListenable
    private ReadOnlyStringProperty labelProperty;

    public Andiamo3IpNetmaskTextField(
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
                            String mask = getText();
                            Andiamo3Facade andiamo3Facade = Andiamo3Facade.getInstance(virtualDeviceFX);
                            // The address comes from the facade, not from the IP text field, and
                            // is only read when the mask text changes, so editing the IP alone
                            // does not refresh this border.
                            String ipAddress = andiamo3Facade.getIpAddress();
                            String style;
                            if (
                                    isValidSubnet(mask, ipAddress) ||
                                            andiamo3Facade.isDhcpEnable()
                            ) {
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
        labelProperty = andiamo3Facade.ipNetmaskProperty();
        setAction(
                () -> andiamo3Facade.setIpNetmask(getText())
        );
    }

    public void updateStatus() {
        setText(labelProperty.get());
    }

    /**
     * SubnetUtils is built only for its validation. An IllegalArgumentException from either the
     * address or the mask is reported as invalid, and the instance is discarded.
     */
    private boolean isValidSubnet(String subnet, String ip) {
        try {
            new SubnetUtils(ip, subnet);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

}
