/*
 * Read-only, copyable button showing the "currentGateway" status text. It is hidden for device
 * versions matched as old below. linkToProperties supplies the property that updateStatus copies
 * into the text.
 */
package pro.alvetro.directout.gui.prodigy.settings;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class CurrentGatewayButton extends DefaultReadOnlyButton {
    private PropertyFX currentGateway;

    public CurrentGatewayButton(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        currentGateway = virtualDeviceFX.getStatusProperty("currentGateway");
    }

    public void updateStatus() {
        setText(currentGateway.getValue());
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, 139, 30);
        setCopyEnabled(true);
        // Visibility is decided once, from the version read during setup.
        setVisible(!oldCoredVersion(virtualDeviceFX));
    }

    private boolean oldCoredVersion(VirtualDeviceFX virtualDeviceFX) {
        PropertyFX coredVersion = virtualDeviceFX.getStatusProperty("coredVersion");
        String coredVersionValue = coredVersion.getValue(String.class);
        // Old means v0.x.y, v1.x.y, or v2.0 through v2.4. So "v2.4.7" is old, while "v2.5.0",
        // "v2.10.0" and "v3.1.0" are not. A value without the leading "v" is never old.
        String versionRegex = "(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-4]\\.\\d+)";
        // Trimming drops surrounding spaces before the whole-string match.
        boolean oldCored = coredVersionValue.trim().matches(versionRegex);
        return oldCored;
    }
}
