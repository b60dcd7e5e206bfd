/*
 * Builds the MADI2 source output-format box: it passes 0 to the base box, and initControls creates
 * two format combos through the device-specific combo class, one for slot 0 and one for slot 1.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.output;

import pro.alvetro.directout.gui.prodigy.formats.output.madi2src.Madi2SrcFormatBox;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCMadi2SrcFormatBox extends Madi2SrcFormatBox {

    public ProdigyMCMadi2SrcFormatBox(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 0);
    }

    @Override
    protected void initControls(VirtualDeviceFX virtualDeviceFX) {
        this.formatCmb1 = new ProdigyMCMadi2SrcFormatCmb(virtualDeviceFX, 0);
        this.formatCmb2 = new ProdigyMCMadi2SrcFormatCmb(virtualDeviceFX, 1);
    }
}
