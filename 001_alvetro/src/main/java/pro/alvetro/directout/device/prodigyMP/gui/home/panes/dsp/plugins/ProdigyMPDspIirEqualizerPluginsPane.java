/*
 * IIR equalizer page. It fetches the IIR equalizer facades from the ProdigyMPDspFacade instance
 * for the home's virtual device and passes them, tagged IIR_EQUALIZER, to the base pane's default
 * 8 by 4 grid.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.plugins;

import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;

public class ProdigyMPDspIirEqualizerPluginsPane extends ProdigyMPDspBasePluginPane {

    public ProdigyMPDspIirEqualizerPluginsPane(ProdigyMPHome home) {
        super(home,
                ProdigyMPData.PluginType.IIR_EQUALIZER,
                ProdigyMPDspFacade.getInstance(home.getVirtualDeviceFX()).getIirEqualizers()
        );
    }
}
