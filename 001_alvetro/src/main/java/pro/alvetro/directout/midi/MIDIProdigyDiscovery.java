/*
 * Creates one Prodigy.MIDI controller for each preferences port pair whose input and output ports
 * are both present when discovery starts, and disconnects them when it stops. Unlike the scheduled
 * MIDI scanners, the check runs once in internalStart. portToVirtualDeviceId links the two methods
 * by recording the virtual device id returned for each created controller.
 */
package pro.alvetro.directout.midi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ScheduledFuture;

import javafx.collections.ObservableList;

import javax.sound.midi.MidiDevice;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import pro.alvetro.api.vendor.DiscoveryMechanism;
import pro.alvetro.components.controller.ControllerFactory;
import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.preferences.values.utils.StringPair;
import pro.alvetro.components.util.MIDIManager;

public class MIDIProdigyDiscovery extends DiscoveryMechanism {

	public static final AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();

	/**
	 * Filled only by internalStart and emptied by internalStop. It is keyed by the preferences
	 * pair, so the stop pass can reach the controllers created since the last stop.
	 */
	Map<StringPair, Long> portToVirtualDeviceId = new HashMap<>();

	@Override
	protected void internalStart() {

		MIDIManager midiManager = MIDIManager.getInstance();
		// This is the list of devices configured in the preferences.
		ObservableList<StringPair> preferencesDevices = preferencesFacade.getDoMidiInterfaceProdigyUnmodifiable();

		for (StringPair entry : preferencesDevices) {
			MidiDevice.Info midiInPort = null;
			MidiDevice.Info midiOutPort = null;

			// test for IN devices
			List<MidiDevice.Info> inDevices = midiManager.getInputs();
			// There is no break, so among inputs sharing the configured name the last one listed
			// is used; outputs below work the same way.
			for (MidiDevice.Info info : inDevices) {
				if (Objects.equals(info.getName(), entry.getKey())) {
					midiInPort = info;
				}
			}

			// test for OUT devices
			List<MidiDevice.Info> outDevices = midiManager.getOutputs();
			for (MidiDevice.Info info : outDevices) {
				if (Objects.equals(info.getName(), entry.getVal())) {
					midiOutPort = info;
				}
			}

			if (midiInPort != null && midiOutPort != null) {
				final Logger logger = LogManager.getLogger();
				logger.info("Creating Prodigy.MIDI controller with MIDI IN " + midiInPort.getName() + " and MIDI OUT "
						+ midiOutPort.getName());
				// The second argument joins the type name, input port name and output port name
				// with newlines. For example, ports named A and B give the three lines
				// Prodigy.MIDI, A and B.
				Long virtualDeviceId = ControllerFactory.createController("Prodigy.MIDI",
						"Prodigy.MIDI" + '\n' + midiInPort.getName() + '\n' + midiOutPort.getName());
				portToVirtualDeviceId.put(entry, virtualDeviceId);
			}
		}
	}

	@Override
	protected void internalStop() {

		portToVirtualDeviceId.forEach((pair, virtualDeviceId) -> {
			ControllerService.getController(virtualDeviceId).disconnect();
		});
		portToVirtualDeviceId.clear();
	}

	@Override
	protected ScheduledFuture<?> getScheduledFuture() {
		// There is no scheduled work here, since the single scan happens in internalStart.
		return null;
	}

}
