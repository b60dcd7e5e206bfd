/*
 * Controls one device over HTTP by turning changes in the shared domain model into queued device
 * commands. Each domain callback (property, channel label, device name, patch) builds a command
 * bound to the shared M1k2CommandManager and hands it to the inherited command invoker. Settings,
 * names and routing go at high priority; labels and pings go at low priority. startPolling must be
 * called after construction: it initialises the command manager, schedules a ping every second and
 * blocks until the device is reported alive. M1k2Data keeps the last patch seen and the
 * per-channel crosspoint locks that directOutChanged consults.
 */
package pro.alvetro.directout.device.m1k2.controller;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.Command;
import pro.alvetro.components.controller.http.HttpController;
import pro.alvetro.directout.device.m1k2.controller.command.M1k2CommandManager;
import pro.alvetro.directout.device.m1k2.controller.command.Ping;
import pro.alvetro.directout.device.m1k2.controller.command.Set96kFollowRange;
import pro.alvetro.directout.device.m1k2.controller.command.SetChannelInLabel;
import pro.alvetro.directout.device.m1k2.controller.command.SetChannelOutLabel;
import pro.alvetro.directout.device.m1k2.controller.command.SetChannelRouting;
import pro.alvetro.directout.device.m1k2.controller.command.SetDeviceName;
import pro.alvetro.directout.device.m1k2.controller.command.SetFallback;
import pro.alvetro.directout.device.m1k2.controller.command.SetFollowPort;
import pro.alvetro.directout.device.m1k2.controller.command.SetInputRedundancy;
import pro.alvetro.directout.device.m1k2.controller.command.SetMasterEnableClock;
import pro.alvetro.directout.device.m1k2.controller.command.SetMasterFs;
import pro.alvetro.directout.device.m1k2.controller.command.SetPolySource;
import pro.alvetro.directout.device.m1k2.controller.command.SetPortChannelCount;
import pro.alvetro.directout.device.m1k2.controller.command.SetPortFrame;
import pro.alvetro.directout.device.m1k2.controller.command.SetPortFs;
import pro.alvetro.directout.device.m1k2.controller.command.SetTerm;
import pro.alvetro.directout.device.m1k2.controller.websocket.M1k2UpdateManager;
import pro.alvetro.domain.data.ChannelIn;
import pro.alvetro.domain.data.ChannelOut;
import pro.alvetro.domain.data.ChannelTypeIn;
import pro.alvetro.domain.data.ChannelTypeOut;
import pro.alvetro.domain.data.Device;
import pro.alvetro.domain.data.DirectOut;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.utils.ClonerManager;
import pro.alvetro.domain.utils.ControllerUtils;

public class M1k2Controller extends HttpController {

    private final M1k2UpdateManager updateManager;
    private final M1k2CommandManager m1k2CommandManager;
    /**
     * Mutable device state; directOutChanged reads its oldPatch and xpLock, and getM1k2Data hands
     * out this same instance.
     */
    private final M1k2Data m1k2Data = new M1k2Data();

    public M1k2Controller(String address, Long virtualDeviceId) {
        super(address, virtualDeviceId);
        // Marks the underlying device record as using HTTP communication; the record is found
        // through the virtual device's device identifier.
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        long deviceId = virtualDevice.getDeviceIdentifier();
        Device device = EventTimeoutBuffer.getDevice(deviceId);
        device.setCommunicationMethod("HTTP");
        updateManager = new M1k2UpdateManager(virtualDeviceId);
        m1k2CommandManager = new M1k2CommandManager();
    }

    public M1k2UpdateManager getUpdateManager() {
        return updateManager;
    }

    public void startPolling() {
        try {
            long virtualDeviceId = this.getVirtualDeviceId();
            m1k2CommandManager.init(virtualDeviceId, this);
        } catch (Exception e) {
            disconnect();
            LogManager.getLogger().error(e.getMessage(), e);
        }
        ScheduledExecutorService scheduledExecutorService = this.getScheduledExecutorService();
        // Each tick only queues a low-priority Ping. The first tick runs at once and the rest
        // follow every 1000 ms, and the future is kept in the inherited pollingThread field.
        Runnable runnable = () -> {
            this.getCommandInvoker().addLowPriorityCommand(this, new Ping(m1k2CommandManager));
        };
        this.pollingThread = scheduledExecutorService.scheduleAtFixedRate(runnable, 0, 1000, TimeUnit.MILLISECONDS);
        // Blocks the calling thread and checks once per second until ControllerUtils.wasAlive
        // reports the virtual device alive. There is no timeout, and an interrupt is only logged
        // before the loop continues.
        while(!ControllerUtils.wasAlive(this.getVirtualDeviceId())) {
            LogManager.getLogger().warn("Waiting... controller is not ready...");
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                LogManager.getLogger().warn(e.getMessage(), e);
            }
        }
    }

    @Override
    public void disconnect() {
        // Stops the update manager and then the command manager, both before the inherited
        // disconnect runs.
        updateManager.stop();
        m1k2CommandManager.stop();
        super.disconnect();
    }

    @Override
    public void propertyChanged(Property property) {
        // Dispatches on the property key. Per-port keys carry a one-based port number, which is
        // cut out and turned into a zero-based index, and booleans become 1 or 0. Each match
        // queues one high-priority command and returns. Unmatched keys queue nothing, and a bad
        // number or an unexpected value type is caught and logged without queuing anything.
        try {
            String key = property.getKey();
            if(key.startsWith("polySourcePort")) {
                String string = trimString(key, "polySourcePort");
                // Example: "polySourcePort3" trims to "3", which gives index 2.
                int index = Integer.parseInt(string) - 1;
                Integer value = (Integer) property.getValue();
                Command command = new SetPolySource(m1k2CommandManager, index, value);
                this.getCommandInvoker().addHighPriorityCommand(this, command);
                return;
            }
            if(key.equals("primaryFallBack")) {
                Integer value = (Integer) property.getValue();
                // The primary fallback always uses slot 0 of the fallback command.
                Command command = new SetFallback(m1k2CommandManager, 0, value);
                this.getCommandInvoker().addHighPriorityCommand(this, command);
                return;
            }
            if(key.startsWith("Port") && key.endsWith("ChannelCount")) {
                // Example: "Port5ChannelCount" loses both "Port" and "ChannelCount", which leaves
                // "5" and index 4.
                int index = Integer.parseInt(trimString(key, "Port", "ChannelCount")) - 1;
                Integer value = (Integer) property.getValue();
                Command command = new SetPortChannelCount(m1k2CommandManager, index, value);
                this.getCommandInvoker().addHighPriorityCommand(this, command);
                return;
            }
            if(key.startsWith("clockRangePort")) {
                String string = trimString(key, "clockRangePort");
                int index = Integer.parseInt(string) - 1;
                Integer value = (Integer) property.getValue();
                // clockRangePort keys are sent through SetPortFs with the zero-based port index.
                Command command = new SetPortFs(m1k2CommandManager, index, value);
                this.getCommandInvoker().addHighPriorityCommand(this, command);
                return;
            }
            if(key.equals("followRange")) {
                Boolean value = (Boolean) property.getValue();
                // A null Boolean throws on unboxing here and is logged by the catch below.
                Command command = new Set96kFollowRange(m1k2CommandManager, value ? 1 : 0);
                this.getCommandInvoker().addHighPriorityCommand(this, command);
                return;
            }
            if(key.equals("wckIn75")) {
                Boolean value = (Boolean) property.getValue();
                Command command = new SetTerm(m1k2CommandManager, value ? 1 : 0);
                this.getCommandInvoker().addHighPriorityCommand(this, command);
                return;
            }
            if(key.startsWith("inputRedundancyPort")) {
                String string = trimString(key, "inputRedundancyPort");
                int index = Integer.parseInt(string) - 1;
                Integer value = (Integer) property.getValue();
                Command command = new SetInputRedundancy(m1k2CommandManager, index, value);
                this.getCommandInvoker().addHighPriorityCommand(this, command);
                return;
            }
            if(key.equals("masterEnableClock")) {
                Boolean value = (Boolean) property.getValue();
                Command command = new SetMasterEnableClock(m1k2CommandManager, value ? 1 : 0);
                this.getCommandInvoker().addHighPriorityCommand(this, command);
                return;
            }
            if(key.equals("masterEnableFs")) {
                Boolean value = (Boolean) property.getValue();
                Command command = new SetMasterFs(m1k2CommandManager, value ? 1 : 0);
                this.getCommandInvoker().addHighPriorityCommand(this, command);
                return;
            }
            if(key.startsWith("followPort")) {
                String string = trimString(key, "followPort");
                int index = Integer.parseInt(string) - 1;
                Integer value = (Integer) property.getValue();
                Command command = new SetFollowPort(m1k2CommandManager, index, value);
                this.getCommandInvoker().addHighPriorityCommand(this, command);
                return;
            }
            if (key.startsWith("frameTypePort")) {
                String string = trimString(key, "frameTypePort");
                int index = Integer.parseInt(string) - 1;
                Integer value = (Integer) property.getValue();
                Command command = new SetPortFrame(m1k2CommandManager, index, value);
                this.getCommandInvoker().addHighPriorityCommand(this, command);
            }
        } catch (Exception e) {
            // The catch stops one malformed property from escaping the listener; the change is
            // dropped and only logged.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Removes every occurrence of each sequence anywhere in the string, in the order given, not
     * only a leading or trailing match. With no sequences the input comes back unchanged. Example:
     * ("Port12ChannelCount", "Port", "ChannelCount") gives "12ChannelCount" and then "12".
     */
    private String trimString(String toTrim, String... sequencesToTrim) {
        if(sequencesToTrim.length <= 0){
            return toTrim;
        }
        for(String s: sequencesToTrim) {
            toTrim = toTrim.replace(s, "");
        }
        return toTrim;
    }

    @Override
    public void channelInChanged(ChannelIn channelIn) {
        // Label changes pass the channel ordinal through unchanged, unlike the one-based port keys
        // in propertyChanged, and they are queued at low priority.
        int ordinal = channelIn.getOrdinal();
        String label = channelIn.getLabel();
        Command command = new SetChannelInLabel(m1k2CommandManager, ordinal, label);
        this.getCommandInvoker().addLowPriorityCommand(this, command);
    }

    @Override
    public void channelOutChanged(ChannelOut channelOut) {
        int ordinal = channelOut.getOrdinal();
        String label = channelOut.getLabel();
        Command command = new SetChannelOutLabel(m1k2CommandManager, ordinal, label);
        this.getCommandInvoker().addLowPriorityCommand(this, command);
    }

    /**
     * Channel type changes are not sent to the device.
     */
    @Override
    public void channelTypeInChanged(ChannelTypeIn channelTypeIn) {
    }

    @Override
    public void channelTypeOutChanged(ChannelTypeOut channelTypeOut) {
    }

    @Override
    public void virtualDeviceChanged(VirtualDevice virtualDevice) {
        // Every virtual device change resends the name at high priority, whether or not the name
        // changed.
        String name = virtualDevice.getName();
        Command command = new SetDeviceName(m1k2CommandManager, name);
        this.getCommandInvoker().addHighPriorityCommand(this, command);
    }

    @Override
    public void directOutChanged(DirectOut directOut) {
        // Sends only the routing entries that differ from the previous call. Changes to locked
        // crosspoints are refused by writing the old values back into the model.
        try {
            Map<Integer, Integer> newPatchesMap = directOut.getPatches();
            // On the first call oldPatch is null, so the old map is empty and every entry of the
            // new patch map gets sent.
            Map<Integer, Integer> oldPatchesMap = Objects.requireNonNullElseGet(m1k2Data.oldPatch, HashMap::new);
            // The snapshot for the next call is taken from the incoming patches before the locked
            // entries are rewritten below.
            m1k2Data.oldPatch = (Map<Integer, Integer>) ClonerManager.clone(directOut.getPatches());
            HashMap<Integer, Integer> modMap = new HashMap<>();
            // Collects keys that changed or disappeared (mapped to null) from the old side, and
            // keys that changed or are new from the new side. Example: old {1=5, 2=7} and new
            // {1=5, 3=9} give {2=null, 3=9}.
            oldPatchesMap.entrySet().stream()
                    .filter(entry -> !Objects.equals(newPatchesMap.get(entry.getKey()), entry.getValue()))
                    .forEach(entry -> modMap.put(entry.getKey(), newPatchesMap.get(entry.getKey())));
            newPatchesMap.entrySet().stream()
                    .filter(entry -> !Objects.equals(oldPatchesMap.get(entry.getKey()), entry.getValue()))
                    .forEach(entry -> modMap.put(entry.getKey(), entry.getValue()));
            Set<Integer> lockedXp = new HashSet<>();
            for(int key: modMap.keySet()){
                // Keys index xpLock directly, so a key outside 0 to 1023 throws, and the whole
                // update is only logged by the catch.
                if (getM1k2Data().xpLock[key]) {
                    lockedXp.add(key);
                }
            }
            modMap.keySet().removeAll(lockedXp);
            for (Map.Entry<Integer, Integer> doentry : modMap.entrySet()) {
                Integer key = doentry.getKey();
                Integer value = doentry.getValue();
                if (value == null) {
                    // A removed route is sent as -1. With the example above this queues
                    // SetChannelRouting(-1, 2) and SetChannelRouting(9, 3), with the value before
                    // the key.
                    value = -1;
                }
                Command setRoutingCommand = new SetChannelRouting(m1k2CommandManager, value, key);
                this.getCommandInvoker().addHighPriorityCommand(this, setRoutingCommand);
            }

            if (lockedXp.size() > 0) {
                // Each locked key gets its old value back in the new map, or loses the key if it
                // had no old value. The latest DirectOut from EventTimeoutBuffer receives these
                // patches and is pushed back at low priority. Example: key 4 locked, old {4=2},
                // new {4=8}: no command is sent and the patches return to {4=2}.
                for (Integer key : lockedXp) {
                    newPatchesMap.remove(key);
                    if(oldPatchesMap.containsKey(key)) {
                        Integer integer = oldPatchesMap.get(key);
                        newPatchesMap.put(key, integer);
                    }
                }
                DirectOut newVersion = EventTimeoutBuffer.getDirectOut(directOut.getIdentifier());
                newVersion.setPatches(newPatchesMap);
                EventTimeoutBuffer.setDirectOutLowPriority(newVersion);
            }
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Returns the live instance; callers can read and write its public fields directly.
     */
    public M1k2Data getM1k2Data() {
        return m1k2Data;
    }
}
