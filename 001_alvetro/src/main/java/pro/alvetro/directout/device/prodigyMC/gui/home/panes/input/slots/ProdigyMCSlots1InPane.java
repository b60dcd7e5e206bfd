/*
 * Input fader panel that builds on ProdigySlotsInputFaderPanel with ProdigyMCLineFader faders and
 * the "slots" key. It is identical to the second slots pane except that it passes 0 where that
 * pane passes 32.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.panes.input.slots;

import pro.alvetro.directout.device.prodigyMC.gui.controls.fader.ProdigyMCLineFader;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.panels.slots.ProdigySlotsInputFaderPanel;

public class ProdigyMCSlots1InPane extends ProdigySlotsInputFaderPanel {
    public ProdigyMCSlots1InPane(ProdigyHome home) {
        super(home, ProdigyMCLineFader.class, 0, "slots");
    }
}
