/*
 * Shows inserts 97 to 112, because startingNumber 96 makes the base pane read facade indices 96 to
 * 111.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.plugins.insert;

import pro.alvetro.directout.device.prodigyMX.gui.home.ProdigyMXHome;

public class ProdigyMXDspInserts7PluginsPane extends ProdigyMXDspInsertsBasePane {

    public ProdigyMXDspInserts7PluginsPane(final ProdigyMXHome home) {
        super(home, 96);
    }

}
