/*
 * Prodigy MX variant of the general MADI redundancy tab. It keeps the parent's behaviour and fills
 * in only three hooks: the module facade lookup, the constants set and the settings pane class.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.tabs;

import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.controller.json.prodigy.domain.constants.ProdigyMXConstants;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.gui.home.ProdigyMXHome;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.settings.ProdigyMXMadiRedundancySettingsPane;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.gui.prodigy.redundancy.ProdigyGeneralMadiRedundancyTab;
import pro.alvetro.directout.gui.prodigy.redundancy.ProdigyMadiRedundancySettingsPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXGeneralMadiRedundancyTab extends ProdigyGeneralMadiRedundancyTab {

    public ProdigyMXGeneralMadiRedundancyTab(ProdigyMXHome home) {
        super(home);
    }

    protected BasicMadi2ModuleFacade getModuleFacade(final VirtualDeviceFX virtualDeviceFX, int moduleIdx) {
        // Walks from the device facade to the network facade at moduleIdx and returns that
        // facade's MADI2 module facade. moduleIdx is passed through without any check here.
        return ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(moduleIdx).getMadi2ModuleFacade();
    }

    @Override
    protected ASMConstants getConstants() {
        return new ProdigyMXConstants();
    }

    @Override
    protected <C extends ProdigyMadiRedundancySettingsPane> Class<C> getMadiRedundancyPaneClass() {
        // This is an unchecked cast through Class<?>. It is correct only while C is
        // ProdigyMXMadiRedundancySettingsPane or one of its supertypes.
        return (Class<C>)(Class<?>) ProdigyMXMadiRedundancySettingsPane.class;
    }
}
