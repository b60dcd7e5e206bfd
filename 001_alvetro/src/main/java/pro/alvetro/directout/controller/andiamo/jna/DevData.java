/*
 * Java mirror of one device's native data record for JNA: instances are passed to the library
 * calls, and the order returned by getFieldOrder fixes the memory layout JNA builds from the
 * public fields. The ByReference and ByValue subclasses choose whether the record is passed as a
 * pointer or copied, and the Pointer constructor overlays an existing native block.
 */
package pro.alvetro.directout.controller.andiamo.jna;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class DevData extends Structure {

    /**
     * JNA maps a Java boolean field to a 32-bit native int by default, not a single byte.
     */
    public boolean bDataEmpty;
    public byte dwSyncSetting;
    public byte dwAnalogLevel;
    public byte dwMADISetting;
    public byte cSRCSetting;
    public byte c96kState;
    public byte cMADILockState;
    public byte cWCKLockState;
    public byte cTermState;
    /**
     * Array lengths are fixed here because JNA sizes the structure from them; changing a length
     * shifts the offset of every later field.
     */
    public byte[] cAESLockState = new byte[11];
    public byte cPSUState;
    public byte cRouting1;
    public byte cRouting2;
    public byte[] cButtonRouting = new byte[4];
    public byte cTemperature;
    public byte cTempLow;
    public byte cTempHigh;
    public byte cSpecial;
    public byte[] cFirmware = new byte[2];
    public byte[] cLevel = new byte[128];
    public int iADCal;
    public int iDACal;
    public byte cModel;
    public byte[] cUniqueID = new byte[16];
    public byte[] cRouting = new byte[256];
    public byte[] cBusRouting = new byte[256];
    public byte[] cBusGain = new byte[2];
    public byte[] cInGain = new byte[32];
    public byte[] cOutGain = new byte[64];
    public byte[] cP48 = new byte[32];
    public float[] fLevel = new float[128];
    public int donet_channel;
    public byte[] szLabel = new byte[6596];
    public int donet_enum_channel;

    public DevData() {
    }

    public static class ByReference extends DevData implements Structure.ByReference {}
    public static class ByValue extends DevData implements Structure.ByValue {}

    /**
     * Every name must match a public field exactly and appear in the native order; a missing or
     * misspelled name makes JNA reject the layout.
     */
    @Override
    protected List<String> getFieldOrder() {
        return  Arrays.asList("bDataEmpty", "dwSyncSetting", "dwAnalogLevel", "dwMADISetting", "cSRCSetting", "c96kState", "cMADILockState", "cWCKLockState", "cTermState", "cAESLockState", "cPSUState", "cRouting1", "cRouting2", "cButtonRouting", "cTemperature", "cTempLow", "cTempHigh", "cSpecial", "cFirmware", "cLevel", "iADCal", "iDACal", "cModel", "cUniqueID", "cRouting", "cBusRouting", "cBusGain", "cInGain", "cOutGain", "cP48", "fLevel", "donet_channel", "szLabel", "donet_enum_channel");
    }

    /**
     * Maps this object onto existing native memory instead of allocating its own.
     */
    public DevData(Pointer pointer) {
        super(pointer);
    }
}
