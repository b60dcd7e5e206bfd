/*
 * Grid for the first 32 IIR equalizers. subList(0, 32) views entries 0–31 and throws if fewer than
 * 32 exist.
 */
package pro.alvetro.directout.device.ace.gui.home.tab.dsp.plugin.eq.iir;

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.home.tab.dsp.plugin.AceDspBasePluginTab;

public class AceDspIirEqualizerPluginsTab32 extends AceDspBasePluginTab {
    public AceDspIirEqualizerPluginsTab32(AceHome home) {
        super(home, AceData.PluginType.IIR_EQUALIZER, AceFacade.getInstance(home.getVirtualDeviceFX()).getDspFacade().getIirEqualizers().subList(0, 32));
    }
}
