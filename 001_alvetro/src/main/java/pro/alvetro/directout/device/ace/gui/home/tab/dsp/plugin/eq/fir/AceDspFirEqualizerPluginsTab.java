/*
 * FIR equalizer grid over the facade's whole FIR list rather than a sublist. It passes 4, 4 and 0
 * to the base class's longer constructor, and the 0 equals the list's start index.
 */
package pro.alvetro.directout.device.ace.gui.home.tab.dsp.plugin.eq.fir;

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.home.tab.dsp.plugin.AceDspBasePluginTab;

public class AceDspFirEqualizerPluginsTab extends AceDspBasePluginTab {
    public AceDspFirEqualizerPluginsTab(AceHome home) {
        super(home,
                AceData.PluginType.FIR_EQUALIZER,
                AceFacade.getInstance(home.getVirtualDeviceFX()).getDspFacade().getFirEqualizers(),
                4,
                4,
                0);
    }
}
