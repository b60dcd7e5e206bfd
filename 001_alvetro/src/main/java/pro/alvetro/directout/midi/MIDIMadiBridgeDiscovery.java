/*
 * Points the shared MIDI scan at the MADI Bridge port pairs from the preferences and builds a
 * DirectOutMadiBridgeMidiPort for each pair whose two ports are found.
 */
package pro.alvetro.directout.midi;

import javafx.collections.ObservableList;

import pro.alvetro.api.vendor.MidiPortExtension;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.preferences.values.utils.StringPair;
import pro.alvetro.directout.DirectOutMadiBridgeMidiPort;

public class MIDIMadiBridgeDiscovery extends AbstractMIDIDiscovery {

    public static final AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();

    @Override
    protected ObservableList<StringPair> getMidiPairList() {
        return preferencesFacade.getDoMidiInterfaceMadiBridgeUnmodifiable();
    }

    @Override
    protected MidiPortExtension buildExtension() {
        // The scan calls this once per matched pair on each run, so every call must return a new
        // instance.
        return new DirectOutMadiBridgeMidiPort();
    }

}
