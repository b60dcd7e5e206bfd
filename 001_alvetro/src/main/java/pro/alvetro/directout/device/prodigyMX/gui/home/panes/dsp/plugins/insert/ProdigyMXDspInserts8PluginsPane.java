/*
 * Shows inserts 113 to 128, because startingNumber 112 makes the base pane read facade indices 112
 * to 127.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.plugins.insert;

import pro.alvetro.directout.device.prodigyMX.gui.home.ProdigyMXHome;

public class ProdigyMXDspInserts8PluginsPane extends ProdigyMXDspInsertsBasePane {

    public ProdigyMXDspInserts8PluginsPane(final ProdigyMXHome home) {
        super(home, 112);
    }

}
