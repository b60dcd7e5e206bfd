/*
 * Part of the MIDI stand-in (see StandInMidiDeviceProvider): stands in for a PRODIGY.MIDI. It keeps
 * gain, phantom power and pad of 64 input channels. Control change on status 176 / 177 / 178 with
 * controller = channel sets gain / P48 / pad (127 = on) and is mirrored back on 179 / 180 / 181;
 * controller 127 asks for all 64 channels of that field, answered on the mirror status.
 */
package standin.midi;

import java.util.Properties;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.ShortMessage;

class ProdigyMidiStandIn extends StandInDevice {

    private static final int CHANNELS = 64;
    private static final int GAIN = 176;
    private static final int P48 = 177;
    private static final int PAD = 178;
    private static final int MIRROR_OFFSET = 3;
    private static final int DUMP_REQUEST = 127;

    /** Indexed by status - GAIN: gain, P48, pad; the values as sent on the wire (0..127). */
    private final int[][] fields = new int[3][];

    ProdigyMidiStandIn(String name, Properties state) {
        super(name, state);
        fields[0] = channels(state, "gain");
        fields[1] = channels(state, "p48");
        fields[2] = channels(state, "pad");
    }

    private static int[] channels(Properties state, String key) {
        int[] values = new int[CHANNELS];
        String[] listed = state.getProperty(key, "").split(",");
        for (int i = 0; i < CHANNELS && i < listed.length; i++) {
            if (!listed[i].isBlank()) {
                values[i] = Integer.parseInt(listed[i].trim());
            }
        }
        return values;
    }

    @Override
    synchronized void receive(MidiMessage message) {
        if (!(message instanceof ShortMessage)) {
            return;
        }
        ShortMessage shortMessage = (ShortMessage) message;
        int status = shortMessage.getStatus();
        if (status < GAIN || status > PAD) {
            return;
        }
        int[] values = fields[status - GAIN];
        int controller = shortMessage.getData1();
        if (controller == DUMP_REQUEST) {
            for (int channel = 0; channel < CHANNELS; channel++) {
                mirror(status, channel, values[channel]);
            }
        } else if (controller < CHANNELS) {
            values[controller] = status == GAIN ? shortMessage.getData2() : (shortMessage.getData2() == 127 ? 127 : 0);
            mirror(status, controller, values[controller]);
        }
    }

    private void mirror(int status, int channel, int value) {
        try {
            answer(new ShortMessage(status + MIRROR_OFFSET, channel, value));
        } catch (InvalidMidiDataException e) {
            throw new IllegalStateException(e);
        }
    }
}
