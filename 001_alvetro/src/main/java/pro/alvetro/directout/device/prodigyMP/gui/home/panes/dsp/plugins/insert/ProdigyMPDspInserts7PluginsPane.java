/*
 * Insert page for inserts 97 to 112. Starting number 96 maps its rows to list indices 96 to 111.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.plugins.insert;

import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;

public class ProdigyMPDspInserts7PluginsPane extends ProdigyMPDspInsertsBasePane {

    public ProdigyMPDspInserts7PluginsPane(ProdigyMPHome home) {
        super(home, 96);
    }
}
