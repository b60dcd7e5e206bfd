package pro.alvetro.directout.midi;

import javax.sound.midi.MidiDevice;

import pro.alvetro.components.util.MIDIManager;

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
