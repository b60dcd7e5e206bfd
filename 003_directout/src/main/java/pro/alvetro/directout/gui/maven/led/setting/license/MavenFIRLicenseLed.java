/*
 * A DSP license LED whose text names the block of four channels it covers, derived from its
 * zero-based index.
 */
package pro.alvetro.directout.gui.maven.led.setting.license;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenFIRLicenseLed extends MavenDspLicenseLed {

    public MavenFIRLicenseLed(VirtualDeviceFX virtualDeviceFX, int idx) {
        super(virtualDeviceFX, idx);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        int idx = (int) getParameters().get("idx");
        // For example, index 0 gives "1-4" and index 2 gives "9-12".
        int from = idx * 4;
        setText("" + (from + 1) + "-" + (from + 4));
    }
}
