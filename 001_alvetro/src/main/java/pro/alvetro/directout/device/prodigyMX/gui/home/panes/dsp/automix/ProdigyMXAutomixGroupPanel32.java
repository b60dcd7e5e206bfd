/*
 * Panel for the first block of flex channels, indices 0 to 31, with offset zero.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.automix;

import pro.alvetro.directout.device.prodigyMX.gui.home.ProdigyMXHome;

public class ProdigyMXAutomixGroupPanel32 extends ProdigyMXAutomixGroupPanel {

    public ProdigyMXAutomixGroupPanel32(ProdigyMXHome home) {
        super(home);
    }

    @Override
    protected int getFirstIndex() {
        return 0;
    }
}
