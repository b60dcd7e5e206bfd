/*
 * Provides the slots input fader panel for the MP home, telling the superclass to use
 * ProdigyMPLineFader controls, the value 0 and the key "slots".
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.input.slots;

import pro.alvetro.directout.device.prodigyMP.gui.controls.fader.ProdigyMPLineFader;
import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;
import pro.alvetro.directout.gui.prodigy.panels.slots.ProdigySlotsInputFaderPanel;

public class ProdigyMPSlotsInPane extends ProdigySlotsInputFaderPanel {
	
	public ProdigyMPSlotsInPane(ProdigyMPHome home) {
		super(home, ProdigyMPLineFader.class, 0, "slots");
	}
	
}
