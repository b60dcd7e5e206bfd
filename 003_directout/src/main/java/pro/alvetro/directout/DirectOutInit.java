/*
 * Connects two preference properties to discovery services when the plugin is initialized. A
 * listener on the ExBox SG enable flag starts or stops a MIDI ExBox SG discovery object, and a
 * second listener starts or stops the shared Ethernet discovery helper according to the discovery
 * mode. Both listeners are wrapped in InvalidationSetter before they are registered.
 */
package pro.alvetro.directout;

import javafx.beans.InvalidationListener;

import org.pf4j.Extension;

import pro.alvetro.api.device.InitExtension;
import pro.alvetro.components.ethernet.EthernetDiscoveryHelper;
import pro.alvetro.components.preferences.AlvetroPreferencesData;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.util.InvalidationSetter;
import pro.alvetro.directout.midi.MIDIExBoxSGDiscovery;

@SuppressWarnings("unused")
@Extension
public class DirectOutInit implements InitExtension {

    public static final AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();

    /**
     * Static, so each call to initialize replaces it; the listener reads this field when it runs,
     * so it acts on the latest instance.
     */
    private static MIDIExBoxSGDiscovery midiExboxSGDiscovery;

    @Override
    public void initialize() {

        midiExboxSGDiscovery = new MIDIExBoxSGDiscovery();
        InvalidationListener doExBoxSGEnabledListener = observable -> {
            boolean enabled = preferencesFacade.isDoMidiEnabledExBoxSG();
            // Discovery runs only when the flag is on and the mode is STANDALONE; in any other
            // mode it is stopped, even while the flag is on.
            if (enabled && isStandaloneVersion()) {
                midiExboxSGDiscovery.start();
            } else {
                midiExboxSGDiscovery.stop();
            }
        };
        preferencesFacade.doMidiEnabledExBoxSGProperty()
                .addListener(new InvalidationSetter(doExBoxSGEnabledListener));

        InvalidationListener ethernetDiscoveryModeListener = observable -> {
            AlvetroPreferencesData.EthernetDiscoveryMode mode = preferencesFacade.getEthernetDiscoveryMode();
            // Modes other than MANUAL and BACKGROUND match no case, so discovery keeps whatever
            // state it already has.
            switch (mode) {
                case MANUAL:
                    EthernetDiscoveryHelper.getInstance().stopDiscovery();
                    break;
                case BACKGROUND:
                    EthernetDiscoveryHelper.getInstance().startDiscovery();
                    break;
            }
        };
        preferencesFacade.ethernetDiscoveryModeProperty()
                .addListener(new InvalidationSetter(ethernetDiscoveryModeListener));

    }

    // move to common?
    private boolean isStandaloneVersion() {
        return preferencesFacade.getAlvetroMode() == AlvetroPreferencesData.AlvetroMode.STANDALONE;
    }

}
