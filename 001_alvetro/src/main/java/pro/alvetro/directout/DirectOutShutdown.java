/*
 * On shutdown, stops the DONet, Andiamo MIDI, MADI.BRIDGE MIDI, serial and bridge discovery
 * services that DirectOutInit created, then stops the DONetManager singleton. Each service is
 * fetched through DirectOutInit's static getters and skipped when it is null, which happens if
 * initialize never ran.
 */
package pro.alvetro.directout;

import org.pf4j.Extension;

import pro.alvetro.api.device.ShutdownExtension;
import pro.alvetro.directout.bridge.BridgeDiscovery;
import pro.alvetro.directout.donet.DONetDiscovery;
import pro.alvetro.directout.donet.DONetManager;
import pro.alvetro.directout.midi.MIDIAndiamoDiscovery;
import pro.alvetro.directout.midi.MIDIMadiBridgeDiscovery;
import pro.alvetro.directout.serial.SerialDiscovery;

@Extension
public class DirectOutShutdown implements ShutdownExtension {

    @Override
    public void shutdown() {
        DONetDiscovery doNetScanSender = DirectOutInit.getDoNetDiscovery();
        // Null means DirectOutInit.initialize was not called; the same guard protects each service
        // below.
        if (doNetScanSender != null) {
            doNetScanSender.stop();
        }

        MIDIAndiamoDiscovery midiAndiamoDiscovery = DirectOutInit.getMidiAndiamoDiscovery();
        if (midiAndiamoDiscovery != null) {
            midiAndiamoDiscovery.stop();
        }

        MIDIMadiBridgeDiscovery midiMadiBridgeDiscovery = DirectOutInit.getMidiMadiBridgeDiscovery();
        if (midiMadiBridgeDiscovery != null) {
            midiMadiBridgeDiscovery.stop();
        }

        SerialDiscovery serialDiscovery = DirectOutInit.getSerialDiscovery();
        if (serialDiscovery != null) {
            serialDiscovery.stop();
        }

        BridgeDiscovery bridgeDiscovery = DirectOutInit.getBridgeDiscovery();
        if (bridgeDiscovery != null) {
            bridgeDiscovery.stop();
        }

        // This is stopped last and without a null check, since it comes from its own singleton
        // accessor rather than from DirectOutInit.
        DONetManager.getInstance().stop();
    }
}
