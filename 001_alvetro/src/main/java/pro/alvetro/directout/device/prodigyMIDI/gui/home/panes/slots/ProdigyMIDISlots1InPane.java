/*
 * Input fader panel at offset 0, covering channels 1 to 32 and slots 1 to 4.
 */
package pro.alvetro.directout.device.prodigyMIDI.gui.home.panes.slots;

import pro.alvetro.directout.device.prodigyMIDI.gui.home.ProdigyMIDIHome;

public class ProdigyMIDISlots1InPane extends ProdigyMIDISlotsInputFaderPanel {

	public ProdigyMIDISlots1InPane(final ProdigyMIDIHome home) {
		super(home,0);
	}


}
