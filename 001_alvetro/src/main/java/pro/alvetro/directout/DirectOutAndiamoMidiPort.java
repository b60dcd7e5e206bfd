/*
 * MIDI port extension that checks a MIDI input/output pair against DONet-enabled DirectOut
 * controllers. It wraps the pair in a MIDI communication strategy and hands it to a new
 * DirectOutPortHelper. The helper is then given every registered DONet-enabled controller
 * extension, and its ifCanManageStartControllers result is returned as is.
 */
package pro.alvetro.directout;

import java.util.List;

import javax.sound.midi.MidiDevice;

import org.pf4j.Extension;

import pro.alvetro.api.vendor.MidiPortExtension;
import pro.alvetro.components.controller.serial.CommunicationStrategy;
import pro.alvetro.components.controller.serial.midi.MIDIPortCommunicationStrategy;
import pro.alvetro.components.plugin.IPlugInManagerComponents;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.directout.api.DirectOutSerialDeviceControllerExtensionDONetEnabled;
import pro.alvetro.directout.controller.DirectOutPortHelper;

@Extension
public class DirectOutAndiamoMidiPort implements MidiPortExtension {

	@Override
	public boolean manage(MidiDevice.Info midiIn, MidiDevice.Info midiOut) {
		DirectOutPortHelper directOutPortHelper = new DirectOutPortHelper();
		CommunicationStrategy communicationStrategy = new MIDIPortCommunicationStrategy(midiIn, midiOut);
		// The strategy is set before the controllers are tried below, the same order the other
		// port extensions follow.
		directOutPortHelper.setCommunicationStrategy(communicationStrategy);

		IPlugInManagerComponents iPlugInManager = PlugInManagerComponents.getInstance().getIPlugInManager();
		// Only extensions of the DONet-enabled controller type are offered, so controllers of
		// other types are not tried on this MIDI pair.
		List<DirectOutSerialDeviceControllerExtensionDONetEnabled> controllableDevices = iPlugInManager.getExtensions(DirectOutSerialDeviceControllerExtensionDONetEnabled.class);

		return directOutPortHelper.ifCanManageStartControllers(controllableDevices);
	}


}
