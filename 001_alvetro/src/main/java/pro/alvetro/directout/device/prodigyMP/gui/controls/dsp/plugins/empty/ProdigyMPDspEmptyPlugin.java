/*
 * A DSP plugin tile with no facade that passes false for both the snapshot-wrap and context-menu
 * flags.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.plugins.empty;

import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.plugins.base.ProdigyMPDspPlugin;

public class ProdigyMPDspEmptyPlugin extends ProdigyMPDspPlugin {

    public ProdigyMPDspEmptyPlugin() {
        super(null, false, false);
    }
}
