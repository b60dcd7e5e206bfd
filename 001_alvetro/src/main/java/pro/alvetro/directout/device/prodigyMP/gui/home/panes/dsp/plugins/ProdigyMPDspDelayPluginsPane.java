/*
 * Delay page. It fetches the delay facades from the ProdigyMPDspFacade instance for the home's
 * virtual device and hands them, tagged DELAY, to the base pane's default 8 by 4 grid.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.plugins;

import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;

public class ProdigyMPDspDelayPluginsPane extends ProdigyMPDspBasePluginPane {

    public ProdigyMPDspDelayPluginsPane(ProdigyMPHome home) {
        super(home,
                ProdigyMPData.PluginType.DELAY,
                ProdigyMPDspFacade.getInstance(home.getVirtualDeviceFX()).getDelays()
        );
    }
}
