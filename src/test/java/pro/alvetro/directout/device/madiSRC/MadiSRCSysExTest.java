/*
 * Feeds hand-built byte arrays to MadiSRCSysEx.getChangeAndUpdateShadowMap and checks the Change
 * it returns, together with the MadiSRCData and MadiSRCByteConverter it keeps per UID. Every
 * message starts with 0xF0, ends with 0xF7 and carries the UID as one nibble per byte next to a
 * type byte. The enumeration answer has to come first, because later answers only take effect for
 * a UID it has added. interfaceValues copies the converter's current bytes back, so an unaltered
 * copy is the no-change baseline and each case changes only the bytes it checks.
 */
package pro.alvetro.directout.device.madiSRC;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import pro.alvetro.directout.device.madiSRC.controller.InvalidHeaderException;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCByteConverter;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCSysEx;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCSysEx.Change;

/**
 * How the MADI.SRC controller reads the device's SysEx answers into its shadow of the device: an
 * enumeration answer adds the device, an interface value answer updates the settings and the
 * state field by field and reports which kind changed, a level meter answer stores the levels.
 */
class MadiSRCSysExTest {

    /**
     * The string matches putUid: the nibbles 1 to 15 and then 0, written as hex digits.
     */
    private static final String UID = "123456789abcdef0";

    /** The UID one nibble a byte, as the device sends it. */
    private static void putUid(byte[] message, int from) {
        for (int i = 0; i < 16; i++) {
            // (i + 1) % 16 gives 1 to 15 for i from 0 to 14 and wraps to 0 at i = 15, which is the
            // final 0 of UID.
            message[from + i] = (byte) ((i + 1) % 16);
        }
    }

    private static byte[] enumerationAnswer() {
        byte[] message = new byte[38];
        message[0] = (byte) 0xF0;
        // In this answer the type byte comes before the UID, which fills bytes 18 to 33; header
        // puts the UID at 1 to 16 and the type after it.
        message[17] = 0x0E;
        putUid(message, 18);
        // The test reads the model code 2 and the firmware revision 2.9 out of bytes 34 to 36.
        message[34] = 2;
        message[35] = 2;
        message[36] = 9;
        message[37] = (byte) 0xF7;
        return message;
    }

    private static byte[] header(int length, int type) {
        // length counts the start and end bytes; bytes the caller does not fill stay zero.
        byte[] message = new byte[length];
        message[0] = (byte) 0xF0;
        putUid(message, 1);
        message[17] = (byte) type;
        message[length - 1] = (byte) 0xF7;
        return message;
    }

    /** An interface value answer that repeats what the shadow holds. */
    private static byte[] interfaceValues(MadiSRCByteConverter shadow) {
        // The values sit at single bytes on odd offsets from 19 to 75; the offsets left unset stay
        // zero.
        byte[] message = header(77, 0x30);
        message[19] = shadow.getSyncSettings();
        message[21] = shadow.getInputOutputSelect();
        message[23] = shadow.getInputClockRange();
        message[25] = shadow.getOutputClockRange();
        message[27] = shadow.getRemoteKeysLock();
        message[51] = shadow.getLockSync();
        message[53] = shadow.getMADIOutputFrequency();
        message[55] = shadow.getMADIInputFormat();
        message[57] = shadow.getMADIOutputFormat();
        message[59] = shadow.getWCKInput();
        message[61] = shadow.getVideoInput();
        message[63] = shadow.getInputFrequency();
        message[67] = shadow.getDeviceInfo();
        message[69] = shadow.getModelCode();
        message[73] = shadow.getUpperFirmwareRev();
        message[75] = shadow.getLowerFirmwareRev();
        return message;
    }

    @Test
    void answersUpdateTheShadowAndReportTheKindOfChange() throws Exception {
        MadiSRCSysEx sysEx = new MadiSRCSysEx();

        assertEquals(Change.ENUMERATION_CHANGE, sysEx.getChangeAndUpdateShadowMap(enumerationAnswer()));
        // Sending the same enumeration answer again adds nothing and reports no change.
        assertEquals(Change.NO_CHANGE, sysEx.getChangeAndUpdateShadowMap(enumerationAnswer()));
        // The entry is fetched once here; the later asserts on it hold only because each update
        // writes into this same object.
        MadiSRCData device = sysEx.getDeviceShadowMap().get(UID);
        assertEquals("2.9", device.getFirmwareRev().toString());
        assertEquals(MadiSRCData.ModelCode.getFromCode(2), device.getModelCode());
        MadiSRCByteConverter shadow = sysEx.getDeviceByteConverterMap().get(UID);

        assertEquals(Change.NO_CHANGE, sysEx.getChangeAndUpdateShadowMap(interfaceValues(shadow)));

        byte[] syncFromMadi1 = interfaceValues(shadow);
        syncFromMadi1[19] = (byte) MadiSRCData.SyncSource.MADI1.getCode();
        // Byte 19 is a settings byte: a new sync source reports SETTINGS_CHANGE, and sending it
        // again reports nothing, since the shadow now holds it.
        assertEquals(Change.SETTINGS_CHANGE, sysEx.getChangeAndUpdateShadowMap(syncFromMadi1));
        assertEquals(MadiSRCData.SyncSource.MADI1, device.getSyncSource());
        assertEquals(Change.NO_CHANGE, sysEx.getChangeAndUpdateShadowMap(syncFromMadi1));

        byte[] madi1Synced = interfaceValues(shadow);
        madi1Synced[51] = 0x03;
        // Byte 51 is a state byte, so changing it reports STATE_CHANGE rather than a settings
        // change.
        assertEquals(Change.STATE_CHANGE, sysEx.getChangeAndUpdateShadowMap(madi1Synced));
        assertEquals(MadiSRCData.LockSyncStatus.SYNC, device.getMADIIn1());

        byte[] bothKinds = interfaceValues(shadow);
        // XOR with 0x01 flips the lowest bit, so the byte differs from the shadow whatever it
        // held; with the firmware bytes, one message changes a byte of each kind.
        bothKinds[27] = (byte) (bothKinds[27] ^ 0x01);
        bothKinds[73] = 3;
        bothKinds[75] = 1;
        assertEquals(Change.STATE_AND_SETTINGS_CHANGE, sysEx.getChangeAndUpdateShadowMap(bothKinds));
        // Bytes 73 and 75 give the revision 3.1.
        assertEquals("3.1", device.getFirmwareRev().toString());
        assertEquals(Change.NO_CHANGE, sysEx.getChangeAndUpdateShadowMap(bothKinds));
    }

    @Test
    void levelMeterAnswersOfAKnownDeviceAreStoredAndDecoded() throws Exception {
        MadiSRCSysEx sysEx = new MadiSRCSysEx();
        sysEx.getChangeAndUpdateShadowMap(enumerationAnswer());

        // 18 header bytes, 256 one-byte levels starting at offset 18, then the end byte: 275 bytes
        // in all.
        byte[] levels = header(18 + 256 + 1, 0x31);
        levels[18] = 0x68;
        levels[18 + 200] = 0x03;
        assertEquals(Change.LEVELMETER_CHANGE, sysEx.getChangeAndUpdateShadowMap(levels));
        float[] decoded = sysEx.getDeviceShadowMap().get(UID).getLevelMeter();
        assertEquals(256, decoded.length);
        // in dB: full scale, a low step, silence
        assertEquals(0f, decoded[0]);
        assertEquals(-102f, decoded[200]);
        // Index 1 was left at zero and reads as -255 dB.
        assertEquals(-255f, decoded[1]);

        // the shadow keeps its own copy of the levels
        levels[18] = 0;
        assertEquals(0f, sysEx.getDeviceShadowMap().get(UID).getLevelMeter()[0]);
        // a copy of the shadow holds the same levels
        assertArrayEquals(decoded, sysEx.getDeviceShadowMap().get(UID).clone().getLevelMeter());

        // too short, or from a device that was never enumerated: nothing changes
        assertEquals(Change.NO_CHANGE, sysEx.getChangeAndUpdateShadowMap(java.util.Arrays.copyOf(levels, 200)));
        // The cut copy ends before the last levels and the end byte; the clone instead changes the
        // first UID nibble from 1 to 0x0F, so it names a UID that was never enumerated.
        byte[] unknown = levels.clone();
        unknown[1] = 0x0F;
        assertEquals(Change.NO_CHANGE, sysEx.getChangeAndUpdateShadowMap(unknown));
        // The rejected message carries 0 at offset 18, which would read as -255 dB, as index 1
        // does; level 0 still reading 0 dB shows nothing was stored.
        assertEquals(0f, sysEx.getDeviceShadowMap().get(UID).getLevelMeter()[0]);
    }

    @Test
    void anAnswerWithoutTheSysExStartIsRejected() {
        MadiSRCSysEx sysEx = new MadiSRCSysEx();
        byte[] noStart = enumerationAnswer();
        noStart[0] = 0x00;
        assertThrows(InvalidHeaderException.class, () -> sysEx.getChangeAndUpdateShadowMap(noStart));
        // An empty array is also reported as a header error rather than an index error.
        assertThrows(InvalidHeaderException.class, () -> sysEx.getChangeAndUpdateShadowMap(new byte[0]));
    }
}
