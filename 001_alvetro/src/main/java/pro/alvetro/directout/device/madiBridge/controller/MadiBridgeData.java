/*
 * Holds one device's state as plain fields: two lock flags, the device ID, an output-to-input
 * patch map and lock/sync statuses for eight MADI inputs. It has no equals or hashCode of its own,
 * so instances compare by identity, and getPatches hands out the live map that the converter and
 * controller change directly.
 */
package pro.alvetro.directout.device.madiBridge.controller;

import java.util.HashMap;
import java.util.Map;

public final class MadiBridgeData {

    public enum LockSyncStatus {
        /**
         * Only codes 0, 1 and 3 are defined, so getFromCode returns null for 2 or any other code.
         */
        NO_LOCK(0), LOCK(1), SYNC(3);

        private final int code;
        /**
         * Filled in the static block, which in an enum runs after all constants exist, so every
         * code is present before getFromCode can be called.
         */
        private final static HashMap<Integer, LockSyncStatus> codes = new HashMap<>();

        static {
            for (LockSyncStatus l : LockSyncStatus.values()) {
                codes.put(l.getCode(), l);
            }
        }

        LockSyncStatus(int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }

        public static LockSyncStatus getFromCode(int code) {
            return codes.get(code);
        }

    }

    private boolean keysLock;
    private boolean remoteLock;
    /**
     * Signed byte: IDs above 127 read back as negative numbers.
     */
    private byte deviceID;
    private Map<Byte, Byte> patches;
    /**
     * All eight inputs start as LOCK; the byte converter only ever updates inputs 1 and 2.
     */
    private LockSyncStatus MADIIn1 = LockSyncStatus.LOCK;
    private LockSyncStatus MADIIn2 = LockSyncStatus.LOCK;
    private LockSyncStatus MADIIn3 = LockSyncStatus.LOCK;
    private LockSyncStatus MADIIn4 = LockSyncStatus.LOCK;
    private LockSyncStatus MADIIn5 = LockSyncStatus.LOCK;
    private LockSyncStatus MADIIn6 = LockSyncStatus.LOCK;
    private LockSyncStatus MADIIn7 = LockSyncStatus.LOCK;
    private LockSyncStatus MADIIn8 = LockSyncStatus.LOCK;

    public MadiBridgeData() {
        patches = new HashMap<>();

        // Seeds outputs 1 to 8 with input 0, which the controller turns into -1, unpatched, when
        // copying routing to the host.
        for (byte i = 1; i <= 8; i++) {
            patches.put(i, (byte) 0);
        }

    }

    public boolean getKeysLock() {
        return keysLock;
    }

    public boolean getRemoteLock() {
        return remoteLock;
    }

    public Map<Byte, Byte> getPatches() {
        return patches;
    }

    public LockSyncStatus getMADIIn1() {
        return MADIIn1;
    }

    public LockSyncStatus getMADIIn2() {
        return MADIIn2;
    }

    public LockSyncStatus getMADIIn3() {
        return MADIIn3;
    }

    public LockSyncStatus getMADIIn4() {
        return MADIIn4;
    }

    public LockSyncStatus getMADIIn5() {
        return MADIIn5;
    }

    public LockSyncStatus getMADIIn6() {
        return MADIIn6;
    }

    public LockSyncStatus getMADIIn7() {
        return MADIIn7;
    }

    public LockSyncStatus getMADIIn8() {
        return MADIIn8;
    }

    public byte getDeviceID() {
        return this.deviceID;
    }

    public void setKeysLock(boolean keysLock) {
        this.keysLock = keysLock;
    }

    public void setRemoteLock(boolean remoteLock) {
        this.remoteLock = remoteLock;
    }

    public void setMADIIn1(LockSyncStatus MADIIn1) {
        this.MADIIn1 = MADIIn1;
    }

    public void setMADIIn2(LockSyncStatus MADIIn2) {
        this.MADIIn2 = MADIIn2;
    }

    public void setMADIIn3(LockSyncStatus MADIIn3) {
        this.MADIIn3 = MADIIn3;
    }

    public void setMADIIn4(LockSyncStatus MADIIn4) {
        this.MADIIn4 = MADIIn4;
    }

    public void setMADIIn5(LockSyncStatus MADIIn5) {
        this.MADIIn5 = MADIIn5;
    }

    public void setMADIIn6(LockSyncStatus MADIIn6) {
        this.MADIIn6 = MADIIn6;
    }

    public void setMADIIn7(LockSyncStatus MADIIn7) {
        this.MADIIn7 = MADIIn7;
    }

    public void setMADIIn8(LockSyncStatus MADIIn8) {
        this.MADIIn8 = MADIIn8;
    }

    public void setDeviceID(byte deviceID) {
        this.deviceID = deviceID;
    }
}
