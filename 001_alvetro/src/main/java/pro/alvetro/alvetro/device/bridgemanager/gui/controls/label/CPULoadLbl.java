/*
 * Label showing the device's "cpuLoad" status property. updateStatus formats the value with two
 * decimals followed by a percent sign.
 */
package pro.alvetro.alvetro.device.bridgemanager.gui.controls.label;

import java.util.Locale;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class CPULoadLbl extends DefaultLabel {

    private PropertyFX cpuLoad;

    public CPULoadLbl(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        cpuLoad = virtualDeviceFX.getStatusProperty("cpuLoad");
    }

    @Override
    public void updateStatus() {
        // The value must be a Double, or the cast fails. For example, 12.345 shows as "12.35%" in
        // the default locale (and "12,35%" where the comma is the decimal mark).
        setText(String.format(Locale.getDefault(),"%.2f", (Double) cpuLoad.getValue()) + "%");
    }
}
