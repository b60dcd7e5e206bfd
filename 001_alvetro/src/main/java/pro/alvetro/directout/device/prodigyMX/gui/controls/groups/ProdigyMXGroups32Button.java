/*
 * A toggle button that flips the "groups32Visible" GUI property of the device. linkToProperties
 * must run before the button is clicked or updateStatus is called, because groups32Visible stays
 * null until then. updateStatus copies the property back into the selected state.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.groups;

import javafx.scene.text.TextAlignment;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultToggleButton;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXGroups32Button extends DefaultToggleButton {

    private PropertyFX groups32Visible;

    public ProdigyMXGroups32Button(final VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "Groups\n17-32");
    }

    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setPrefSize(85, 45);
        setTextAlignment(TextAlignment.CENTER);
    }

    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        groups32Visible = virtualDeviceFX.getGuiProperty("groups32Visible");
        setOnAction(event -> {
            // Reads the current Boolean value and writes its negation.
            groups32Visible.setValue(!groups32Visible.getValue(Boolean.class));
        });
    }

    public void updateStatus() {
        setSelected(groups32Visible.getValue(Boolean.class));
    }
}
