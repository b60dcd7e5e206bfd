package pro.alvetro.directout.controller;

import java.util.Arrays;

/**
 * One entry of an enumeration reply: the device UID, its device ID and its firmware bytes. Equal
 * contents make equal entries, so a device that answers twice is kept once in a set.
 */
public class DeviceInfo {

    private byte[] uid;

    private byte[] devID;

    private byte[] fw;

    public byte[] getUid() {
        return uid;
    }

    public void setUid(byte[] uid) {
        this.uid = uid;
    }

    public byte[] getDevID() {
        return devID;
    }

    public void setDevID(byte[] devID) {
        this.devID = devID;
    }

    public byte[] getFw() {
        return fw;
    }

    public void setFw(byte[] fw) {
        this.fw = fw;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DeviceInfo that)) return false;
        return Arrays.equals(uid, that.uid) && Arrays.equals(devID, that.devID) && Arrays.equals(fw, that.fw);
    }

    @Override
    public int hashCode() {
        int result = Arrays.hashCode(uid);
        result = 31 * result + Arrays.hashCode(devID);
        result = 31 * result + Arrays.hashCode(fw);
        return result;
    }
}
