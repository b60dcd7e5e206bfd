/*
 * Grid for the first 32 dynamics. subList(0, 32) is a view of entries 0–31 and throws if the
 * facade holds fewer than 32 dynamics.
 */
package pro.alvetro.directout.device.ace.gui.home.tab.dsp.plugin.dynamic;

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.home.tab.dsp.plugin.AceDspBasePluginTab;

public class AceDspDynamicPluginsTab32 extends AceDspBasePluginTab {
    public AceDspDynamicPluginsTab32(AceHome home) {
        super(home, AceData.PluginType.DYNAMIC, AceFacade.getInstance(home.getVirtualDeviceFX()).getDspFacade().getDynamics().subList(0, 32));
    }
}
