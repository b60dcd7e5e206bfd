/*
 * Routes device-library calls for each port to its own runtime-generated copy of the library
 * class. wrapperFactory hands out one wrapper per port, numbering ports by portToInt.size() + 1 as
 * they are first registered (1, 2, 3 …) and recording both the port-to-number and
 * number-to-wrapper mappings in shared static maps. The constructor uses ByteBuddy to redefine
 * Ma2chBoxDataLibrary under a numbered class name with a numbered JNA_LIBRARY_NAME. Every other
 * method looks up the same-named static method on that generated class by reflection and invokes
 * it. Reflective failures are logged and become -1, null or a plain return instead of propagating.
 */
package pro.alvetro.directout.device.ma2chboxxl.controller.jna;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.matcher.ElementMatchers;

import org.apache.logging.log4j.LogManager;

/**
 * Callers should obtain instances through wrapperFactory so that a port already registered gets
 * back its existing wrapper and generated class rather than a fresh number.
 */
public class Ma2chBoxDataLibraryWrapper {

    /**
     * The generated per-port library class; all reflective calls target its static methods, which
     * is why each invoke passes null as the receiver.
     */
    private Class<?> loaded;
    /**
     * Port name to its 1-based sequence number; the number is also the suffix of the generated
     * class and library names. Public and mutable, so outside writes also change how numbers are
     * assigned.
     */
    public static Map<String, Integer> portToInt = new HashMap<String, Integer>();
    /**
     * Sequence number to wrapper, filled by the constructor; together with portToInt it lets
     * wrapperFactory find the wrapper for a known port.
     */
    public static Map<Integer, Ma2chBoxDataLibraryWrapper> ma2chBoxDataLibraryWrapperMap = new HashMap<>();

    /**
     * Two lookups resolve a port: name to number, then number to wrapper. If either step yields
     * null a new wrapper is built. Example: ports "A" then "B" get 1 and 2, and a later call with
     * "A" returns the wrapper stored under 1.
     */
    public static Ma2chBoxDataLibraryWrapper wrapperFactory(String port) {
        Integer idx = portToInt.get(port);
        if (idx == null) {
            // An unknown port is registered by the constructor itself; the factory stores nothing.
            return new Ma2chBoxDataLibraryWrapper(port);
        } else {
            Ma2chBoxDataLibraryWrapper ma2chBoxDataLibraryWrapper = ma2chBoxDataLibraryWrapperMap.get(idx);
            if (ma2chBoxDataLibraryWrapper == null) {
                // Reached only if a number exists without a wrapper; the constructor then assigns
                // a new number, size + 1, and overwrites this port's entry in portToInt.
                return new Ma2chBoxDataLibraryWrapper(port);
            } else {
                return ma2chBoxDataLibraryWrapper;
            }
        }
    }

    /**
     * Registration in both maps happens before the class is generated, so if generation throws,
     * the port is still mapped to this partly built wrapper.
     */
    Ma2chBoxDataLibraryWrapper(String port) {
        // Numbers start at 1 and grow with map size: with two ports registered the next one gets
        // 3, giving class Ma2chBoxDataLibrary3 and library name ma2ch_box3.
        int value = portToInt.size() + 1;
        portToInt.put(port, value);
        ma2chBoxDataLibraryWrapperMap.put(value, this);


        // Each port gets its own copy of the library class, bound to a separately numbered native library
        loaded = new ByteBuddy()
                .redefine(Ma2chBoxDataLibrary.class)
                .name("Ma2chBoxDataLibrary" + value)
                .field(ElementMatchers.named("JNA_LIBRARY_NAME"))
                .value("ma2ch_box" + value)
                .make()
                .load(Ma2chBoxDataLibraryWrapper.class.getClassLoader())
                .getLoaded();
    }


    /**
     * Matches initDevData(DevData) on the generated class. Exceptions thrown inside the library
     * call arrive wrapped in InvocationTargetException and are logged here, so the caller gets no
     * signal that initialisation failed.
     */
    public void initDevData(DevData dev) {
        try {
            // The Method is looked up again on every call; nothing is cached between calls.
            Method method = loaded.getMethod("initDevData", DevData.class);
            method.invoke(null, dev);

        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            // LogManager.getLogger() with no argument names the logger after the calling class, so
            // every failure in this wrapper goes to this class's logger.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Invokes RequestEnumeration(ByteBuffer, DevData) and unboxes its Integer result. The -1
     * fallback is returned only after a caught reflective failure; other runtime exceptions, such
     * as a ClassCastException from the cast, pass to the caller.
     */
    public int RequestEnumeration(ByteBuffer Data, DevData dev) {
        try {
            Method method = loaded.getMethod("RequestEnumeration", ByteBuffer.class, DevData.class);
            return (Integer) method.invoke(null, Data, dev);

        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        return -1;
    }


    /**
     * Same dispatch pattern with signature (ByteBuffer, DevData); the buffer and DevData are
     * passed through unchanged.
     */
    public int RequestInterfaceValue(ByteBuffer Data, DevData dev) {
        try {
            Method method = loaded.getMethod("RequestInterfaceValue", ByteBuffer.class, DevData.class);
            return (Integer) method.invoke(null, Data, dev);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        return -1;
    }


    /**
     * Forwards to RequestRouting(ByteBuffer, DevData); a missing or renamed target method only
     * surfaces at run time as a logged NoSuchMethodException and -1.
     */
    public int RequestRouting(ByteBuffer Data, DevData dev) {
        try {
            Method method = loaded.getMethod("RequestRouting", ByteBuffer.class, DevData.class);
            return (Integer) method.invoke(null, Data, dev);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        return -1;
    }

    /**
     * Forwards to RequestLevelmeter with the same two parameters.
     */
    public int RequestLevelmeter(ByteBuffer Data, DevData dev) {
        try {
            Method method = loaded.getMethod("RequestLevelmeter", ByteBuffer.class, DevData.class);
            return (Integer) method.invoke(null, Data, dev);

        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        return -1;
    }

    /**
     * Forwards to SetAll(ByteBuffer, DevData) and returns its integer result.
     */
    public int SetAll(ByteBuffer Data, DevData dev) {
        try {
            Method method = loaded.getMethod("SetAll", ByteBuffer.class, DevData.class);
            return (Integer) method.invoke(null, Data, dev);

        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        return -1;
    }


    /**
     * Forwards to SetClock(ByteBuffer, DevData).
     */
    public int SetClock(ByteBuffer Data, DevData dev) {
        try {
            Method method = loaded.getMethod("SetClock", ByteBuffer.class, DevData.class);
            return (Integer) method.invoke(null, Data, dev);

        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        return -1;
    }


    /**
     * Forwards to SetAudioSettings(ByteBuffer, DevData).
     */
    public int SetAudioSettings(ByteBuffer Data, DevData dev) {
        try {
            Method method = loaded.getMethod("SetAudioSettings", ByteBuffer.class, DevData.class);
            return (Integer) method.invoke(null, Data, dev);

        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        return -1;
    }


    /**
     * Forwards to SetMADIOutSettings(ByteBuffer, DevData).
     */
    public int SetMADIOutSettings(ByteBuffer Data, DevData dev) {
        try {
            Method method = loaded.getMethod("SetMADIOutSettings", ByteBuffer.class, DevData.class);
            return (Integer) method.invoke(null, Data, dev);

        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        return -1;
    }


    /**
     * Forwards to SetPhonesSource(ByteBuffer, DevData).
     */
    public int SetPhonesSource(ByteBuffer Data, DevData dev) {
        try {
            Method method = loaded.getMethod("SetPhonesSource", ByteBuffer.class, DevData.class);
            return (Integer) method.invoke(null, Data, dev);

        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        return -1;
    }


    /**
     * Forwards to SetLineSource(ByteBuffer, DevData).
     */
    public int SetLineSource(ByteBuffer Data, DevData dev) {
        try {
            Method method = loaded.getMethod("SetLineSource", ByteBuffer.class, DevData.class);
            return (Integer) method.invoke(null, Data, dev);

        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        return -1;
    }


    /**
     * Forwards to SetAESSource(ByteBuffer, DevData).
     */
    public int SetAESSource(ByteBuffer Data, DevData dev) {
        try {
            Method method = loaded.getMethod("SetAESSource", ByteBuffer.class, DevData.class);
            return (Integer) method.invoke(null, Data, dev);

        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        return -1;
    }


    /**
     * Forwards to SetSCSource(ByteBuffer, DevData).
     */
    public int SetSCSource(ByteBuffer Data, DevData dev) {
        try {
            Method method = loaded.getMethod("SetSCSource", ByteBuffer.class, DevData.class);
            return (Integer) method.invoke(null, Data, dev);

        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        return -1;
    }


    /**
     * Forwards to SetBNCSource(ByteBuffer, DevData).
     */
    public int SetBNCSource(ByteBuffer Data, DevData dev) {
        try {
            Method method = loaded.getMethod("SetBNCSource", ByteBuffer.class, DevData.class);
            return (Integer) method.invoke(null, Data, dev);

        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        return -1;
    }


    /**
     * Forwards to SetSFPSource(ByteBuffer, DevData).
     */
    public int SetSFPSource(ByteBuffer Data, DevData dev) {
        try {
            Method method = loaded.getMethod("SetSFPSource", ByteBuffer.class, DevData.class);
            return (Integer) method.invoke(null, Data, dev);

        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        return -1;
    }


    /**
     * Forwards to SetVolume(ByteBuffer, DevData).
     */
    public int SetVolume(ByteBuffer Data, DevData dev) {
        try {
            Method method = loaded.getMethod("SetVolume", ByteBuffer.class, DevData.class);
            return (Integer) method.invoke(null, Data, dev);

        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        return -1;
    }


    /**
     * Forwards to SetVolumeLine(ByteBuffer, DevData).
     */
    public int SetVolumeLine(ByteBuffer Data, DevData dev) {
        try {
            Method method = loaded.getMethod("SetVolumeLine", ByteBuffer.class, DevData.class);
            return (Integer) method.invoke(null, Data, dev);

        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        return -1;
    }


    /**
     * Forwards to SetVolumeAES(ByteBuffer, DevData).
     */
    public int SetVolumeAES(ByteBuffer Data, DevData dev) {
        try {
            Method method = loaded.getMethod("SetVolumeAES", ByteBuffer.class, DevData.class);
            return (Integer) method.invoke(null, Data, dev);

        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        return -1;
    }


    /**
     * Forwards to SetChannel(ByteBuffer, DevData).
     */
    public int SetChannel(ByteBuffer Data, DevData dev) {
        try {
            Method method = loaded.getMethod("SetChannel", ByteBuffer.class, DevData.class);
            return (Integer) method.invoke(null, Data, dev);

        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        return -1;
    }


    /**
     * Forwards to SetMIDIRouting(ByteBuffer, DevData).
     */
    public int SetMIDIRouting(ByteBuffer Data, DevData dev) {
        try {
            Method method = loaded.getMethod("SetMIDIRouting", ByteBuffer.class, DevData.class);
            return (Integer) method.invoke(null, Data, dev);

        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        return -1;
    }


    /**
     * Forwards to SetSerialRouting(ByteBuffer, DevData).
     */
    public int SetSerialRouting(ByteBuffer Data, DevData dev) {
        try {
            Method method = loaded.getMethod("SetSerialRouting", ByteBuffer.class, DevData.class);
            return (Integer) method.invoke(null, Data, dev);

        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        return -1;
    }


    /**
     * Forwards to ResetSerialRouting(ByteBuffer, DevData).
     */
    public int ResetSerialRouting(ByteBuffer Data, DevData dev) {
        try {
            Method method = loaded.getMethod("ResetSerialRouting", ByteBuffer.class, DevData.class);
            return (Integer) method.invoke(null, Data, dev);

        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        return -1;
    }


    /**
     * Forwards to SetCompleteRouting(ByteBuffer, DevData).
     */
    public int SetCompleteRouting(ByteBuffer Data, DevData dev) {
        try {
            Method method = loaded.getMethod("SetCompleteRouting", ByteBuffer.class, DevData.class);
            return (Integer) method.invoke(null, Data, dev);

        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        return -1;
    }

    /**
     * The lookup requires a primitive int third parameter; the boxed area argument is unboxed by
     * reflection when invoked.
     */
    public int SetIndividualRouting(ByteBuffer Data, DevData dev, int area) {
        try {
            Method method = loaded.getMethod("SetIndividualRouting", ByteBuffer.class, DevData.class, int.class);
            return (Integer) method.invoke(null, Data, dev, area);

        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        return -1;
    }

    /**
     * Matches AnalyzeData(ByteBuffer, DevData, int, IntBuffer); the IntBuffer is handed over as
     * is, so anything the callee writes into it is visible to the caller afterwards.
     */
    public int AnalyzeData(ByteBuffer Data, DevData dev, int iNum, IntBuffer change) {
        try {
            Method method = loaded.getMethod("AnalyzeData", ByteBuffer.class, DevData.class, int.class, IntBuffer.class);
            return (Integer) method.invoke(null, Data, dev, iNum, change);

        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        return -1;
    }

    /**
     * Forwards to Serialize(ByteBuffer, DevData).
     */
    public int Serialize(ByteBuffer data, DevData dev) {
        try {
            Method method = loaded.getMethod("Serialize", ByteBuffer.class, DevData.class);
            return (Integer) method.invoke(null, data, dev);

        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        return -1;
    }

    /**
     * Both trailing ints must be primitive int in the target signature; the (int) cast unboxes the
     * returned Integer just as the other methods' (Integer) casts do.
     */
    public int DeSerialize(ByteBuffer data, DevData dev, int Area, int iSize) {
        try {
            Method method = loaded.getMethod("DeSerialize", ByteBuffer.class, DevData.class, int.class, int.class);
            return (int) method.invoke(null, data, dev, Area, iSize);

        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        return -1;
    }

    /**
     * No-argument static call; failures are only logged, so a caller cannot tell whether the reset
     * ran.
     */
    public void ResetShadow() {
        try {
            Method method = loaded.getMethod("ResetShadow");
            method.invoke(null);

        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

    }


    /**
     * Same no-argument pattern as ResetShadow.
     */
    public void ResetDevices() {
        try {
            Method method = loaded.getMethod("ResetDevices");
            method.invoke(null);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

    }


    /**
     * Passes channel as a primitive int argument; failures are logged and otherwise ignored.
     */
    public void removeDeviceFromChannel(int channel) {
        try {
            Method method = loaded.getMethod("removeDeviceFromChannel", int.class);
            method.invoke(null, channel);

        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

    }


    /**
     * A -1 here means the reflective call failed, not a count; callers that loop up to this value
     * see zero iterations.
     */
    public int GetNumOfDevices() {
        try {
            Method method = loaded.getMethod("GetNumOfDevices");
            return (Integer) method.invoke(null);

        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        return -1;
    }


    /**
     * Looks up GetDeviceString(ByteBuffer, int) with iDev as the primitive index and returns the
     * callee's integer result, or -1 on a caught failure.
     */
    public int GetDeviceString(ByteBuffer szRet, int iDev) {
        try {
            Method method = loaded.getMethod("GetDeviceString", ByteBuffer.class, int.class);
            return (Integer) method.invoke(null, szRet, iDev);

        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        return -1;
    }


    /**
     * Argument order is DevData first, then ByteBuffer, the reverse of most methods here; the
     * lookup must match that order exactly.
     */
    public int SwitchDevice(DevData curDev, ByteBuffer cUID) {
        try {
            Method method = loaded.getMethod("SwitchDevice", DevData.class, ByteBuffer.class);
            return (Integer) method.invoke(null, curDev, cUID);

        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        return -1;
    }


    /**
     * The result is cast to DeviceList; on a caught reflective failure the method returns null, so
     * callers need a null check.
     */
    public DeviceList GetDeviceList() {
        try {
            Method method = loaded.getMethod("GetDeviceList");
            return (DeviceList) method.invoke(null);

        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        return null;
    }
}
