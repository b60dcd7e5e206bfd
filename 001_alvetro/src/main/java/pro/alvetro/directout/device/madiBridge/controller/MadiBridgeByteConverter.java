/*
 * Translates between the byte values used on the wire and the typed fields of one MadiBridgeData,
 * reading and writing that object directly. The lock-sync byte carries the status of MADI inputs 1
 * and 2 only; inputs 3 to 8 are never touched here.
 */
package pro.alvetro.directout.device.madiBridge.controller;

import java.util.Objects;

import pro.alvetro.components.controller.util.Bits;

public final class MadiBridgeByteConverter {
    private final MadiBridgeData data;

    public MadiBridgeByteConverter(MadiBridgeData data) {
        this.data = data;
    }

    public byte getKeysLock() {
        return (byte) (data.getKeysLock() ? 1 : 0);
    }

    public void setKeysLock(byte value) {
        // Only the byte 1 means locked; 0, 2 or any other value clears the flag.
        data.setKeysLock(value == 1);
    }

    public byte getRemoteLock() {
        return (byte) (data.getRemoteLock() ? 1 : 0);
    }

    public void setRemoteLock(byte value) {
        data.setRemoteLock(value == 1);
    }

    public byte getDeviceID() {
        return data.getDeviceID();
    }

    public void setDeviceID(byte deviceID) throws Exception {
        data.setDeviceID(deviceID);
    }

    public byte getOutput(byte output) {
        // Unboxes the patch for that output key; a key outside the map, such as 0 or 9 on a fresh
        // MadiBridgeData, gives null and a NullPointerException.
        return (byte) data.getPatches().get(output);
    }

    public void setOutput(byte output, byte value) {
        data.getPatches().put(output, value);
    }

    public byte getLockSync() {
        byte b = 0;
        b = Bits.setBits(b, 2, 4, data.getMADIIn2().getCode());
        b = Bits.setBits(b, 0, 2, data.getMADIIn1().getCode());
        return b;
    }

    public void setLockSync(byte value) {
        int MADI2LockSync = Bits.getBits(value, 2, 4);
        int MADI1LockSync = Bits.getBits(value, 0, 2);

        // Field value 3 maps to SYNC and 1 to LOCK; 0 and the unused 2 both fall to NO_LOCK.
        MadiBridgeData.LockSyncStatus madi1 = (MADI1LockSync == 3) ? MadiBridgeData.LockSyncStatus.SYNC
                : (MADI1LockSync == 1) ? MadiBridgeData.LockSyncStatus.LOCK : MadiBridgeData.LockSyncStatus.NO_LOCK;
        MadiBridgeData.LockSyncStatus madi2 = (MADI2LockSync == 3) ? MadiBridgeData.LockSyncStatus.SYNC
                : (MADI2LockSync == 1) ? MadiBridgeData.LockSyncStatus.LOCK : MadiBridgeData.LockSyncStatus.NO_LOCK;

        data.setMADIIn1(madi1);
        data.setMADIIn2(madi2);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MadiBridgeByteConverter converter = (MadiBridgeByteConverter) o;
        // MadiBridgeData does not override equals, so two converters are equal only when they wrap
        // the same data instance.
        return Objects.equals(data, converter.data);
    }

    @Override
    public final int hashCode() {
        return (data == null) ? 0 : data.hashCode();
    }
}
