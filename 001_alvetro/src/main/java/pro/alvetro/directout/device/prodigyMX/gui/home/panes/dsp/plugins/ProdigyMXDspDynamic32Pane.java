/*
 * Shows dynamics facades 0 to 31 with the base pane's default 8 by 4 layout and offset 0. The
 * subList is a view and throws if fewer than 32 dynamics exist.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.plugins;

import pro.alvetro.directout.device.prodigyMX.ProdigyMXData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.gui.home.ProdigyMXHome;

public class ProdigyMXDspDynamic32Pane extends ProdigyMXDspBasePluginPane {

    public ProdigyMXDspDynamic32Pane(ProdigyMXHome home) {
        super(
                home,
                ProdigyMXData.PluginType.DYNAMIC,
                ProdigyMXFacade.getInstance(home.getVirtualDeviceFX()).getDspFacade().getDynamics().subList(0, 32)
        );
    }

}
