/*
 * Insert page for inserts 81 to 96. Starting number 80 maps its rows to list indices 80 to 95.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.plugins.insert;

import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;

public class ProdigyMPDspInserts6PluginsPane extends ProdigyMPDspInsertsBasePane {

    public ProdigyMPDspInserts6PluginsPane(ProdigyMPHome home) {
        super(home, 80);
    }
}
