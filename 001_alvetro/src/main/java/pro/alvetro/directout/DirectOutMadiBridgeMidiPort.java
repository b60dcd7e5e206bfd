/*
 * Offers a pair of MIDI ports to the DirectOut MADI.BRIDGE controllers. It wraps the ports in a
 * MIDI communication strategy and hands that to a new port helper. It then lets the helper check
 * the registered MADI.BRIDGE controller extensions and report whether it takes the ports.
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
import pro.alvetro.directout.api.DirectOutMadiBridgeDeviceControllerExtension;
import pro.alvetro.directout.controller.DirectOutPortHelper;

@Extension
public class DirectOutMadiBridgeMidiPort implements MidiPortExtension {


    @Override
    public boolean manage(MidiDevice.Info midiIn, MidiDevice.Info midiOut) {
        // A new helper is made per call, so each port pair gets its own helper and strategy.
        DirectOutPortHelper directOutPortHelper = new DirectOutPortHelper();
        CommunicationStrategy communicationStrategy = new MIDIPortCommunicationStrategy(midiIn, midiOut);
        directOutPortHelper.setCommunicationStrategy(communicationStrategy);

        IPlugInManagerComponents iPlugInManager = PlugInManagerComponents.getInstance().getIPlugInManager();
        // The controller extensions are fetched from the plugin manager on every call rather than
        // kept in a field.
        List<DirectOutMadiBridgeDeviceControllerExtension> controllableDevices = iPlugInManager.getExtensions(DirectOutMadiBridgeDeviceControllerExtension.class);
        return directOutPortHelper.ifCanManageStartControllers(controllableDevices);
    }
}
