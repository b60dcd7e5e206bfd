/*
 * Supplies the controller side of the Prodigy MIDI device. create reads the virtual device id and
 * a newline-separated identifier string from the properties, finds the MIDI input and output ports
 * by name through MIDIManager, and hands both to a new ProdigyMIDIController.
 */
package pro.alvetro.directout.device.prodigyMIDI;

import java.util.HashMap;

import javax.sound.midi.MidiDevice;

import org.pf4j.Extension;

import pro.alvetro.api.device.Controller;
import pro.alvetro.api.device.SerialDeviceControllerExtension;
import pro.alvetro.components.util.MIDIManager;
import pro.alvetro.directout.device.prodigyMIDI.controller.ProdigyMIDIController;

@Extension
public class ProdigyMIDIDeviceControllerExtension extends ProdigyMIDIDeviceExtension implements SerialDeviceControllerExtension {

    @Override
    public boolean isCompatible(HashMap<String, Object> properties) {
        // Returns true for every property map, whatever it holds.
        return true;
    }

    @Override
    public Controller create(HashMap<String, Object> properties) {
        Long virtualDeviceId = (Long) properties.get("virtualDeviceId");

        String cUniqueId = (String) properties.get("cUniqueID");
        // Index 1 must hold the input port name and index 2 the output port name; index 0 is not
        // read here.
        String[] strings = cUniqueId.split("\n");

        MIDIManager midiManager = MIDIManager.getInstance();
        MidiDevice.Info midiInPort = null;
        MidiDevice.Info midiOutPort = null;

        for (MidiDevice.Info info : midiManager.getInputs()) {
            // If several ports share the name, the last match wins; if none matches, the port
            // stays null and is passed on as null.
            if (info.getName().equals(strings[1])) midiInPort = info;
        }

        for (MidiDevice.Info info : midiManager.getOutputs()) {
            if (info.getName().equals(strings[2])) midiOutPort = info;
        }

        return new ProdigyMIDIController(virtualDeviceId, midiInPort, midiOutPort);
    }

    @Override
    public String getIdentifierPropertyName() {
        // This is the same key that create reads the port names from.
        return "cUniqueID";
    }
}
