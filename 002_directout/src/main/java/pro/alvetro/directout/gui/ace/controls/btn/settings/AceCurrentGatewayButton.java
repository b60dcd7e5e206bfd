/*
 * Shows the device's current gateway as read-only, copyable text read from its "currentGateway"
 * status property.
 */
package pro.alvetro.directout.gui.ace.controls.btn.settings;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceCurrentGatewayButton extends DefaultReadOnlyButton {
    private PropertyFX currentGateway;

    public AceCurrentGatewayButton(VirtualDeviceFX virtualDeviceFX) {
       super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this,139,30);
        // Enables copying of the displayed gateway text.
        this.setCopyEnabled(true);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Must run before updateStatus, which reads the linked property.
        this.currentGateway = virtualDeviceFX.getStatusProperty("currentGateway");
    }

    public void updateStatus() {
        String text = this.currentGateway.getValue(String.class);
        // The status value is shown as it is, with no formatting.
        this.setText(text);
    }
}
