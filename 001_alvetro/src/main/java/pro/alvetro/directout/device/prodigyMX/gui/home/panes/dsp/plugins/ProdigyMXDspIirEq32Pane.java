/*
 * Shows IIR equalizer facades 0 to 31 with the base pane's default 8 by 4 layout and offset 0. The
 * subList is a view and throws if fewer than 32 equalizers exist.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.plugins;

import pro.alvetro.directout.device.prodigyMX.ProdigyMXData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.gui.home.ProdigyMXHome;

public class ProdigyMXDspIirEq32Pane extends ProdigyMXDspBasePluginPane {

    public ProdigyMXDspIirEq32Pane(ProdigyMXHome home) {
        super(
                home,
                ProdigyMXData.PluginType.IIR_EQUALIZER,
                ProdigyMXFacade.getInstance(home.getVirtualDeviceFX()).getDspFacade().getIirEqualizers().subList(0, 32)
        );
    }

}
