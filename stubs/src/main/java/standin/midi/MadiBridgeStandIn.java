/*
 * Part of the MIDI stand-in (see StandInMidiDeviceProvider): stands in for a MADI.BRIDGE. Messages
 * are F0 00 20 0D 65 <device ID> <type> ... F7; it takes those addressed to its device ID
 * (parameter 0x0A) or to the broadcast ID 7F. A value request (10) is answered with a value
 * response (30) that lists the parameters as (number, value) pairs; a set (20 NN VV) changes
 * parameter NN. Messages to its own ID are first acknowledged by sending them back; broadcasts
 * are not, so that several bridges on one line do not answer at once.
 */
package standin.midi;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.sound.midi.MidiMessage;
import javax.sound.midi.SysexMessage;

class MadiBridgeStandIn extends StandInDevice {

    private static final byte[] HEADER = {(byte) 0xF0, 0x00, 0x20, 0x0D, 0x65};
    private static final int BROADCAST = 0x7F;
    private static final int REQUEST_VALUE = 0x10;
    private static final int SET_VALUE = 0x20;
    private static final int VALUE_RESPONSE = 0x30;
    private static final int DEVICE_ID = 0x0A;
    /** The parameters a value response lists, in this order: 05, 08, 09, 0A, 11 ... 5F. */
    private static final int[] LISTED = listed();

    private final Map<Integer, Integer> parameters = new TreeMap<>();

    MadiBridgeStandIn(String name, Properties state) {
        super(name, state);
        for (int parameter : LISTED) {
            parameters.put(parameter, intOf(state, String.format("0x%02X", parameter), 0));
        }
    }

    private static int[] listed() {
        int[] result = new int[4 + 0x5F - 0x11 + 1];
        int i = 0;
        for (int parameter : new int[] {0x05, 0x08, 0x09, 0x0A}) {
            result[i++] = parameter;
        }
        for (int parameter = 0x11; parameter <= 0x5F; parameter++) {
            result[i++] = parameter;
        }
        return result;
    }

    @Override
    synchronized void receive(MidiMessage message) {
        if (!(message instanceof SysexMessage)) {
            return;
        }
        byte[] bytes = message.getMessage();
        if (bytes.length < 8) {
            return;
        }
        for (int i = 0; i < HEADER.length; i++) {
            if (bytes[i] != HEADER[i]) {
                return;
            }
        }
        int addressed = bytes[5];
        if (addressed != BROADCAST && addressed != parameters.get(DEVICE_ID)) {
            return;
        }
        if (addressed != BROADCAST) {
            answerSysEx(bytes);
        }
        switch (bytes[6]) {
            case REQUEST_VALUE:
                answerSysEx(valueResponse());
                break;
            case SET_VALUE:
                // one or more (number, value) pairs up to F7
                for (int i = 7; i + 1 < bytes.length && bytes[i] != (byte) 0xF7; i += 2) {
                    if (parameters.containsKey((int) bytes[i])) {
                        parameters.put((int) bytes[i], (int) bytes[i + 1]);
                    }
                }
                break;
            default:
                break;
        }
    }

    private byte[] valueResponse() {
        ByteArrayOutputStream response = new ByteArrayOutputStream();
        response.writeBytes(HEADER);
        response.write(parameters.get(DEVICE_ID));
        response.write(VALUE_RESPONSE);
        for (int parameter : LISTED) {
            response.write(parameter);
            response.write(parameters.get(parameter));
        }
        response.write(0xF7);
        return response.toByteArray();
    }
}
