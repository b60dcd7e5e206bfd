/*
 * Insert page for inserts 113 to 128. Starting number 112 maps its rows to list indices 112 to
 * 127.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.plugins.insert;

import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;

public class ProdigyMPDspInserts8PluginsPane extends ProdigyMPDspInsertsBasePane {

    public ProdigyMPDspInserts8PluginsPane(ProdigyMPHome home) {
        super(home, 112);
    }
}
