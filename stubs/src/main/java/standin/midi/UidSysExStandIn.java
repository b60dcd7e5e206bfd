/*
 * Part of the MIDI stand-in (see StandInMidiDeviceProvider): stands in for a DirectOut device that
 * is addressed by its UID (EXBOX.SG, MADI.SRC). Messages are F0 <UID, one nibble a byte, 16 bytes>
 * <type> ... F7. An enumeration request (0E) to its UID or to a broadcast UID (16 times a type ID:
 * the program asks with each device family's type ID in turn on one port and picks the answers
 * by device ID) is answered with F0 <UID> 0E <UID> <device ID> <firmware upper> <firmware lower> F7.
 * Messages to its own UID are first acknowledged by sending them back; then a value request (10)
 * is answered with a value response (30) listing parameters 0 .. "parameters"-1 as (number, value)
 * pairs, a level meter request (11) with a level meter response (31) of "levelMeters" bytes, and a
 * set (20 NN VV ...) changes the parameters named.
 */
package standin.midi;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Properties;

import javax.sound.midi.MidiMessage;
import javax.sound.midi.SysexMessage;

class UidSysExStandIn extends StandInDevice {

    private static final int ENUMERATION = 0x0E;
    private static final int REQUEST_VALUE = 0x10;
    private static final int REQUEST_LEVELMETER = 0x11;
    private static final int SET_VALUE = 0x20;
    private static final int VALUE_RESPONSE = 0x30;
    private static final int LEVELMETER_RESPONSE = 0x31;
    private static final int TYPE_POSITION = 17;

    private final byte[] uid = new byte[16];
    private final int deviceId;
    private final int firmwareUpper;
    private final int firmwareLower;
    private final int[] parameters;
    private final byte[] levelMeters;

    UidSysExStandIn(String name, Properties state) {
        super(name, state);
        String hex = state.getProperty("uid");
        for (int i = 0; i < 16; i++) {
            uid[i] = (byte) Character.digit(hex.charAt(i), 16);
        }
        deviceId = intOf(state, "deviceId", 0);
        String[] firmware = state.getProperty("firmware", "0.0").split("\\.");
        firmwareUpper = Integer.parseInt(firmware[0]);
        firmwareLower = Integer.parseInt(firmware[1]);
        parameters = new int[intOf(state, "parameters", 0)];
        for (int i = 0; i < parameters.length; i++) {
            parameters[i] = intOf(state, "parameter." + i, 0);
        }
        levelMeters = new byte[intOf(state, "levelMeters", 0)];
        Arrays.fill(levelMeters, (byte) intOf(state, "levelMeter", 0));
    }

    @Override
    synchronized void receive(MidiMessage message) {
        if (!(message instanceof SysexMessage)) {
            return;
        }
        byte[] bytes = message.getMessage();
        if (bytes.length <= TYPE_POSITION) {
            return;
        }
        byte[] addressed = Arrays.copyOfRange(bytes, 1, 17);
        int type = bytes[TYPE_POSITION];
        if (type == ENUMERATION) {
            byte[] broadcast = new byte[16];
            Arrays.fill(broadcast, addressed[0]);
            if (Arrays.equals(addressed, broadcast) || Arrays.equals(addressed, uid)) {
                ByteArrayOutputStream response = start(ENUMERATION);
                response.writeBytes(uid);
                response.write(deviceId);
                response.write(firmwareUpper);
                response.write(firmwareLower);
                answer(response);
            }
            return;
        }
        if (!Arrays.equals(addressed, uid)) {
            return;
        }
        answerSysEx(bytes);
        switch (type) {
            case REQUEST_VALUE: {
                ByteArrayOutputStream response = start(VALUE_RESPONSE);
                for (int i = 0; i < parameters.length; i++) {
                    response.write(i);
                    response.write(parameters[i]);
                }
                answer(response);
                break;
            }
            case REQUEST_LEVELMETER: {
                ByteArrayOutputStream response = start(LEVELMETER_RESPONSE);
                response.writeBytes(levelMeters);
                answer(response);
                break;
            }
            case SET_VALUE:
                for (int i = TYPE_POSITION + 1; i + 1 < bytes.length && bytes[i] != (byte) 0xF7; i += 2) {
                    if (bytes[i] >= 0 && bytes[i] < parameters.length) {
                        parameters[bytes[i]] = bytes[i + 1];
                    }
                }
                break;
            default:
                break;
        }
    }

    private ByteArrayOutputStream start(int type) {
        ByteArrayOutputStream response = new ByteArrayOutputStream();
        response.write(0xF0);
        response.writeBytes(uid);
        response.write(type);
        return response;
    }

    private void answer(ByteArrayOutputStream response) {
        response.write(0xF7);
        answerSysEx(response.toByteArray());
    }
}
