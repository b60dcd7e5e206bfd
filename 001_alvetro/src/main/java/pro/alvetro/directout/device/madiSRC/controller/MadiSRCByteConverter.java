/*
 * Converts between the fields of a MadiSRCData object and raw serial packet bytes. Each getter
 * packs one or more fields into a byte with Bits, and the matching setter unpacks such a byte into
 * the same fields. toByteArray gathers the getters into a fixed 29-byte packet, and getUID expands
 * the uid into one nibble per byte. The converter's only state is the wrapped data, which every
 * setter changes in place. Equality and hashing delegate to that data.
 */
package pro.alvetro.directout.device.madiSRC.controller;

import java.util.Objects;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.controller.andiamo.command.FirmwareRev;

/**
 * This class - byte converter.<p>
 * Converts Java objects to Serial packet bytes and backward.
 */

public final class MadiSRCByteConverter {

    /**
     * Every getter reads from this object and every setter writes into it, so conversions need it
     * to be non-null; only hashCode tolerates null.
     */
    private final MadiSRCData data;

    public MadiSRCByteConverter(MadiSRCData data) {
        this.data = data;
    }

    /**
     * Settings go in bytes 0–4, lock and format status in bytes 16–21, power supply and model in
     * bytes 24–25, and firmware high and low in bytes 27 and 28. getInputFrequency is not part of
     * this packet.
     */
    public byte[] toByteArray() {
        byte[] tmp = new byte[29];
        tmp[0] = getSyncSettings();
        tmp[1] = getInputOutputSelect();
        tmp[2] = getInputClockRange();
        tmp[3] = getOutputClockRange();
        tmp[4] = getRemoteKeysLock();
        // bytes 5-15, 22-23 and 26 stay zero
        tmp[16] = getLockSync();
        tmp[17] = getMADIOutputFrequency();
        tmp[18] = getMADIInputFormat();
        tmp[19] = getMADIOutputFormat();
        tmp[20] = getWCKInput();
        tmp[21] = getVideoInput();
        tmp[24] = getDeviceInfo();
        tmp[25] = getModelCode();
        tmp[27] = getUpperFirmwareRev();
        tmp[28] = getLowerFirmwareRev();
        return tmp;
    }

    /**
     * Splits each uid byte into bits 4–7 and then bits 0–3, each in its own output byte, so 0xA7
     * gives 0x0A, 0x07. The 16-byte result holds uids of up to 8 bytes. Shorter uids leave
     * trailing zeros, and longer ones run past the array and throw.
     */
    public byte[] getUID() {
        byte[] result = new byte[16];
        int resultIndex = 0;
        for (int i = 0; i < data.uid.get().length; i++) {
            result[resultIndex++] = (byte) Bits.getBits(data.uid.get()[i], 4, 8);
            result[resultIndex++] = (byte) Bits.getBits(data.uid.get()[i], 0, 4);
        }
        return result;
    }

    /**
     * Bit 5 is follow-WCK, bit 4 is video 75-ohm termination, bit 3 is WCK 75-ohm termination, and
     * bits 0–2 hold the sync source code. Bits 6 and 7 stay zero.
     */
    public byte getSyncSettings() {
        byte b = 0;
        b = Bits.setBit(b, 5, data.getFollowWCK());
        b = Bits.setBit(b, 4, data.getVideoTerm75Ohm());
        b = Bits.setBit(b, 3, data.getWCKTerm75Ohm());
        b = Bits.setBits(b, 0, 3, data.getSyncSource().getCode());
        return b;
    }

    /**
     * Each flag is true only when its bit is exactly 1, and the 3-bit value 0–7 is mapped through
     * SyncSource.getFromCode.
     */
    public void setSyncSettings(byte value) {
        data.setFollowWCK(Bits.getBit(value, 5) == 1);
        data.setVideoTerm75Ohm(Bits.getBit(value, 4) == 1);
        data.setWCKTerm75Ohm(Bits.getBit(value, 3) == 1);
        int code = Bits.getBits(value, 0, 3);
        MadiSRCData.SyncSource syncSource = MadiSRCData.SyncSource.getFromCode(code);
        data.setSyncSource(syncSource);
    }

    /**
     * Bit 2 is stored inverted: it is set when SRC is off, so SRC on with every other option off
     * gives 0. Bit 4 is never set.
     */
    public byte getInputOutputSelect() {
        byte b = 0;
        b = Bits.setBit(b, 5, data.getOutputSignalIfInputUnlock().getCode());
        b = Bits.setBit(b, 3, data.getTrueBypass());
        b = Bits.setBit(b, 2, !data.getSrcOnOff());
        b = Bits.setBit(b, 1, data.getSplitMode());
        b = Bits.setBit(b, 0, data.getInputSelect().getCode());
        return b;
    }

    /**
     * Reverses getInputOutputSelect, including the inverted bit 2, where a 0 means SRC on.
     */
    public void setInputOutputSelect(byte value) {
        MadiSRCData.OutputSignalIfInputUnlock outputSignalIfInputUnlock =
                MadiSRCData.OutputSignalIfInputUnlock.getFromCode(Bits.getBit(value, 5));
        data.setOutputSignalIfInputUnlock(outputSignalIfInputUnlock);
        data.setTrueBypass(Bits.getBit(value, 3) == 1);
        data.setSrcOnOff(Bits.getBit(value, 2) != 1);
        data.setSplitMode(Bits.getBit(value, 1) == 1);
        MadiSRCData.InputSelectMode inputSelect = MadiSRCData.InputSelectMode.getFromCode(Bits.getBit(value, 0));
        data.setInputSelect(inputSelect);
    }

    /**
     * The range code sits in bits 0–1, so only codes 0 to 3 can be carried.
     */
    public byte getInputClockRange() {
        byte b = 0;
        b = Bits.setBits(b, 0, 2, data.getInputRange().getCode());
        return b;
    }

    /**
     * Bits above 1 in the received byte are ignored.
     */
    public void setInputClockRange(byte value) {
        MadiSRCData.Rate clockRate = MadiSRCData.Rate.getFromCode(Bits.getBits(value, 0, 2));
        data.setInputRange(clockRate);
    }

    public byte getOutputClockRange() {
        byte b = 0;
        b = Bits.setBits(b, 0, 2, data.getOutputRange().getCode());
        return b;
    }

    public void setOutputClockRange(byte value) {
        MadiSRCData.Rate clockRate = MadiSRCData.Rate.getFromCode(Bits.getBits(value, 0, 2));
        data.setOutputRange(clockRate);
    }

    /**
     * Remote lock is bit 0 and keys lock is bit 1, so keys locked alone gives 0x02.
     */
    public byte getRemoteKeysLock() {
        byte b = 0;
        b = Bits.setBit(b, 0, data.getRemoteLock());
        b = Bits.setBit(b, 1, data.getKeysLock());
        return b;
    }

    public void setRemoteKeysLock(byte value) {
        data.setRemoteLock(Bits.getBit(value, 0) == 1);
        data.setKeysLock(Bits.getBit(value, 1) == 1);
    }

    /**
     * MADI 2 status goes in bits 2–3 and MADI 1 status in bits 0–1.
     */
    public byte getLockSync() {
        byte b = 0;
        b = Bits.setBits(b, 2, 4, data.getMADIIn2().getCode());
        b = Bits.setBits(b, 0, 2, data.getMADIIn1().getCode());
        return b;
    }

    /**
     * Each 2-bit pair decodes as follows: 3 is SYNC, 1 is LOCK, and both 0 and 2 are NO_LOCK. For
     * example, 0x07 gives MADI 2 LOCK (01) and MADI 1 SYNC (11).
     */
    public void setLockSync(byte value) {
        MadiSRCData.LockSyncStatus madi1Status;
        MadiSRCData.LockSyncStatus madi2Status;
        //integer bits values of LockSync
        int madi2LockSyncBits = Bits.getBits(value, 2, 4);
        int madi1LockSyncBits = Bits.getBits(value, 0, 2);
        //set the code of madi1 LockStatus
        if (madi1LockSyncBits == 3) {         //code MADI1_BIT1 = 1  and MADI1_BIT2 = 1
            madi1Status = MadiSRCData.LockSyncStatus.SYNC;
        } else if (madi1LockSyncBits == 1) {   //code MADI1_BIT1 = 1  and MADI1_BIT2 = 0
            madi1Status = MadiSRCData.LockSyncStatus.LOCK;
        } else {                        //code MADI1_BIT1 = 0
            madi1Status = MadiSRCData.LockSyncStatus.NO_LOCK;
        }
        //set the code of madi2 LockStatus
        if (madi2LockSyncBits == 3) {         //code MADI2_BIT1 = 1  and MADI2_BIT2 = 1
            madi2Status = MadiSRCData.LockSyncStatus.SYNC;
        } else if (madi2LockSyncBits == 1) {   //code MADI2_BIT1 = 1  and MADI2_BIT2 = 0
            madi2Status = MadiSRCData.LockSyncStatus.LOCK;
        } else {                        //code MADI2_BIT1 = 0
            madi2Status = MadiSRCData.LockSyncStatus.NO_LOCK;
        }
        data.setMADIIn1(madi1Status);
        data.setMADIIn2(madi2Status);
    }

    /**
     * The base frequency is one-hot: bit 2 for BASE_32000, bit 1 for BASE_48000 and bit 0 for
     * BASE_44100. Bit 3 flags BETTER_THAN_0_1_PERC accuracy.
     */
    public byte getMADIOutputFrequency() {
        byte b = 0;
        MadiSRCData.Accuracy acc = data.getMADIOutputFrequencyAccuracy();
        MadiSRCData.OutputFrequency freq = data.getMADIOutputBaseFrequency();
        b = Bits.setBit(b, 3, acc == MadiSRCData.Accuracy.BETTER_THAN_0_1_PERC);
        b = Bits.setBit(b, 2, freq == MadiSRCData.OutputFrequency.BASE_32000);
        b = Bits.setBit(b, 1, freq == MadiSRCData.OutputFrequency.BASE_48000);
        b = Bits.setBit(b, 0, freq == MadiSRCData.OutputFrequency.BASE_44100);
        return b;
    }

    public void setMADIOutputFrequency(byte value) {
        // Accuracy is picked by ordinal from bit 3, so the round trip with the getter holds only
        // while BETTER_THAN_0_1_PERC is the second Accuracy constant.
        MadiSRCData.Accuracy outputFrequencyAccuracy = MadiSRCData.Accuracy.values()[Bits.getBit(value, 3)];
        MadiSRCData.OutputFrequency outputBaseFrequency;
        // Bit 2 is tested before bit 1, and a byte with neither bit set, 0 included, decodes as
        // BASE_44100.
        if (Bits.getBit(value, 2) == 1) {
            outputBaseFrequency = MadiSRCData.OutputFrequency.BASE_32000;
        } else if (Bits.getBit(value, 1) == 1) {
            outputBaseFrequency = MadiSRCData.OutputFrequency.BASE_48000;
        } else {
            outputBaseFrequency = MadiSRCData.OutputFrequency.BASE_44100;
        }
        data.setMADIOutputFrequencyAccuracy(outputFrequencyAccuracy);
        data.setMADIOutputBaseFrequency(outputBaseFrequency);
    }

    public byte getUpperFirmwareRev() {
        return data.getFirmwareRev().getHigh();
    }

    public byte getLowerFirmwareRev() {
        return data.getFirmwareRev().getLow();
    }

    /**
     * MADI 2 uses bit 3 for a 96K frame and bit 2 for 64 channels, and MADI 1 uses bits 1 and 0
     * the same way. Any other frame type or channel count leaves its bit clear.
     */
    public byte getMADIInputFormat() {
        byte b = 0;
        MadiSRCData.FrameType MADIIn1FrameType = data.getMADIIn1FrameType();
        MadiSRCData.FrameType MADIIn2FrameType = data.getMADIIn2FrameType();
        MadiSRCData.ChannelCount MADIIn1ChCount = data.getMADIIn1ChannelCount();
        MadiSRCData.ChannelCount MADIIn2ChCount = data.getMADIIn2ChannelCount();
        b = Bits.setBit(b, 3, MADIIn2FrameType == MadiSRCData.FrameType.FRAME_96K);
        b = Bits.setBit(b, 2, MADIIn2ChCount == MadiSRCData.ChannelCount.CHANNEL_64);
        b = Bits.setBit(b, 1, MADIIn1FrameType == MadiSRCData.FrameType.FRAME_96K);
        b = Bits.setBit(b, 0, MADIIn1ChCount == MadiSRCData.ChannelCount.CHANNEL_64);
        return b;
    }

    /**
     * Each single bit goes through getFromCode, so the FrameType and ChannelCount lookups must
     * accept the codes 0 and 1.
     */
    public void setMADIInputFormat(byte value) {
        MadiSRCData.FrameType madiIn2FrameType = MadiSRCData.FrameType.getFromCode(Bits.getBit(value, 3));
        MadiSRCData.ChannelCount madiIn2ChannelCount = MadiSRCData.ChannelCount.getFromCode(Bits.getBit(value, 2));
        MadiSRCData.FrameType madiIn1FrameType = MadiSRCData.FrameType.getFromCode(Bits.getBit(value, 1));
        MadiSRCData.ChannelCount madiIn1ChannelCount = MadiSRCData.ChannelCount.getFromCode(Bits.getBit(value, 0));
        data.setMADIIn1FrameType(madiIn1FrameType);
        data.setMADIIn1ChannelCount(madiIn1ChannelCount);
        data.setMADIIn2FrameType(madiIn2FrameType);
        data.setMADIIn2ChannelCount(madiIn2ChannelCount);
    }

    /**
     * Uses the same bit meanings as one input pair of getMADIInputFormat: bit 1 for a 96K frame
     * and bit 0 for 64 channels.
     */
    public byte getMADIOutputFormat() {
        byte b = 0;
        b = Bits.setBit(b, 1, data.getMADIOutFrameType() == MadiSRCData.FrameType.FRAME_96K);
        b = Bits.setBit(b, 0, data.getMADIOutChannelCount() == MadiSRCData.ChannelCount.CHANNEL_64);
        return b;
    }

    public void setMADIOutputFormat(byte value) {
        MadiSRCData.FrameType madiOutFrameType = MadiSRCData.FrameType.getFromCode(Bits.getBit(value, 1));
        MadiSRCData.ChannelCount madiOutChannelCount = MadiSRCData.ChannelCount.getFromCode(Bits.getBit(value, 0));
        data.setMADIOutFrameType(madiOutFrameType);
        data.setMADIOutChannelCount(madiOutChannelCount);
    }

    /**
     * The WCK rate code sits in bits 1–2 and the lock flag in bit 0, so rate code 2 with lock
     * gives 0x05.
     */
    public byte getWCKInput() {
        byte b = 0;
        b = Bits.setBits(b, 1, 3, data.getWCKInputRange().getCode());
        b = Bits.setBit(b, 0, data.getWCKInputLock());
        return b;
    }

    public void setWCKInput(byte value) {
        MadiSRCData.Rate wckRate = MadiSRCData.Rate.getFromCode(Bits.getBits(value, 1, 3));
        data.setWCKInputRange(wckRate);
        data.setIsWCKInputLock(Bits.getBit(value, 0) == 1);
    }

    public byte getVideoInput() {
        byte b = 0;
        // The format is stored by ordinal in bits 0–4, so reordering the VideoFormat constants
        // changes the value sent.
        b = Bits.setBits(b, 0, 5, data.getVideoFormat().ordinal());
        return b;
    }

    public void setVideoInput(byte value) {
        // The whole byte is used unmasked as an ordinal. It must lie between 0 and the number of
        // formats minus one; a negative or larger byte throws ArrayIndexOutOfBoundsException.
        data.setVideoFormat(MadiSRCData.VideoFormat.values()[value]);
    }

    public byte getInputFrequency() {
        byte b = 0;
        // MADI 2 frequency goes in bits 2–3 and MADI 1 frequency in bits 0–1.
        b = Bits.setBits(b, 2, 4, data.getMADI2InputFrequency().getCode()); //MADI2InputFrequency
        b |= (Bits.setBits(b, 0, 2, data.getMADI1InputFrequency().getCode())); //MADI1InputFrequency
        return b;
    }

    /**
     * The two input frequencies share one byte but are decoded by separate setters. Each setter
     * takes the whole byte and reads only its own bit pair.
     */
    public void setMADI2InputFrequency(byte value) {
        int MADI2bits = Bits.getBits(value, 2, 4);  // gets bits 2,3
        data.setMADI2InputFrequency(MadiSRCData.InputFrequency.getFromCode(MADI2bits));
    }

    public void setMADI1InputFrequency(byte value) {
        int MADI1bits = Bits.getBits(value, 0, 2);  //gets bits 0,1
        data.setMADI1InputFrequency(MadiSRCData.InputFrequency.getFromCode(MADI1bits));
    }

    public byte getDeviceInfo() {
        byte b = 0;
        // PSU 2 state is bit 1 and PSU 1 state is bit 0.
        b = Bits.setBit(b, 1, data.getPSU2State());
        b = Bits.setBit(b, 0, data.getPSU1State());
        return b;
    }

    public void setDeviceInfo(byte value) {
        data.setPSU1State(Bits.getBit(value, 0) == 1);
        data.setPSU2State(Bits.getBit(value, 1) == 1);
    }

    public byte getModelCode() {
        byte b = 0;
        // The model code fills the whole byte.
        b = Bits.setBits(b, 0, 8, data.getModelCode().getCode());
        return b;
    }

    public void setModelCode(byte value) {
        // Only 2 maps to MADI_SRC_DIRECTOUT; every other byte, unknown codes included, falls back
        // to MADI_SRC_LAWO.
        if (value == 2) {
            data.setModelCode(MadiSRCData.ModelCode.MADI_SRC_DIRECTOUT);
        } else {
            data.setModelCode(MadiSRCData.ModelCode.MADI_SRC_LAWO);
        }
    }

    public void setFirmwareHigh(byte firmwareHigh) {
        FirmwareRev oldRev = data.getFirmwareRev();
        // The FirmwareRev constructor takes the low byte first, so this keeps the current low byte
        // and replaces only the high byte. The data must already hold a FirmwareRev.
        FirmwareRev newRev = new FirmwareRev(oldRev.getLow(), firmwareHigh);
        data.setFirmwareRev(newRev);
    }

    public void setFirmwareLow(byte firmwareLow) {
        FirmwareRev oldRev = data.getFirmwareRev();
        // Counterpart of setFirmwareHigh: keeps the current high byte and replaces only the low
        // byte.
        FirmwareRev newRev = new FirmwareRev(firmwareLow, oldRev.getHigh());
        data.setFirmwareRev(newRev);
    }

    /**
     * @param o another object
     * @return whether another object equals current
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MadiSRCByteConverter converter = (MadiSRCByteConverter) o;
        // Two converters are equal when their wrapped data objects are equal, even when they are
        // different instances.
        return Objects.equals(data, converter.data);
    }

    /**
     * @return hash code of the wrapped data
     */
    @Override
    public final int hashCode() {
        return (data == null ? 0 : data.hashCode());
    }
}
