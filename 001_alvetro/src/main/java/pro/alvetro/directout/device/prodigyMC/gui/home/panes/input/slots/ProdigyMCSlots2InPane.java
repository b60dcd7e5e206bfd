/*
 * Input fader panel that builds on ProdigySlotsInputFaderPanel with ProdigyMCLineFader faders and
 * the "slots" key. It is identical to the first slots pane except that it passes 32 where that
 * pane passes 0.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.panes.input.slots;

import pro.alvetro.directout.device.prodigyMC.gui.controls.fader.ProdigyMCLineFader;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.panels.slots.ProdigySlotsInputFaderPanel;

public class ProdigyMCSlots2InPane extends ProdigySlotsInputFaderPanel {
    public ProdigyMCSlots2InPane(ProdigyHome home) {
        super(home, ProdigyMCLineFader.class, 32, "slots");
    }
}
