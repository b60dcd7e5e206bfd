/*
 * Shows inserts 1 to 16, because startingNumber 0 makes the base pane read facade indices 0 to 15.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.plugins.insert;

import pro.alvetro.directout.device.prodigyMX.gui.home.ProdigyMXHome;

public class ProdigyMXDspInserts1PluginsPane extends ProdigyMXDspInsertsBasePane {

    public ProdigyMXDspInserts1PluginsPane(final ProdigyMXHome home) {
        super(home, 0);
    }

}
