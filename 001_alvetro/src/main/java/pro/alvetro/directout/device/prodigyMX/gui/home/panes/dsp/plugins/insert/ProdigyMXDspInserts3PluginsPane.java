/*
 * Shows inserts 33 to 48, because startingNumber 32 makes the base pane read facade indices 32 to
 * 47.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.plugins.insert;

import pro.alvetro.directout.device.prodigyMX.gui.home.ProdigyMXHome;

public class ProdigyMXDspInserts3PluginsPane extends ProdigyMXDspInsertsBasePane {

    public ProdigyMXDspInserts3PluginsPane(final ProdigyMXHome home) {
        super(home, 32);
    }

}
