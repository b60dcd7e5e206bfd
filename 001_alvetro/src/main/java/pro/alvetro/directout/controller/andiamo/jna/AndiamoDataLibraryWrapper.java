/*
 * Gives each port its own renamed copy of the JNA library binding and forwards device calls to it
 * by reflection. wrapperFactory looks a port up in two static maps and either returns the cached
 * wrapper or builds a new one. The constructor registers the new wrapper under the next index and
 * uses ByteBuddy to generate a copy of AndiamoDataLibrary whose JNA_LIBRARY_NAME field is set to
 * "andiamo" plus that index. Every other public method looks up the same-named static method on
 * that generated class and invokes it with its own arguments. Reflective failures are logged and
 * replaced by a fixed fallback: -1 for int results, false, null, or nothing for void calls.
 */
package pro.alvetro.directout.controller.andiamo.jna;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.matcher.ElementMatchers;

import org.apache.logging.log4j.LogManager;

public class AndiamoDataLibraryWrapper {

    /**
     * Maps each port string to its index, starting at 1; entries are never removed, so the size
     * plus one is the next free index.
     */
    private static Map<String, Integer> portToInt = new HashMap<>();
    /**
     * Maps each index to its wrapper; together with portToInt it lets the factory return one
     * instance per distinct port string.
     */
    private static Map<Integer, AndiamoDataLibraryWrapper> andiamoDataLibraryWrapperMap = new HashMap<>();

    /**
     * Generated copy of AndiamoDataLibrary for this wrapper's index; every forwarding method looks
     * its target up on it.
     */
    private Class<?> loaded;

    /**
     * Synchronized because both maps are plain HashMaps written by the constructor, and holding
     * the lock while checking and registering keeps two threads from giving one new port two
     * indices. Ports match by String equality, so two different strings naming one port get
     * separate wrappers. Example: the first port seen gets index 1, a second distinct port gets 2,
     * and asking again for the first returns the index-1 wrapper.
     */
    public synchronized static AndiamoDataLibraryWrapper wrapperFactory(String port){
        Integer idx = portToInt.get(port);
        // Unknown port: nothing is stored here because the constructor registers the new wrapper
        // in both maps itself.
        if(idx == null){
            return new AndiamoDataLibraryWrapper(port);
        }else {
            // The index was stored when that port's wrapper was built, so this normally returns
            // that same instance.
            AndiamoDataLibraryWrapper andiamoDataLibraryWrapper = andiamoDataLibraryWrapperMap.get(idx);
            // If no wrapper is stored under the index, a new one is constructed and registered
            // instead.
            if(andiamoDataLibraryWrapper == null){
                return new AndiamoDataLibraryWrapper(port);
            }
            return andiamoDataLibraryWrapper;
        }
    }

    /**
     * Private, so creation and registration only happen through the synchronized factory.
     */
    private AndiamoDataLibraryWrapper(String port) {
        // Next index: with two ports already registered, size is 2, so this port gets 3, the class
        // is named AndiamoDataLibrary3 and JNA_LIBRARY_NAME becomes andiamo3.
        int value = portToInt.size()+1;
        portToInt.put(port, value);
        andiamoDataLibraryWrapperMap.put(value, this);

        String name = "AndiamoDataLibrary" + value;
        // Each wrapper generates and loads its own class, so every index has a distinct Class
        // object whose static state is separate from the others.
        loaded = new ByteBuddy()
                .redefine(AndiamoDataLibrary.class)
                //give the redefined JNA interface AndiamoDataLibrary a distinct name
                .name(name)
                //find the field where the library name is initialized and change it to andiamo + value
                .field(ElementMatchers.named("JNA_LIBRARY_NAME"))
                .value("andiamo" + value)
                .make()
                .load(AndiamoDataLibraryWrapper.class.getClassLoader())
                .getLoaded();
    }

    /**
     * The byte model code is boxed by invoke and unboxed to match the byte.class parameter.
     */
    public boolean checkExtRoutingFw(byte cModel, ByteBuffer cFw){
        Method method = null;
        try {
            // The lookup is repeated on each call and needs a public method whose parameter types
            // match exactly, primitive byte rather than Byte; a mismatch ends in
            // NoSuchMethodException and the false fallback.
            method = loaded.getMethod("checkExtRoutingFw", byte.class, ByteBuffer.class);
            // invoke with a null receiver works only because the target is static; an exception
            // thrown inside it arrives wrapped in InvocationTargetException and is logged below.
            return  (Boolean) method.invoke(null, cModel, cFw);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            // LogManager.getLogger() names the logger after the calling class; the exception is
            // logged with its stack trace and not rethrown.
            LogManager.getLogger().error(e.getMessage(), e);
        }
        // Reached only after one of the caught exceptions, so false here never comes from the
        // library call.
        return false;
    }

    /**
     * Pattern shared by every int-returning wrapper: the target's int comes back boxed from invoke
     * and is unboxed by the cast, and the fallback -1 is used when the lookup or call throws one
     * of the three caught exceptions. IllegalArgumentException and other unchecked exceptions from
     * invoke are not caught and reach the caller.
     */
    public int RequestEnumeration(ByteBuffer Data, DevData dev) {
        Method method = null;
        try {
            // Data and dev are passed through as the same objects the caller holds; this wrapper
            // copies nothing.
            method = loaded.getMethod("RequestEnumeration", ByteBuffer.class, DevData.class);
            return  (Integer) method.invoke(null, Data, dev);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        return -1;
    }

    public int RequestInterfaceValue(ByteBuffer Data, DevData dev) {
        Method method = null;
        try {
            method = loaded.getMethod("RequestInterfaceValue", ByteBuffer.class, DevData.class);
            return (Integer) method.invoke(null, Data, dev);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        return -1;
    }

    /**
     * Like the requests around it, this differs from its neighbours only in the name string passed
     * to getMethod.
     */
    public int RequestRouting(ByteBuffer Data, DevData dev) {
        Method method = null;
        try {
            method = loaded.getMethod("RequestRouting", ByteBuffer.class, DevData.class);
            return (Integer) method.invoke(null, Data, dev);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        return -1;
    }

    public int RequestGains(ByteBuffer Data, DevData dev) {
        Method method = null;
        try {
            method = loaded.getMethod("RequestGains", ByteBuffer.class, DevData.class);
            return (Integer) method.invoke(null, Data, dev);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        return -1;
    }

    public int RequestLevelmeter(ByteBuffer Data, DevData dev){
        Method method = null;
        try {
            method = loaded.getMethod("RequestLevelmeter", ByteBuffer.class, DevData.class);
            return  (Integer) method.invoke(null, Data, dev);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        return -1;
    }



    /**
     * The Set wrappers keep the same contract as the Request ones; adding one means copying this
     * pattern with the exact target name string in getMethod.
     */
    public int SetSync(ByteBuffer Data, DevData dev) {
        Method method = null;
        try {
            method = loaded.getMethod("SetSync", ByteBuffer.class, DevData.class);
            return (Integer)method.invoke(null, Data, dev);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        return -1;
    }

    public int SetAnalogLevel(ByteBuffer Data, DevData dev) {
        Method method = null;
        try {
            method = loaded.getMethod("SetAnalogLevel", ByteBuffer.class, DevData.class);
            return (Integer)method.invoke(null, Data, dev);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        return -1;
    }

    public int SetMADISetting(ByteBuffer Data, DevData dev) {
        Method method = null;
        try {
            method = loaded.getMethod("SetMADISetting", ByteBuffer.class, DevData.class);
            return (Integer)method.invoke(null, Data, dev);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        return -1;
    }

    public int SetSignalRouting1(ByteBuffer Data, DevData dev) {
        Method method = null;
        try {
            method = loaded.getMethod("SetSignalRouting1", ByteBuffer.class, DevData.class);
            return (Integer)method.invoke(null, Data, dev);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        return -1;
    }

    public int SetSignalRouting2(ByteBuffer Data, DevData dev) {
        Method method = null;
        try {
            method = loaded.getMethod("SetSignalRouting2", ByteBuffer.class, DevData.class);
            return (Integer)method.invoke(null, Data, dev);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        return -1;
    }

    public int SetSRCSetting(ByteBuffer Data, DevData dev) {
        Method method = null;
        try {
            method = loaded.getMethod("SetSRCSetting", ByteBuffer.class, DevData.class);
            return (Integer)method.invoke(null, Data, dev);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        return -1;
    }

    public int SetSpecial(ByteBuffer Data, DevData dev) {
        Method method = null;
        try {
            method = loaded.getMethod("SetSpecial", ByteBuffer.class, DevData.class);
            return (Integer)method.invoke(null, Data, dev);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        return -1;
    }

    public int SetDelayCompensation(ByteBuffer Data, DevData dev) {
        Method method = null;
        try {
            method = loaded.getMethod("SetDelayCompensation", ByteBuffer.class, DevData.class);
            return (Integer)method.invoke(null, Data, dev);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        return -1;
    }

    public int SetADCal(ByteBuffer Data, DevData dev) {
        Method method = null;
        try {
            method = loaded.getMethod("SetADCal", ByteBuffer.class, DevData.class);
            return (Integer)method.invoke(null, Data, dev);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        return -1;
    }

    public int SetDACal(ByteBuffer Data, DevData dev)  {
        Method method = null;
        try {
            method = loaded.getMethod("SetDACal", ByteBuffer.class, DevData.class);
            return (Integer)method.invoke(null, Data, dev);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        return -1;
    }

    public int SetTempLow(ByteBuffer Data, DevData dev)  {
        Method method = null;
        try {
            method = loaded.getMethod("SetTempLow", ByteBuffer.class, DevData.class);
            return (Integer)method.invoke(null, Data, dev);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        return -1;
    }

    public int SetTempHigh(ByteBuffer Data, DevData dev) {
        Method method = null;
        try {
            method = loaded.getMethod("SetTempHigh", ByteBuffer.class, DevData.class);
            return (Integer)method.invoke(null, Data, dev);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        return -1;
    }

    /**
     * This class imposes no order between EnableIndividualRouting and SetIndividualRouting; each
     * is a separate call.
     */
    public int EnableIndividualRouting(ByteBuffer Data, DevData dev) {
        Method method = null;
        try {
            method = loaded.getMethod("EnableIndividualRouting", ByteBuffer.class, DevData.class);
            return (Integer)method.invoke(null, Data, dev);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        return -1;
    }

    public int SetCompleteRouting(ByteBuffer Data, DevData dev) {
        Method method = null;
        try {
            method = loaded.getMethod("SetCompleteRouting", ByteBuffer.class, DevData.class);
            return (Integer)method.invoke(null, Data, dev);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        return -1;
    }

    /**
     * Takes a third int, which is boxed for invoke and unboxed to the target's parameter, so the
     * lookup must name int.class, not Integer.class.
     */
    public int SetIndividualRouting(ByteBuffer Data, DevData dev, int area) {
        Method method = null;
        try {
            method = loaded.getMethod("SetIndividualRouting", ByteBuffer.class, DevData.class, int.class);
            return (Integer)method.invoke(null, Data, dev, area);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        return -1;
    }

    public int SetBusMasterLevel(ByteBuffer Data, DevData dev) {
        Method method = null;
        try {
            method = loaded.getMethod("SetBusMasterLevel", ByteBuffer.class, DevData.class);
            return (Integer)method.invoke(null, Data, dev);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        return -1;
    }

    public int SetDim(ByteBuffer Data, DevData dev) {
        Method method = null;
        try {
            method = loaded.getMethod("SetDim", ByteBuffer.class, DevData.class);
            return (Integer)method.invoke(null, Data, dev);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        return -1;
    }

    /**
     * No range check is made on channel here; any bound on it is left to the library call.
     */
    public int SetInGain(ByteBuffer Data, DevData dev, int channel) {
        Method method = null;
        try {
            method = loaded.getMethod("SetInGain", ByteBuffer.class, DevData.class, int.class);
            return (Integer) method.invoke(null, Data, dev, channel);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        return -1;
    }

    public int SetBulkInGain(ByteBuffer Data, DevData dev) {
        Method method = null;
        try {
            method = loaded.getMethod("SetBulkInGain", ByteBuffer.class, DevData.class);
            return (Integer)method.invoke(null, Data, dev);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        return -1;
    }

    public int SetCompleteInGain(ByteBuffer Data, DevData dev) {
        Method method = null;
        try {
            method = loaded.getMethod("SetCompleteInGain", ByteBuffer.class, DevData.class);
            return (Integer)method.invoke(null, Data, dev);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        return -1;
    }

    /**
     * The name string selects the target, so a typo would surface only at run time as a logged
     * NoSuchMethodException and -1.
     */
    public int SetP48(ByteBuffer Data, DevData dev, int channel) {
        Method method = null;
        try {
            method = loaded.getMethod("SetP48", ByteBuffer.class, DevData.class, int.class);
            return (Integer)method.invoke(null, Data, dev, channel);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        return -1;
    }

    public int SetCompleteP48(ByteBuffer Data, DevData dev) {
        Method method = null;
        try {
            method = loaded.getMethod("SetCompleteP48", ByteBuffer.class, DevData.class);
            return (Integer)method.invoke(null, Data, dev);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        return -1;
    }

    public int SetGainEnable(ByteBuffer Data, DevData dev) {
        Method method = null;
        try {
            method = loaded.getMethod("SetGainEnable", ByteBuffer.class, DevData.class);
            return (Integer)method.invoke(null, Data, dev);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        return -1;
    }

    public int SetOutGain(ByteBuffer Data, DevData dev, int channel) {
        Method method = null;
        try {
            method = loaded.getMethod("SetOutGain", ByteBuffer.class, DevData.class, int.class);
            return (Integer)method.invoke(null, Data, dev, channel);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        return -1;
    }

    public int SetCompleteOutGain(ByteBuffer Data, DevData dev) {
        Method method = null;
        try {
            method = loaded.getMethod("SetCompleteOutGain", ByteBuffer.class, DevData.class);
            return (Integer)method.invoke(null, Data, dev);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        return -1;
    }

    public int SetMuteAll(ByteBuffer Data, DevData dev) {
        Method method = null;
        try {
            method = loaded.getMethod("SetMuteAll", ByteBuffer.class, DevData.class);
            return (Integer)method.invoke(null, Data, dev);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        return -1;
    }

    public int DisableRemoteOverMADI(ByteBuffer Data, DevData dev) {
        Method method = null;
        try {
            method = loaded.getMethod("DisableRemoteOverMADI", ByteBuffer.class, DevData.class);
            return (Integer)method.invoke(null, Data, dev);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        return -1;
    }

    /**
     * Void targets: invoke's null result is ignored, and failures are only logged, so the caller
     * gets no sign that the call did not run.
     */
    public void ResetShadow() {
        Method method = null;
        try {
            method = loaded.getMethod("ResetShadow");
            method.invoke(null);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    public void ResetDevices() {
        Method method = null;
        try {
            method = loaded.getMethod("ResetDevices");
            method.invoke(null);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * The channel int is boxed for invoke and unboxed for the target; failures are only logged.
     */
    public void removeDeviceFromChannel(int channel) {
        Method method = null;
        try {
            method = loaded.getMethod("removeDeviceFromChannel", int.class);
            method.invoke(null, channel);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * The only wrapper with an IntBuffer parameter; dwNum and change follow Data and dev in
     * exactly the order given to getMethod.
     */
    public int AnalyzeData(ByteBuffer Data, DevData dev, int dwNum, IntBuffer change) {
        Method method = null;
        try {
            method = loaded.getMethod("AnalyzeData", ByteBuffer.class, DevData.class, int.class, IntBuffer.class);
            return (Integer) method.invoke(null, Data, dev, dwNum, change);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        return -1;
    }

    /**
     * Returns the library's int, while DeSerialize is void and also takes an area and a size.
     */
    public int Serialize(ByteBuffer data, DevData dev) {
        Method method = null;
        try {
            method = loaded.getMethod("Serialize", ByteBuffer.class, DevData.class);
            return (Integer) method.invoke(null, data, dev);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        return -1;
    }

    /**
     * Area and iSize are both int, so swapping them at a call site would still match the
     * (ByteBuffer, DevData, int, int) lookup and nothing would signal it; failures are only logged
     * since the method is void.
     */
    public void DeSerialize(ByteBuffer data, DevData dev, int Area, int iSize)  {
        Method method = null;
        try {
            method = loaded.getMethod("DeSerialize", ByteBuffer.class, DevData.class, int.class, int.class);
            method.invoke(null, data, dev, Area, iSize);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Takes no arguments; -1 also stands for a reflective failure here, so code using the result
     * as a count must handle it.
     */
    public int GetNumOfDevices() {
        Method method = null;
        try {
            method = loaded.getMethod("GetNumOfDevices");
            return (Integer) method.invoke(null);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        return -1;
    }

    /**
     * The int device index is the second argument, after the ByteBuffer, matching the order in the
     * getMethod parameter list.
     */
    public int GetDeviceString(ByteBuffer szRet, int iDev)  {
        Method method = null;
        try {
            method = loaded.getMethod("GetDeviceString", ByteBuffer.class, int.class);
            return (Integer) method.invoke(null, szRet, iDev);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        return -1;
    }

    /**
     * Argument order is reversed compared with the Request and Set wrappers: DevData first, then
     * the ByteBuffer, and the lookup lists the classes in that same order.
     */
    public int SwitchDevice(DevData curDev, ByteBuffer cUID)  {
        Method method = null;
        try {
            method = loaded.getMethod("SwitchDevice", DevData.class, ByteBuffer.class);
            return (Integer) method.invoke(null, curDev, cUID);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        return -1;
    }

    /**
     * Returns null on failure, so callers must check before reading devData or following next; on
     * success the node the library call returned is handed back unchanged.
     */
    public DeviceList GetDeviceList() {
        Method method = null;
        try {
            method = loaded.getMethod("GetDeviceList");
            // The cast needs the target's result to be a DeviceList or a subclass such as
            // DeviceList.ByReference; anything else throws ClassCastException, which is not
            // caught.
            return  (DeviceList) method.invoke(null);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        return null;
    }
}
