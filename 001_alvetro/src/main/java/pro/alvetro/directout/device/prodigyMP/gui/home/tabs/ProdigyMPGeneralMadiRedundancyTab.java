/*
 * Adapts the general MADI redundancy tab to this device by supplying its module facade and
 * constants through two overrides.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.tabs;

import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.controller.json.prodigy.domain.constants.ProdigyMPConstants;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.gui.prodigy.redundancy.ProdigyGeneralMadiRedundancyTab;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPGeneralMadiRedundancyTab extends ProdigyGeneralMadiRedundancyTab {

    public ProdigyMPGeneralMadiRedundancyTab(ProdigyMPHome home) {
        super(home);
    }

    /**
     * Looks up the DSP facade for the given virtual device and returns its MADI module facade at
     * moduleIdx, so each index maps to one module.
     */
    @Override
    protected BasicMadi2ModuleFacade getModuleFacade(VirtualDeviceFX virtualDeviceFX, int moduleIdx) {
        return ProdigyMPDspFacade.getInstance((virtualDeviceFX)).getMadi2ModuleFacade(moduleIdx);
    }

    /**
     * Returns a new constants object on each call.
     */
    @Override
    protected ASMConstants getConstants() {
        return new ProdigyMPConstants();
    }

}
