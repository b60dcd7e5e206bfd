/*
 * Grid for delays 33–64. subList(32, 64) needs at least 64 entries. It uses the base class's
 * longer constructor with 8, 4 and 32, and the 32 equals the sublist's start index.
 */
package pro.alvetro.directout.device.ace.gui.home.tab.dsp.plugin.delay;

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.home.tab.dsp.plugin.AceDspBasePluginTab;

public class AceDspDelayPluginsTab64 extends AceDspBasePluginTab {
    public AceDspDelayPluginsTab64(AceHome home) {
        super(home, AceData.PluginType.DELAY, AceFacade.getInstance(home.getVirtualDeviceFX()).getDspFacade().getDelays().subList(32, 64), 8, 4, 32);
    }
}
