package pro.alvetro.directout.midi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import pro.alvetro.api.device.Controller;
import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.preferences.values.utils.StringPair;
import pro.alvetro.directout.device.DirectOutDevices;
import pro.alvetro.directout.device.prodigyMIDI.controller.ProdigyMIDIController;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FxToolkit;
import pro.alvetro.domain.data.ChannelIn;
import pro.alvetro.domain.data.ChannelTypeIn;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

/**
 * A PRODIGY.MIDI on the MIDI port pair set in the PRODIGY MIDI preferences, found by the PRODIGY
 * MIDI discovery: its controller goes online and the inputs take the stand-in's gain, phantom power
 * and pad, and a gain set on screen reaches the device and is what its next dumps bring back.
 */
class ProdigyMidiStandInTest {

    private static final String PORT = "PRODIGY.MIDI stand-in";

    @Test
    void theProdigyOnTheStandInPortsGoesOnlineAndTakesChanges() throws Exception {
        StandInPorts.start();
        StandInPorts.input(PORT);
        AlvetroPreferencesFacade.getInstance().setDoMidiInterfaceProdigy(List.of(new StringPair(PORT, PORT)));
        FxToolkit.drain();

        new MIDIProdigyDiscovery().start();

        Controller controller = ControllerService.getControllers().stream()
                .filter(ProdigyMIDIController.class::isInstance).findFirst().orElseThrow();
        long virtualDeviceId = controller.getVirtualDeviceId();
        StandInPorts.await(() -> input(virtualDeviceId, 0, 3).getLevel() == 10d);
        assertEquals(4d, input(virtualDeviceId, 0, 0).getLevel());
        assertEquals(15d, input(virtualDeviceId, 1, 5).getLevel());
        assertTrue(input(virtualDeviceId, 0, 0).isPhantom());
        assertFalse(input(virtualDeviceId, 0, 1).isPhantom());
        assertTrue(input(virtualDeviceId, 0, 1).isPad());

        // a gain set on screen: the device takes it, and the dumps it sends every 2.5 s keep it
        StandInPorts.onScreen(virtualDeviceId);
        ChannelInFX onScreen = DirectOutDevices.onFx(() -> ChannelInFX.find(input(virtualDeviceId, 0, 3).getIdentifier()));
        DirectOutDevices.runOnFx(() -> onScreen.setLevel(12d));
        Thread.sleep(3000);
        assertEquals(12d, input(virtualDeviceId, 0, 3).getLevel());
        assertEquals(12d, DirectOutDevices.onFx(onScreen::getLevel));
        controller.disconnect();
    }

    private static ChannelIn input(long virtualDeviceId, int slot, int channel) {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        ChannelTypeIn channelTypeIn = EventTimeoutBuffer.getChannelTypeIn(virtualDevice.getChannelTypeInList().get(slot));
        return EventTimeoutBuffer.getChannelIn(channelTypeIn.getChannelInList().get(channel));
    }
}
