/*
 * Dims this "4 FS" indicator to half opacity unless the device's madiOutputFS property holds the
 * FS_4 rate code; setup colours it white, the same colour Madi1OutputInfoLed uses for FS_4 output.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.home.outputfslabel;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultRectangularLed;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class OutputFS4Label extends DefaultRectangularLed {

    private PropertyFX madiOutputFS;

    public OutputFS4Label(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 45, "4 FS");
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setWhite();
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        madiOutputFS = virtualDeviceFX.getProperty("madiOutputFS");
    }

    @Override
    public void updateStatus() {
        // Requires linkToProperties to have bound madiOutputFS; only an exact match with the FS_4
        // code gives full opacity, and every other value gives 0.5.
        if (madiOutputFS.getValue().equals(MadiSRCData.Rate.FS_4.getCode())) {
            setOpacity(1);
        } else {
            setOpacity(0.5);
        }
    }
}
