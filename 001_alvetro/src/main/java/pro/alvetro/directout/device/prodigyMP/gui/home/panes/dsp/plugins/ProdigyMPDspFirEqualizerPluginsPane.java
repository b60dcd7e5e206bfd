/*
 * FIR equalizer page. It fetches the FIR equalizer facades from the ProdigyMPDspFacade instance
 * for the home's virtual device and passes them, tagged FIR_EQUALIZER, to the base pane's default
 * 8 by 4 grid.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.plugins;

import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;

public class ProdigyMPDspFirEqualizerPluginsPane extends ProdigyMPDspBasePluginPane {

    public ProdigyMPDspFirEqualizerPluginsPane(ProdigyMPHome home) {
        super(home,
                ProdigyMPData.PluginType.FIR_EQUALIZER,
                ProdigyMPDspFacade.getInstance(home.getVirtualDeviceFX()).getFirEqualizers()
        );
    }
}
