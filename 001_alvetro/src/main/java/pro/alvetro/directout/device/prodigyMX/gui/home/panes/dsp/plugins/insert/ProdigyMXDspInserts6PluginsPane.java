/*
 * Shows inserts 81 to 96, because startingNumber 80 makes the base pane read facade indices 80 to
 * 95.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.plugins.insert;

import pro.alvetro.directout.device.prodigyMX.gui.home.ProdigyMXHome;

public class ProdigyMXDspInserts6PluginsPane extends ProdigyMXDspInsertsBasePane {

    public ProdigyMXDspInserts6PluginsPane(final ProdigyMXHome home) {
        super(home, 80);
    }

}
