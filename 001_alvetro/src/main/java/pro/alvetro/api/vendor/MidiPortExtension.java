package pro.alvetro.api.vendor;

import javax.sound.midi.MidiDevice;

import org.pf4j.ExtensionPoint;

public interface MidiPortExtension extends ExtensionPoint {
  boolean manage(MidiDevice.Info input, MidiDevice.Info output);
}
