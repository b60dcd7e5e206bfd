/*
 * Shows inserts 17 to 32, because startingNumber 16 makes the base pane read facade indices 16 to
 * 31.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.plugins.insert;

import pro.alvetro.directout.device.prodigyMX.gui.home.ProdigyMXHome;

public class ProdigyMXDspInserts2PluginsPane extends ProdigyMXDspInsertsBasePane {

    public ProdigyMXDspInserts2PluginsPane(final ProdigyMXHome home) {
        super(home, 16);
    }

}
