/*
 * Grid for dynamics 33–64. subList(32, 64) needs at least 64 entries. It passes 8, 4 and 32 to the
 * base class's longer constructor, and the trailing 32 equals the sublist's start index.
 */
package pro.alvetro.directout.device.ace.gui.home.tab.dsp.plugin.dynamic;

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.home.tab.dsp.plugin.AceDspBasePluginTab;

public class AceDspDynamicPluginsTab64 extends AceDspBasePluginTab {
    public AceDspDynamicPluginsTab64(AceHome home) {
        super(home, AceData.PluginType.DYNAMIC, AceFacade.getInstance(home.getVirtualDeviceFX()).getDspFacade().getDynamics().subList(32, 64), 8, 4, 32);
    }
}
