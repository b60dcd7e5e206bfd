/*
 * Builds the MADI2 source output dark box: it passes 0 to the base box, and initControls creates
 * one on/off LED on module 0 for each of slots 0 and 1.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.output;

import pro.alvetro.directout.gui.prodigy.formats.output.madi2src.Madi2SrcOutDarkBox;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCMadi2SrcOutDarkBox extends Madi2SrcOutDarkBox {

    public ProdigyMCMadi2SrcOutDarkBox(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 0);
    }

    @Override
    protected void initControls(VirtualDeviceFX virtualDeviceFX) {
        // onOffLed drives slot 0 and onOffLed1 drives slot 1.
        this.onOffLed = new ProdigyMCMadi2SrcOutDarkOnOffLed(virtualDeviceFX, 0, 0);
        this.onOffLed1 = new ProdigyMCMadi2SrcOutDarkOnOffLed(virtualDeviceFX, 0, 1);
    }
}
