/*
 * Labels an indexed DSP licence LED with the range of four channels it covers.
 */
package pro.alvetro.directout.gui.ace.controls.led.settings.license;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceFIRLicenseLed extends AceDspLicenseLed {

    public AceFIRLicenseLed(VirtualDeviceFX virtualDeviceFX, int idx) {
        super(virtualDeviceFX, idx);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        int idx = (Integer)getParameters().get("idx");
        // Each index covers four channels, so index 2 gives from = 8 and the label "9-12".
        int from = idx * 4;

        setText((from + 1) + "-" + (from + 4));
    }
}
