/*
 * Wraps a raw MIDI byte array in a concrete javax.sound.midi MidiMessage.
 */
package pro.alvetro.components.trigger.midi;

import javax.sound.midi.MidiMessage;

class AlvetroMidiMessage extends MidiMessage{

	protected AlvetroMidiMessage(byte[] data) {
		super(data);
	}

	@Override
	public Object clone() {
		return null;
	}

}
