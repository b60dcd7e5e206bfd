/*
 * Adapts the shared Prodigy MADI redundancy tab to the MC model by supplying the MC module facade
 * and the MC constants.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.tabs;

import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.controller.json.prodigy.domain.constants.ProdigyMCConstants;
import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.device.prodigyMC.gui.home.ProdigyMCHome;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.gui.prodigy.redundancy.ProdigyGeneralMadiRedundancyTab;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCGeneralMadiRedundancyTab extends ProdigyGeneralMadiRedundancyTab {


    public ProdigyMCGeneralMadiRedundancyTab(ProdigyMCHome home) {
        super(home);
    }



    @Override
    protected BasicMadi2ModuleFacade getModuleFacade(VirtualDeviceFX virtualDeviceFX, int moduleIdx) {
        // The module facade is taken from this device's DSP facade instance.
        return ProdigyMCDspFacade.getInstance(virtualDeviceFX).getMadi2ModuleFacade();
    }

    @Override
    protected ASMConstants getConstants() {
        // Each call builds a new constants object.
        return new ProdigyMCConstants();
    }
}
