/*
 * Insert page for inserts 17 to 32. Starting number 16 maps its rows to list indices 16 to 31.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.plugins.insert;

import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;

public class ProdigyMPDspInserts2PluginsPane extends ProdigyMPDspInsertsBasePane {

    public ProdigyMPDspInserts2PluginsPane(ProdigyMPHome home) {
        super(home, 16);
    }

}
