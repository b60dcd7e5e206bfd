/*
 * Creates the DirectOut discovery services when the host calls initialize, and ties each one to a
 * preference flag so that changing the flag starts or stops the matching service. The services
 * live in static fields. DirectOutShutdown reads them through the getters, and those getters
 * return null until initialize has run. Each listener rereads the preference from the facade
 * rather than from the observable. Every discovery created here except serial also requires
 * standalone mode.
 */
package pro.alvetro.directout;

import javafx.beans.InvalidationListener;

import org.pf4j.Extension;

import pro.alvetro.api.device.InitExtension;
import pro.alvetro.components.ethernet.EthernetDiscoveryHelper;
import pro.alvetro.components.preferences.AlvetroPreferencesData;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.util.InvalidationSetter;
import pro.alvetro.directout.bridge.BridgeDiscovery;
import pro.alvetro.directout.donet.DONetDiscovery;
import pro.alvetro.directout.midi.MIDIAndiamoDiscovery;
import pro.alvetro.directout.midi.MIDIExBoxSGDiscovery;
import pro.alvetro.directout.midi.MIDIMadiBridgeDiscovery;
import pro.alvetro.directout.midi.MIDIProdigyDiscovery;
import pro.alvetro.directout.serial.SerialDiscovery;

@Extension
public class DirectOutInit implements InitExtension {
    public static final AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
    /**
     * These fields are assigned only in initialize, so DirectOutShutdown null-checks each getter
     * result before stopping the service.
     */
    private static DONetDiscovery doNetDiscovery;
    private static MIDIAndiamoDiscovery midiAndiamoDiscovery;
    private static MIDIMadiBridgeDiscovery midiMadiBridgeDiscovery;
    private static MIDIProdigyDiscovery midiProdigyDiscovery;
    private static MIDIExBoxSGDiscovery midiExboxSGDiscovery;
    private static SerialDiscovery serialDiscovery;
    private static BridgeDiscovery bridgeDiscovery;

    /**
     * The package-private getters let DirectOutShutdown reach the services, and they return null
     * before initialize.
     */
    static DONetDiscovery getDoNetDiscovery() {
        return doNetDiscovery;
    }

    static MIDIAndiamoDiscovery getMidiAndiamoDiscovery() {
        return midiAndiamoDiscovery;
    }

    static MIDIMadiBridgeDiscovery getMidiMadiBridgeDiscovery() {
        return midiMadiBridgeDiscovery;
    }

    static SerialDiscovery getSerialDiscovery() {
        return serialDiscovery;
    }

    /**
     * Unlike the other getters, this one is public, so code outside this package can reach the
     * bridge discovery.
     */
    public static BridgeDiscovery getBridgeDiscovery() {
        return bridgeDiscovery;
    }

    @Override
    public void initialize() {
        // The instances are created before any listener is registered, because the listeners call
        // start or stop on these static fields.
        doNetDiscovery = new DONetDiscovery();
        midiAndiamoDiscovery = new MIDIAndiamoDiscovery();
        midiMadiBridgeDiscovery = new MIDIMadiBridgeDiscovery();
        serialDiscovery = new SerialDiscovery();
        bridgeDiscovery = new BridgeDiscovery();
        midiProdigyDiscovery = new MIDIProdigyDiscovery();
        midiExboxSGDiscovery = new MIDIExBoxSGDiscovery();

        // This runs on every invalidation of the DONet flag. Enabled plus standalone starts
        // discovery, and any other combination stops it; for example, enabled in a non-standalone
        // mode calls stop. Only the flag property is observed, so a change of mode alone does not
        // reach this listener.
        InvalidationListener doDonetEnabledListener = observable -> {
            boolean enabled = DirectOutInit.preferencesFacade.isDoDonetEnabled();
            if (enabled && isStandaloneVersion()) {
                doNetDiscovery.start();
            } else {
                doNetDiscovery.stop();
            }
        };
        // Each listener is wrapped in InvalidationSetter before it is registered, here and for
        // every property below.
        preferencesFacade.doDonetEnabledProperty().addListener(new InvalidationSetter(doDonetEnabledListener));


        // This follows the same start/stop rule as the DONet listener, for Andiamo MIDI discovery.
        InvalidationListener doMidiEnabledAndiamoListener = observable -> {
            boolean enabled = DirectOutInit.preferencesFacade.isDoMidiEnabledAndiamo();
            if (enabled && isStandaloneVersion()) {
                midiAndiamoDiscovery.start();
            } else {
                midiAndiamoDiscovery.stop();
            }
        };
        preferencesFacade.doMidiEnabledAndiamoProperty().addListener(new InvalidationSetter(doMidiEnabledAndiamoListener));


        // This follows the same rule for MADI.BRIDGE MIDI discovery.
        InvalidationListener doMidiEnabledMadiBridgeListener = observable -> {
            boolean enabled = DirectOutInit.preferencesFacade.isDoMidiEnabledMadiBridge();
            if (enabled && isStandaloneVersion()) {
                midiMadiBridgeDiscovery.start();
            } else {
                midiMadiBridgeDiscovery.stop();
            }
        };
        preferencesFacade.doMidiEnabledMadiBridgeProperty().addListener(new InvalidationSetter(doMidiEnabledMadiBridgeListener));

        // This follows the same rule for PRODIGY MIDI discovery.
        InvalidationListener doMidiEnabledProdigyListener = observable -> {
            boolean enabled = DirectOutInit.preferencesFacade.isDoMidiEnabledProdigy();
            if (enabled && isStandaloneVersion()) {
                midiProdigyDiscovery.start();
            } else {
                midiProdigyDiscovery.stop();
            }
        };
        preferencesFacade.doMidiEnabledProdigyProperty().addListener(new InvalidationSetter(doMidiEnabledProdigyListener));

        // Serial discovery follows the flag alone. The application mode is not checked here, so it
        // can run outside standalone mode.
        InvalidationListener doSerialEnabledListener = observable -> {
            boolean enabled = DirectOutInit.preferencesFacade.isDoSerialEnabled();
            if (enabled) {
                serialDiscovery.start();
            } else {
                serialDiscovery.stop();
            }
        };
        preferencesFacade.doSerialEnabledProperty().addListener(new InvalidationSetter(doSerialEnabledListener));

        // This follows the same standalone rule for bridge discovery.
        InvalidationListener doBridgeEnabledListener = observable -> {
            boolean enabled = DirectOutInit.preferencesFacade.isDoBridgeEnabled();
            if (enabled && isStandaloneVersion()) {
                bridgeDiscovery.start();
            } else {
                bridgeDiscovery.stop();
            }
        };
        preferencesFacade.doBridgeEnabledProperty().addListener(new InvalidationSetter(doBridgeEnabledListener));

        // This follows the same rule for EXBOX.SG MIDI discovery.
        InvalidationListener doExBoxSGEnabledListener = observable -> {
            boolean enabled = DirectOutInit.preferencesFacade.isDoMidiEnabledExBoxSG();
            if (enabled && isStandaloneVersion()) {
                midiExboxSGDiscovery.start();
            } else {
                midiExboxSGDiscovery.stop();
            }
        };
        preferencesFacade.doMidiEnabledExBoxSGProperty().addListener(new InvalidationSetter(doExBoxSGEnabledListener));

        // MANUAL stops the shared Ethernet discovery and BACKGROUND starts it, while any other
        // mode leaves it as it is. A null mode would make the switch throw NullPointerException.
        InvalidationListener ethernetDiscoveryModeListener = observable -> {
            AlvetroPreferencesData.EthernetDiscoveryMode mode = DirectOutInit.preferencesFacade.getEthernetDiscoveryMode();

            switch (mode) {
                case MANUAL -> EthernetDiscoveryHelper.getInstance().stopDiscovery();
                case BACKGROUND -> EthernetDiscoveryHelper.getInstance().startDiscovery();
            }
        };
        preferencesFacade.ethernetDiscoveryModeProperty().addListener(new InvalidationSetter(ethernetDiscoveryModeListener));
    }

    /**
     * The mode is read on each call, so the listeners see the mode at the moment a flag changes,
     * not the mode at initialize.
     */
    private boolean isStandaloneVersion() {
        return DirectOutInit.preferencesFacade.getAlvetroMode() == AlvetroPreferencesData.AlvetroMode.STANDALONE;
    }
}
