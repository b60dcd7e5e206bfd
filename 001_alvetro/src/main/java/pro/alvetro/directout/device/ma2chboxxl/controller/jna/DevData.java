/*
 * Mirrors, as a JNA Structure, the record exchanged with the native library: settings and source
 * bytes, volumes, routing, label and level-meter arrays, and a closing int. JNA lays the fields
 * out in native memory in the order getFieldOrder gives and copies them across whenever the record
 * is passed to a native call.
 */
package pro.alvetro.directout.device.ma2chboxxl.controller.jna;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class DevData extends Structure {
    public byte cClockSettings;
    public byte cAudioSettings;
    public byte cMADISettings;
    public byte cPhonesSource;
    public byte cLineSource;
    public byte cAESSource;
    public byte cSCSource;
    public byte cBNCSource;
    public byte cSFPSource;
    public byte cVolume;
    public byte cVolumeLine;
    public byte cVolumeAES;
    public byte cChannel;
    public byte cMIDIRouting;
    public byte cSerialRouting1;
    public byte cSerialRouting2;
    public byte cMADISync;
    public byte cAESSync;
    public byte cMADIState;
    public byte cDeviceInfo;
    public byte cModel;
    /**
     * JNA sizes the structure from these arrays, so they must be allocated here; the 21 single
     * bytes and the byte arrays take 21 + 2 + 16 + 256 + 6664 + 194 = 7153 bytes, and the float
     * array has the same 194 entries as cLevelmeterData.
     */
    public byte[] cFirmware = new byte[2];
    public byte[] cUniqueID = new byte[16];
    public byte[] cRouting = new byte[256];
    public byte[] szLabel = new byte[6664];
    public byte[] cLevelmeterData = new byte[194];
    public float[] fLevelmeterData = new float[194];
    public int donet_channel;

    public DevData() {
    }

    /**
     * Each name must match a field exactly and the order must match the native layout, because a
     * mismatch shifts every following offset.
     */
    protected List<String> getFieldOrder() {
        return Arrays.asList(
                new String[]{
                        "cClockSettings",
                        "cAudioSettings",
                        "cMADISettings",
                        "cPhonesSource",
                        "cLineSource",
                        "cAESSource",
                        "cSCSource",
                        "cBNCSource",
                        "cSFPSource",
                        "cVolume",
                        "cVolumeLine",
                        "cVolumeAES",
                        "cChannel",
                        "cMIDIRouting",
                        "cSerialRouting1",
                        "cSerialRouting2",
                        "cMADISync",
                        "cAESSync",
                        "cMADIState",
                        "cDeviceInfo",
                        "cModel",
                        "cFirmware",
                        "cUniqueID",
                        "cRouting",
                        "szLabel",
                        "cLevelmeterData",
                        "fLevelmeterData",
                        "donet_channel"});
    }

    /**
     * Wraps existing native memory at peer instead of allocating new memory.
     */
    public DevData(Pointer peer) {
        super(peer);
    }

    /**
     * Marker subclasses tell JNA to pass the record as a pointer or by value.
     */
    public static class ByReference extends DevData implements Structure.ByReference {
    }

    public static class ByValue extends DevData implements Structure.ByValue {
    }
}
