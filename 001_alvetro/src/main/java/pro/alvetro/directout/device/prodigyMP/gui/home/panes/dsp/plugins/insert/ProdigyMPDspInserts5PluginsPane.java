/*
 * Insert page for inserts 65 to 80. Starting number 64 maps its rows to list indices 64 to 79.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.plugins.insert;

import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;

public class ProdigyMPDspInserts5PluginsPane extends ProdigyMPDspInsertsBasePane {

    public ProdigyMPDspInserts5PluginsPane(ProdigyMPHome home) {
        super(home, 64);
    }
}
