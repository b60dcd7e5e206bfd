/*
 * Shows inserts 65 to 80, because startingNumber 64 makes the base pane read facade indices 64 to
 * 79.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.plugins.insert;

import pro.alvetro.directout.device.prodigyMX.gui.home.ProdigyMXHome;

public class ProdigyMXDspInserts5PluginsPane extends ProdigyMXDspInsertsBasePane {

    public ProdigyMXDspInserts5PluginsPane(final ProdigyMXHome home) {
        super(home, 64);
    }

}
