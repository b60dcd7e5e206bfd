/*
 * Points the shared MIDI scan at the Andiamo port pairs from the preferences and builds a
 * DirectOutAndiamoMidiPort for each pair whose input and output are both present.
 */
package pro.alvetro.directout.midi;

import javafx.collections.ObservableList;

import pro.alvetro.api.vendor.MidiPortExtension;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.preferences.values.utils.StringPair;
import pro.alvetro.directout.DirectOutAndiamoMidiPort;

public class MIDIAndiamoDiscovery extends AbstractMIDIDiscovery {

    public static final AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();

    @Override
    protected ObservableList<StringPair> getMidiPairList() {
        // Each pair's key is matched against input port names and its value against output port
        // names.
        return preferencesFacade.getDoMidiInterfaceAndiamoUnmodifiable();
    }

    @Override
    protected MidiPortExtension buildExtension() {
        return new DirectOutAndiamoMidiPort();
    }
}
