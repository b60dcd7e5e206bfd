package pro.alvetro.directout.midi;

import javax.sound.midi.MidiDevice;

import pro.alvetro.components.controller.NetworkChangeListeners;
import pro.alvetro.components.util.MIDIManager;
import pro.alvetro.directout.device.DirectOutDevices;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * The MIDI ports of the stand-in devices as the program's MIDIManager lists them. The stand-in
 * lists them only when the setting names them, so the setting is made before the first look.
 */
final class StandInPorts {

    static {
        System.setProperty("alvetro.midi.standin", "prodigyMIDI,madiBridge,madiSRC,exboxSG");
    }

    private StandInPorts() {
    }

    /** The plugins started and the shared device maps joined to the controllers and the screens, as at start. */
    static void start() {
        DirectOutDevices.start();
        NetworkChangeListeners.register();
    }

    /** The device as the screens hold it, brought up to date from the shared maps. */
    static VirtualDeviceFX onScreen(long virtualDeviceId) throws Exception {
        return DirectOutDevices.onFx(() -> {
            VirtualDeviceFX virtualDevice = VirtualDeviceFX.find(virtualDeviceId);
            virtualDevice.forcePull();
            return virtualDevice;
        });
    }

    static MidiDevice.Info input(String name) {
        return MIDIManager.getInstance().getInputs().stream()
                .filter(info -> info.getName().equals(name)).findFirst().orElseThrow();
    }

    static MidiDevice.Info output(String name) {
        return MIDIManager.getInstance().getOutputs().stream()
                .filter(info -> info.getName().equals(name)).findFirst().orElseThrow();
    }

    /** Waits up to 10 s for the condition, which a poll of the device makes true. */
    static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not reached in 10 s");
            }
            Thread.sleep(50);
        }
    }
}
