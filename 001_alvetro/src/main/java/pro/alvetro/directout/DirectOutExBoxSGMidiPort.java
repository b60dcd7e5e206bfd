/*
 * MIDI port extension that tests a MIDI input/output pair against EXBOX.SG controllers. It wraps
 * both device infos in a MIDI communication strategy and gives it to a new DirectOutPortHelper. It
 * returns the helper's ifCanManageStartControllers result for every registered EXBOX.SG controller
 * extension.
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
import pro.alvetro.directout.api.DirectOutExBoxSGDeviceControllerExtension;
import pro.alvetro.directout.controller.DirectOutPortHelper;

@Extension
public class DirectOutExBoxSGMidiPort implements MidiPortExtension {

	@Override
	public boolean manage(MidiDevice.Info midiIn, MidiDevice.Info midiOut) {
		DirectOutPortHelper directOutPortHelper = new DirectOutPortHelper();
		CommunicationStrategy communicationStrategy = new MIDIPortCommunicationStrategy(midiIn, midiOut);
		directOutPortHelper.setCommunicationStrategy(communicationStrategy);

		IPlugInManagerComponents iPlugInManager = PlugInManagerComponents.getInstance().getIPlugInManager();
		// Only DirectOutExBoxSGDeviceControllerExtension implementations are offered here, while
		// the Andiamo MIDI port extension offers a different controller type for its pairs.
		List<DirectOutExBoxSGDeviceControllerExtension> controllableDevices = iPlugInManager.getExtensions(DirectOutExBoxSGDeviceControllerExtension.class);

		return directOutPortHelper.ifCanManageStartControllers(controllableDevices);
	}


}
