/*
 * Insert page for inserts 33 to 48. Starting number 32 maps its rows to list indices 32 to 47.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.plugins.insert;

import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;

public class ProdigyMPDspInserts3PluginsPane extends ProdigyMPDspInsertsBasePane {

    public ProdigyMPDspInserts3PluginsPane(ProdigyMPHome home) {
        super(home, 32);
    }
}
