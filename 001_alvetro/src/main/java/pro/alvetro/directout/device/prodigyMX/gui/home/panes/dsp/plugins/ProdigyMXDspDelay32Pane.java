/*
 * Shows delay facades 0 to 31 with the base pane's default 8 by 4 layout and offset 0. The subList
 * is a view of the facade list and throws if fewer than 32 delays exist.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.plugins;

import pro.alvetro.directout.device.prodigyMX.ProdigyMXData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.gui.home.ProdigyMXHome;

public class ProdigyMXDspDelay32Pane extends ProdigyMXDspBasePluginPane {

    public ProdigyMXDspDelay32Pane(ProdigyMXHome home) {
        super(
                home,
                ProdigyMXData.PluginType.DELAY,
                ProdigyMXFacade.getInstance(home.getVirtualDeviceFX()).getDspFacade().getDelays().subList(0, 32)
        );
    }

}
