/*
 * The base cubic meter for the device's input ports. It passes fixed sizing arguments to
 * CubicMeter and adds four colour bands: green, yellow, orange and red.
 */
package pro.alvetro.directout.device.m1k2.gui.cubiceye;

import pro.alvetro.components.presentation.util.cubicmeter.CubicMeter;
import pro.alvetro.components.presentation.util.cubicmeter.CubicMeterRange;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;

public abstract class M1k2CubicMeter extends CubicMeter {
    protected VirtualDeviceFX virtualDeviceFX;

    public M1k2CubicMeter(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 18.0, 8, 8);
        // This runs before virtualDeviceFX is assigned, so an override of setColorRanges cannot
        // use that field yet.
        setColorRanges();
        this.virtualDeviceFX = virtualDeviceFX;
    }

    /**
     * Each range gets a colour and two bounds, the larger first; for example, a level of 0.5 falls
     * in the yellow band from 0.40 to 0.65.
     */
    protected void setColorRanges() {
        ranges.add(new CubicMeterRange(ColorManager.green, 0.40, 0.01));
        ranges.add(new CubicMeterRange(ColorManager.yellow, 0.65, 0.40));
        ranges.add(new CubicMeterRange(ColorManager.orange, 0.85, 0.65));
        ranges.add(new CubicMeterRange(ColorManager.red, 1.00, 0.85));
    }
}
