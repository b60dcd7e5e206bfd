/*
 * Dims this "1 FS" indicator to half opacity unless the device's madiOutputFS property holds the
 * FS_1 rate code; setup colours it green, the same colour Madi1OutputInfoLed uses for FS_1 output.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.home.outputfslabel;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultRectangularLed;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class OutputFS1Label extends DefaultRectangularLed {

    private PropertyFX madiOutputFS;

    public OutputFS1Label(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 45, "1 FS");
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setGreen();
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        madiOutputFS = virtualDeviceFX.getProperty("madiOutputFS");
    }

    @Override
    public void updateStatus() {
        // linkToProperties must run first, or madiOutputFS is still null; any value other than the
        // FS_1 code, including codes for other rates, gives opacity 0.5.
        if (madiOutputFS.getValue().equals(MadiSRCData.Rate.FS_1.getCode())) {
            setOpacity(1);
        } else {
            setOpacity(0.5);
        }
    }
}
