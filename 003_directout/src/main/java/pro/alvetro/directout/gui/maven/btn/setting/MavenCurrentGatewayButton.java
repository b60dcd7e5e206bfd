/*
 * Displays the device's current gateway address on a read-only 139 by 30 button; linkToProperties
 * keeps the "currentGateway" status property and updateStatus copies its String value into the
 * label unchanged.
 */
package pro.alvetro.directout.gui.maven.btn.setting;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenCurrentGatewayButton extends DefaultReadOnlyButton {

    private PropertyFX currentGateway;

    public MavenCurrentGatewayButton(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        GUIHelper.setPrefSize(this, 139, 30);
        // Turns on the parent's copy option for this label.
        setCopyEnabled(true);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        currentGateway = virtualDeviceFX.getStatusProperty("currentGateway");
    }

    @Override
    public void updateStatus() {
        String text = currentGateway.getValue(String.class);

        setText(text);
    }
}
