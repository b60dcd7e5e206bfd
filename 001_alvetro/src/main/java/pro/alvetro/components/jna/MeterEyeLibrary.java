/*
 * Binds static Java methods to the exported functions of a native library through JNA direct
 * mapping. Class initialization first triggers Init so the unpacked library folder is on JNA's
 * search path, then loads the library and registers this class against it. After that, the native
 * methods below can be called directly.
 */
package pro.alvetro.components.jna;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;
import com.sun.jna.Pointer;

import org.apache.logging.log4j.LogManager;

public class MeterEyeLibrary implements Library{

    public static String JNA_LIBRARY_NAME;
    public static final NativeLibrary JNA_NATIVE_LIB;

    static {
        // This must come first: it ensures jna.library.path is set before
        // NativeLibrary.getInstance searches for the library.
        Init.init();

        // Falls back to the default library name when no name has been assigned.
        if (JNA_LIBRARY_NAME == null) {
            JNA_LIBRARY_NAME = "meter_eye";
        }
        JNA_NATIVE_LIB = NativeLibrary.getInstance(JNA_LIBRARY_NAME);
        // Registration links each native method in this class to the library symbol with the same
        // name. A signature that the library does not export fails only when that method is
        // called.
        Native.register(MeterEyeLibrary.class, JNA_NATIVE_LIB);
        LogManager.getLogger(MeterEyeLibrary.class).info("Ready");
    }

    public static native void init(int mapWidth, int mapHeight);
    public static native int getMapSize();
    public static native int getRenderingWidth();
    public static native int getRenderingHeight();
    /**
     * Returns an int id. The other per-eye methods take that id as their eyeId argument.
     */
    public static native int createEye();
    public static native void initEye(int eyeId);
    public static native void setSize(int eyeId, int width, int height);
    public static native void setRadius(int eyeId, int radius);
    public static native void setChannelNumber(int eyeId, int channelNumber);
    public static native void update();
    public static native Pointer getImagePtr(int eyeId);
    public static native Pointer getMetersPtr(int eyeId);
}
