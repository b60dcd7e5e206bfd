/*
 * Label showing the device's "ramUsed" status property. updateStatus formats the value with two
 * decimals followed by a percent sign.
 */
package pro.alvetro.alvetro.device.bridgemanager.gui.controls.label;

import java.util.Locale;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class RAMUsedLbl extends DefaultLabel {

    private PropertyFX ramUsed;

    public RAMUsedLbl(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        ramUsed = virtualDeviceFX.getStatusProperty("ramUsed");
    }

    @Override
    public void updateStatus() {
        // The value must be a Double, or the cast fails. For example, 63.0 shows as "63.00%",
        // using the default locale's decimal separator.
        setText(String.format(Locale.getDefault(),"%.2f", (Double) ramUsed.getValue()) + "%");
    }
}
