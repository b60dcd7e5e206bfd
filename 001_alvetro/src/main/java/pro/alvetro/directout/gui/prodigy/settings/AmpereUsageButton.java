/*
 * Read-only button showing the "iMain" status value with two decimals. linkToProperties must run
 * before updateStatus, which reformats the text on each call.
 */
package pro.alvetro.directout.gui.prodigy.settings;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AmpereUsageButton extends DefaultReadOnlyButton {
    private PropertyFX ampere;

    public AmpereUsageButton(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        ampere = virtualDeviceFX.getStatusProperty("iMain");
    }

    public void updateStatus() {
        // The cast hands the value to format as one argument; for example, 1.5 shows as "1.50".
        setText(String.format("%.2f", (Object) ampere.getValue()));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        // Min, max and pref are all equal, so the button stays at exactly 100 by 30.
        setMinSize(100, 30);
        setMaxSize(100, 30);
        setPrefSize(100, 30);
    }
}
