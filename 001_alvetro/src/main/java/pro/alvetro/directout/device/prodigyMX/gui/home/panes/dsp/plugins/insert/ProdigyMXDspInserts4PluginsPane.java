/*
 * Shows inserts 49 to 64, because startingNumber 48 makes the base pane read facade indices 48 to
 * 63.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.plugins.insert;

import pro.alvetro.directout.device.prodigyMX.gui.home.ProdigyMXHome;

public class ProdigyMXDspInserts4PluginsPane extends ProdigyMXDspInsertsBasePane {

    public ProdigyMXDspInserts4PluginsPane(final ProdigyMXHome home) {
        super(home, 48);
    }

}
