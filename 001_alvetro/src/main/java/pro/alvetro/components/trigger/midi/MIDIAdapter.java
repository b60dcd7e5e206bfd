/*
 * Connects a manager to a MIDI device. The wrapped Info names a device that transmits, and a
 * receiving device with the same name and version is looked up as its partner. Starting the
 * adapter opens the transmitting device and forwards each incoming message to the manager's parse
 * on the JavaFX thread. It then opens the partner if one was found. Two adapters are equal when
 * both device infos are equal.
 */
package pro.alvetro.components.trigger.midi;

import java.util.List;
import java.util.Objects;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiDevice.Info;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.trigger.core.AdapterInterface;
import pro.alvetro.domain.utils.ThreadHelper;

public class MIDIAdapter implements AdapterInterface{
	
	public static final String MIDI_IN = "midiInterface";
	
	private final Info outputInterface;
	private final Info inputInterface;
	private final MIDIManager manager;
	private MidiDevice outputDevice;
	private MidiDevice inputDevice;
	
	public MIDIAdapter(Info outputInterface, MIDIManager manager) {
		this.outputInterface = outputInterface;
		this.manager = manager;
		this.inputInterface = getInputInterfaceIfAvailable();
	}

	/**
	 * Matches on name and version only, unlike getMidiDeviceFromInfo, which also checks the
	 * vendor. Null means no partner, and startInterface then skips the input side.
	 */
	private Info getInputInterfaceIfAvailable() {
		for(Info device : MIDIManager.getInputDevices() ) {
			String name = this.outputInterface.getName();
			if(Objects.equals(device.getName(), name)
			&& Objects.equals(device.getVersion(), this.outputInterface.getVersion())) {
				return device;
			}
		}
		return null;
	}
	
	public Info getOutputInterfaceInfo() {
		return outputInterface;
	}
	
	public MidiDevice getInputDevice() {
		return inputDevice;
	}

	@Override
	public void startInterface() {
		try {
			MidiDevice outputDevice = getMidiDeviceFromInfo(outputInterface,MIDIManager.getOutputDevices());
			// A device that is already open is neither reopened nor wired, and outputDevice is
			// then left unset.
			if(!outputDevice.isOpen()) {
				outputDevice.open();
				this.outputDevice = outputDevice;
				outputDevice.getTransmitter().setReceiver(new Receiver() {
					@Override
					public void send(MidiMessage message, long timeStamp) {
						try {
							// Moves the work off the MIDI callback thread, so parse and whatever
							// it posts run on the JavaFX thread.
							ThreadHelper.moveToFXThread(()-> {
								manager.parse(message);	
							});
						} catch (Exception e) {
							LogManager.getLogger().error(e.getMessage(), e);
						}
					}

					@Override
					public void close() {
						//not implemented
					}
				});
			}
		} catch (MidiUnavailableException e) {
			// No matching device, or one that could not be opened, turns the manager virtual
			// instead of failing.
			manager.setVirtual();
			LogManager.getLogger().error("unable to open midi interface, manager set to virtual "+e.getMessage());
		}
		if(inputInterface == null)  {
			return;
		}
		try {
			this.inputDevice = getMidiDeviceFromInfo(inputInterface,MIDIManager.getInputDevices());
			if(!inputDevice.isOpen()) {
				inputDevice.open();
			}
		} catch (MidiUnavailableException e) {
			LogManager.getLogger().error(e.getMessage(), e);
		}
	}

	@Override
	public void stopInterface() {
		// stopInterface and getDescription both need a successful startInterface, as outputDevice
		// is only set there.
		outputDevice.close();
		if(this.inputDevice != null)
			this.inputDevice.close();
	}

	@Override
	public String getDescription() {
		return outputDevice.getDeviceInfo().getName();
	}
	
	/**
	 * Throws MidiUnavailableException when no listed device has the same name, vendor and version.
	 */
	private MidiDevice getMidiDeviceFromInfo(Info deviceInfo, List<Info> availableDevices) throws MidiUnavailableException {
		for(Info outputDevice : availableDevices) {
			if(	outputDevice.getName().equals(deviceInfo.getName()) 
			&& 	outputDevice.getVendor().equals(deviceInfo.getVendor()) 
			&&  outputDevice.getVersion().equals(deviceInfo.getVersion())){
				return MidiSystem.getMidiDevice(outputDevice);
			}
		}
		throw new MidiUnavailableException();
	}

	@Override
	public boolean equals(Object obj) {
		if( !(obj instanceof MIDIAdapter toCompare))
			return false;
		return Objects.equals(toCompare.outputInterface, this.outputInterface) 
			&& Objects.equals(toCompare.inputInterface, this.inputInterface);
	}
}
