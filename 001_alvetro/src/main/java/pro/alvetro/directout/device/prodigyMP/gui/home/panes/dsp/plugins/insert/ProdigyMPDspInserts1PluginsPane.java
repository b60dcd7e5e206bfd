/*
 * Insert page for inserts 1 to 16. Starting number 0 maps its rows to list indices 0 to 15.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.plugins.insert;

import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;

public class ProdigyMPDspInserts1PluginsPane extends ProdigyMPDspInsertsBasePane {

    public ProdigyMPDspInserts1PluginsPane(ProdigyMPHome home) {
        super(home, 0);
    }

}
