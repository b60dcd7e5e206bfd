/*
 * Grid for IIR equalizers 33–64. subList(32, 64) requires at least 64 entries. It uses the longer
 * base constructor with 8, 4 and 32, where 32 equals the sublist's start.
 */
package pro.alvetro.directout.device.ace.gui.home.tab.dsp.plugin.eq.iir;

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.home.tab.dsp.plugin.AceDspBasePluginTab;

public class AceDspIirEqualizerPluginsTab64 extends AceDspBasePluginTab {
    public AceDspIirEqualizerPluginsTab64(AceHome home) {
        super(home, AceData.PluginType.IIR_EQUALIZER, AceFacade.getInstance(home.getVirtualDeviceFX()).getDspFacade().getIirEqualizers().subList(32, 64), 8, 4, 32);
    }
}
