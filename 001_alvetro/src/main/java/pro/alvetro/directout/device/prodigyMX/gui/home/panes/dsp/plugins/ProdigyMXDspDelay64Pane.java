/*
 * Shows delay facades 32 to 63 as a subList view, with layout 8 by 4 and an idxOffset of 32 that
 * matches the slice start. The delay list must hold at least 64 entries.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.plugins;

import pro.alvetro.directout.device.prodigyMX.ProdigyMXData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.gui.home.ProdigyMXHome;

public class ProdigyMXDspDelay64Pane extends ProdigyMXDspBasePluginPane {

    public ProdigyMXDspDelay64Pane(ProdigyMXHome home) {
        super(
                home,
                ProdigyMXData.PluginType.DELAY,
                ProdigyMXFacade.getInstance(home.getVirtualDeviceFX()).getDspFacade().getDelays().subList(32, 64),
                8,
                4,
                32
        );
    }

}
