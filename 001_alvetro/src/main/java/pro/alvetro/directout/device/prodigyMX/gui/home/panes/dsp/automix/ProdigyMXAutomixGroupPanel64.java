/*
 * Panel for the second block of flex channels: offset 32 maps fader 0 to channel 32 and fader 31
 * to channel 63.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.automix;

import pro.alvetro.directout.device.prodigyMX.gui.home.ProdigyMXHome;

public class ProdigyMXAutomixGroupPanel64 extends ProdigyMXAutomixGroupPanel {

    public ProdigyMXAutomixGroupPanel64(ProdigyMXHome home) {
        super(home);
    }

    @Override
    protected int getFirstIndex() {
        return 32;
    }

}
