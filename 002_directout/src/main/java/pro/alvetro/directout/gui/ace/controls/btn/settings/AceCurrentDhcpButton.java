/*
 * Shows the device's DHCP mode as read-only text, "AUTO" or "STATIC", read from its "dhcpEnabled"
 * status property.
 */
package pro.alvetro.directout.gui.ace.controls.btn.settings;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceCurrentDhcpButton extends DefaultReadOnlyButton {
    private PropertyFX currentDhcp;

    public AceCurrentDhcpButton(VirtualDeviceFX virtualDeviceFX) {
       super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        // The fixed 139 by 30 preferred size is applied after the base setup has run.
        GUIHelper.setPrefSize(this,139,30);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Must run before updateStatus, which reads this field.
        this.currentDhcp = virtualDeviceFX.getStatusProperty("dhcpEnabled");
    }

    public void updateStatus() {
        Boolean dhcpActive = this.currentDhcp.getValue(Boolean.class);
        // A true status value shows AUTO and false shows STATIC.
        String text = (dhcpActive ? "AUTO" : "STATIC");
        this.setText(text);
    }
}
