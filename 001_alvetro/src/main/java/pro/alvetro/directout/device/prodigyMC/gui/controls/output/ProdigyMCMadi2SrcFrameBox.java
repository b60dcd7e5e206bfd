/*
 * Builds the MADI2 source frame box. initControls creates a frame-type combo and a legacy
 * frame-type combo for slots 0 and 1, all on module 0, and the facade lookup points at this
 * device's DSP facade.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.output;

import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.gui.prodigy.formats.output.madi2src.Madi2SrcFrameBox;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCMadi2SrcFrameBox extends Madi2SrcFrameBox {

    public ProdigyMCMadi2SrcFrameBox(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 0);
    }

    @Override
    protected void initControls(VirtualDeviceFX virtualDeviceFX) {
        // The base fields are filled in pairs, slot 0 and then slot 1, and the legacy combos take
        // the same module and slot as the regular ones.
        this.frameTypeCmb1 = new ProdigyMCMadi2SrcFrameTypeCmb(virtualDeviceFX, 0, 0);
        this.frameTypeCmb2 = new ProdigyMCMadi2SrcFrameTypeCmb(virtualDeviceFX, 0, 1);
        this.legacyFrameTypeCmb1 = new ProdigyMCMadi2SrcLegacyFrameTypeCmb(virtualDeviceFX, 0, 0);
        this.legacyFrameTypeCmb2 = new ProdigyMCMadi2SrcLegacyFrameTypeCmb(virtualDeviceFX, 0, 1);
    }

    /**
     * This returns the same MADI2 facade for any module value.
     */
    @Override
    protected BasicMadi2ModuleFacade getMadi2SrcModuleFacade(VirtualDeviceFX virtualDeviceFX, int module) {
        return ProdigyMCDspFacade.getInstance(virtualDeviceFX).getMadi2ModuleFacade();
    }
}
