/*
 * Input fader panel at offset 32, covering channels 33 to 64 and slots 5 to 8.
 */
package pro.alvetro.directout.device.prodigyMIDI.gui.home.panes.slots;

import pro.alvetro.directout.device.prodigyMIDI.gui.home.ProdigyMIDIHome;

public class ProdigyMIDISlots2InPane extends ProdigyMIDISlotsInputFaderPanel {

	public ProdigyMIDISlots2InPane(final ProdigyMIDIHome home) {
		super(home,32);
	}


}
