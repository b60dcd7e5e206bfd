/*
 * Grid for the first 32 delays. subList(0, 32) is a view of entries 0–31 of the facade's delay
 * list and throws if that list holds fewer than 32 entries.
 */
package pro.alvetro.directout.device.ace.gui.home.tab.dsp.plugin.delay;

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.home.tab.dsp.plugin.AceDspBasePluginTab;

public class AceDspDelayPluginsTab32 extends AceDspBasePluginTab {
    public AceDspDelayPluginsTab32(AceHome home) {
        super(home, AceData.PluginType.DELAY, AceFacade.getInstance(home.getVirtualDeviceFX()).getDspFacade().getDelays().subList(0, 32));
    }
}
