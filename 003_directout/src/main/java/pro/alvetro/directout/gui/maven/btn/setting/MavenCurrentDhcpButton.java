/*
 * Shows a device's DHCP mode on a read-only 139 by 30 button: linkToProperties takes the
 * "dhcpEnabled" status property, and updateStatus reads it as a Boolean and writes "AUTO" for true
 * or "STATIC" for false as the label.
 */
package pro.alvetro.directout.gui.maven.btn.setting;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenCurrentDhcpButton extends DefaultReadOnlyButton {


    private PropertyFX currentDhcp;

    public MavenCurrentDhcpButton(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, 139, 30);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // The property is kept in a field, so updateStatus reads its latest value without looking
        // it up again.
        currentDhcp = virtualDeviceFX.getStatusProperty("dhcpEnabled");
    }

    @Override
    public void updateStatus() {
        Boolean dhcpActive = currentDhcp.getValue(Boolean.class);
        String text = dhcpActive ? "AUTO" : "STATIC";
        setText(text);
    }
}
