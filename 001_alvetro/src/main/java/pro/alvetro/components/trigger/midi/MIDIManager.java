/*
 * Receives MIDI messages from its adapter and lists the system's MIDI devices. Outside learn mode,
 * a message that matches no rule is wrapped and, if its formatter calls it valid, posted on the
 * shared trigger bus. In learn mode, valid messages are collected instead, and an equal one
 * already kept is replaced in place. getOutputDevices keeps devices that can give a transmitter,
 * and getInputDevices those that can give a receiver.
 */
package pro.alvetro.components.trigger.midi;

import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiDevice.Info;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;

import pro.alvetro.components.trigger.core.AbstractTriggerManager;
import pro.alvetro.components.trigger.core.TriggerBusSingleton;

public class MIDIManager extends AbstractTriggerManager<MidiMessage>{

	public MIDIManager() {
	}
	
	public MIDIManager(String name) {
		super(name);
	}

	@Override
	public void parse(MidiMessage toParse) {
		
		if(!isLearnMode) {
			boolean matches = checkIfMatches(toParse);
			if(!matches) {
				MIDIMessage midiMessage = new MIDIMessage(toParse,this);
				if(midiMessage.getFormatter().isValid())
					TriggerBusSingleton.getInstance().getMessageBus().post(midiMessage);
			}	
		}else {
			MIDIMessage midiMessage = new MIDIMessage(toParse,this);
			if(midiMessage.getFormatter().isValid()) {
				// Replacing rather than appending keeps one entry per message, as
				// MIDIMessage.equals defines it, holding the latest one.
				int index = receivedMessages.indexOf(midiMessage);
				if(index < 0) {
					receivedMessages.add(midiMessage);
				}else {
					receivedMessages.set(index, midiMessage);
				}
			}
		}
	}

	public static List<Info> getOutputDevices() { 
		List<MidiDevice.Info> inputs = new ArrayList<>();
		MidiDevice.Info[] infos = MidiSystem.getMidiDeviceInfo();
		for(MidiDevice.Info info : infos) {  
			// A device is kept only if asking for a transmitter does not throw; devices that throw
			// are skipped silently.
			try {
				MidiDevice midiDevice = MidiSystem.getMidiDevice(info);
				midiDevice.getTransmitter();
				inputs.add(info); 
			} catch (MidiUnavailableException e) {
			}
		}
		return inputs;
	}

	public static List<Info> getInputDevices() { 
		List<MidiDevice.Info> outputs = new ArrayList<MidiDevice.Info>();
		MidiDevice.Info[] infos = MidiSystem.getMidiDeviceInfo();
		for(MidiDevice.Info info : infos) {  
			try {
				MidiDevice midiDevice = MidiSystem.getMidiDevice(info);
				midiDevice.getReceiver();
				outputs.add(info); 
			} catch (MidiUnavailableException e) {
			}
		}
		return outputs;
	}
}
