/*
 * Insert page for inserts 49 to 64. Starting number 48 maps its rows to list indices 48 to 63.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.plugins.insert;

import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;

public class ProdigyMPDspInserts4PluginsPane extends ProdigyMPDspInsertsBasePane {

    public ProdigyMPDspInserts4PluginsPane(ProdigyMPHome home) {
        super(home, 48);
    }
}
