/*
 * Turns changes in the application's data model and incoming network commands into device command
 * objects for one Andiamo3 unit, and queues each of them on the command invoker with high
 * priority. There are three entry points: processMessage handles named one-shot commands,
 * propertyChanged and virtualDeviceChanged handle settings that cover the whole device, and
 * valueChanged sends per-channel values, by target class, to one private handler per class. Input,
 * output and routing numbers pass through toDeviceOrdinal before they reach their commands, while
 * the other handlers forward the ordinal as received. A level-meter socket client is created in
 * init, started in initSockets and stopped in disconnect, so init has to run before the other two,
 * because both use the client it creates.
 */
package pro.alvetro.directout.device.andiamo3.controller;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.Command;
import pro.alvetro.components.controller.CommandInvoker;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.ObjWalker;
import pro.alvetro.directout.device.andiamo3.controller.command.ApplyIPChange;
import pro.alvetro.directout.device.andiamo3.controller.command.IdentifyDevice;
import pro.alvetro.directout.device.andiamo3.controller.command.ResetAoIP;
import pro.alvetro.directout.device.andiamo3.controller.command.ResetDevice;
import pro.alvetro.directout.device.andiamo3.controller.command.ResetLabels;
import pro.alvetro.directout.device.andiamo3.controller.command.ResetPSU;
import pro.alvetro.directout.device.andiamo3.controller.command.SetAoIPNic;
import pro.alvetro.directout.device.andiamo3.controller.command.SetDHCP;
import pro.alvetro.directout.device.andiamo3.controller.command.SetDeviceName;
import pro.alvetro.directout.device.andiamo3.controller.command.SetDisplayDark;
import pro.alvetro.directout.device.andiamo3.controller.command.SetEARSForce;
import pro.alvetro.directout.device.andiamo3.controller.command.SetEARSPort;
import pro.alvetro.directout.device.andiamo3.controller.command.SetEARSPriority;
import pro.alvetro.directout.device.andiamo3.controller.command.SetFanSafeMode;
import pro.alvetro.directout.device.andiamo3.controller.command.SetFrontPanelDim;
import pro.alvetro.directout.device.andiamo3.controller.command.SetInputLabel;
import pro.alvetro.directout.device.andiamo3.controller.command.SetInputMute;
import pro.alvetro.directout.device.andiamo3.controller.command.SetInputPhase;
import pro.alvetro.directout.device.andiamo3.controller.command.SetInputTrim;
import pro.alvetro.directout.device.andiamo3.controller.command.SetIpAddress;
import pro.alvetro.directout.device.andiamo3.controller.command.SetIpGateway;
import pro.alvetro.directout.device.andiamo3.controller.command.SetIpNetmask;
import pro.alvetro.directout.device.andiamo3.controller.command.SetMadiBitTransparent;
import pro.alvetro.directout.device.andiamo3.controller.command.SetMadiChMode;
import pro.alvetro.directout.device.andiamo3.controller.command.SetMadiFrame96k;
import pro.alvetro.directout.device.andiamo3.controller.command.SetMadiLegacy;
import pro.alvetro.directout.device.andiamo3.controller.command.SetMadiOutDark;
import pro.alvetro.directout.device.andiamo3.controller.command.SetMadiRedundancyForce;
import pro.alvetro.directout.device.andiamo3.controller.command.SetMadiRedundancyMode;
import pro.alvetro.directout.device.andiamo3.controller.command.SetMadiRedundancyPriority;
import pro.alvetro.directout.device.andiamo3.controller.command.SetNetBitTransparent;
import pro.alvetro.directout.device.andiamo3.controller.command.SetOutputGain;
import pro.alvetro.directout.device.andiamo3.controller.command.SetOutputLabel;
import pro.alvetro.directout.device.andiamo3.controller.command.SetOutputMute;
import pro.alvetro.directout.device.andiamo3.controller.command.SetOutputPhase;
import pro.alvetro.directout.device.andiamo3.controller.command.SetOutputTrim;
import pro.alvetro.directout.device.andiamo3.controller.command.SetRoutingBank;
import pro.alvetro.directout.device.andiamo3.controller.command.SetRoutingMatrix;
import pro.alvetro.directout.device.andiamo3.controller.command.SetSumBusAssignIO;
import pro.alvetro.directout.device.andiamo3.controller.command.SetSumBusLabel;
import pro.alvetro.directout.device.andiamo3.controller.command.SetSumBusLevel;
import pro.alvetro.directout.device.andiamo3.controller.command.SetSumBusMute;
import pro.alvetro.directout.device.andiamo3.controller.command.SetSumBusPhase;
import pro.alvetro.directout.device.andiamo3.controller.command.SetSyncFollowRange;
import pro.alvetro.directout.device.andiamo3.controller.command.SetSyncMultiplier;
import pro.alvetro.directout.device.andiamo3.controller.command.SetSyncSource;
import pro.alvetro.directout.device.andiamo3.controller.command.SetTempThresholdHigh;
import pro.alvetro.directout.device.andiamo3.controller.command.SetTempThresholdLow;
import pro.alvetro.directout.device.andiamo3.controller.command.SetWckOut1Fs;
import pro.alvetro.directout.device.andiamo3.controller.command.SetWckTerm75;
import pro.alvetro.directout.device.andiamo3.controller.socket.SocketLevelMeterService;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.data.message.NetworkMessage;

/**
 * Extends the JSON controller with the Andiamo3 command set. Each handler builds exactly one
 * command for each key it recognises and ignores any other key through an empty default branch, so
 * an unknown key produces no command and no error.
 */
public class Andiamo3Controller extends JSONController {

    /**
     * First summing-bus ordinal, used unchanged in both numbering schemes. Both mapping methods
     * accept this value and the seven after it, 480..487, and return it as is.
     */
    public static final int SUMMING_BUSSES_OFFSET = 480;

    /**
     * Created by init for this device's virtual id and started against the controller's ip in
     * initSockets. disconnect calls stopClient on it with no null check, so it must already exist
     * when disconnect runs.
     */
    private SocketLevelMeterService socketLevelMeterService;

    /**
     * init runs after the base constructor has taken the address and id, and reads the id back
     * through getVirtualDeviceId to build the level-meter service.
     */
    public Andiamo3Controller(String ip, long virtualDeviceId) {
        super(ip,virtualDeviceId);
        init();
    }

    /**
     * Supplies the device-specific walker, bound to this controller's virtual device id. A new
     * instance is built on every call.
     */
    protected ObjWalker buildObjWalker() {
        long virtualDeviceId = getVirtualDeviceId();
        return new Andiamo3ObjWalker(virtualDeviceId);
    }

    @Override
    protected void init(){
        // Base initialisation runs first. The level-meter service is created after it, for the
        // same virtual device id.
        super.init();
        long virtualDeviceId = getVirtualDeviceId();
        socketLevelMeterService = new SocketLevelMeterService(virtualDeviceId);
    }

    @Override
    protected void initSockets() {
        // The base sockets are started first. Any exception from starting the level-meter client
        // is logged with its stack trace and not rethrown, so initSockets returns normally even
        // when the meter connection cannot be made.
        super.initSockets();
        try {
            socketLevelMeterService.startClient(ip);
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @Override
    public void processMessage(NetworkMessage message) {
        // The base class handles the message first, and the switch below only adds device
        // commands. The command name is switched on directly, so a null name throws
        // NullPointerException, while any name not listed falls to the empty default.
        super.processMessage(message);
        String cmd = (String) message.getPayload(NetworkMessage.NETWORK_CMD, String.class);
        switch (cmd) {

            // Each command without parameters is wrapped in a command object that holds this
            // controller and is queued with high priority. The log line records which command
            // arrived.
            case "identify": {
                LogManager.getLogger().info("Identify device!");
                commandInvoker.addHighPriorityCommand(this, new IdentifyDevice(this));
                break;
            }

            case "apply_ip": {
                LogManager.getLogger().info("Apply IP Configuration");
                commandInvoker.addHighPriorityCommand(this, new ApplyIPChange(this));
                break;
            }

           case "reset_psu": {
               LogManager.getLogger().info("Reset PSU!");
               commandInvoker.addHighPriorityCommand(this, new ResetPSU(this));
               break;
            }

            case "reset_labels": {
                LogManager.getLogger().info("Reset Labels!");
                commandInvoker.addHighPriorityCommand(this, new ResetLabels(this));
                break;
            }

            case "reset_settings": {
                LogManager.getLogger().info("Reset Device!");
                commandInvoker.addHighPriorityCommand(this, new ResetDevice(this));
                break;
            }

            case "reset_net_factory": {
                LogManager.getLogger().info("Reset AoIP!");
                commandInvoker.addHighPriorityCommand(this, new ResetAoIP(this));
                break;
            }

            case "set_aoip_nic": {
                LogManager.getLogger().info("Set AoIP!");
                // The nic and dhcp payloads are unboxed to primitives, so a null for either one
                // throws NullPointerException. With dhcp true only the nic index is passed.
                // Otherwise the static address fields are read and passed with dhcp explicitly
                // false. Example: nic 1 with dhcp false queues SetAoIPNic(this, 1, false, ip,
                // netmask, gateway).
                int nic = (int) message.getPayload("nic", Integer.class);
                boolean dhcp = (boolean) message.getPayload("dhcp", Boolean.class);
                SetAoIPNic theCommand;
                if (dhcp) {
                    theCommand = new SetAoIPNic(this, nic);
                } else {
                    // Read only in the static branch, so a DHCP request ignores these fields even
                    // when they are present.
                    String ip = (String) message.getPayload("ip", String.class);
                    String netmask = (String) message.getPayload("netmask", String.class);
                    String gateway = (String) message.getPayload("gateway", String.class);
                    theCommand = new SetAoIPNic(this, nic, false, ip, netmask, gateway);
                }
                commandInvoker.addHighPriorityCommand(this, theCommand);
                break;
            }

            default: {
                break;
            }
        }
    }

    /**
     * Only the name of the changed virtual device is forwarded. No other field of the
     * VirtualDevice is sent.
     */
    protected void virtualDeviceChanged(VirtualDevice virtualDevice) {
        String name = virtualDevice.getName();
        Command command = new SetDeviceName(this, name);
        commandInvoker.addHighPriorityCommand(this, command);
    }

    /**
     * Maps device-wide property keys one to one onto setter commands. Each value is taken as the
     * type its command constructor needs, either by an explicit cast or by the typed or generic
     * getValue forms. A cast value with the wrong runtime type throws ClassCastException, and a
     * null key throws NullPointerException in the string switch.
     */
    protected void propertyChanged(Property property) {
        String key = property.getKey();
        // This local is read through getCommandInvoker, whereas processMessage uses the inherited
        // field of the same name directly.
        CommandInvoker commandInvoker = getCommandInvoker();
        switch (key) {
            case "fanSafeMode": {
                Boolean value = (Boolean) property.getValue();
                Command command = new SetFanSafeMode(this, value);
                commandInvoker.addHighPriorityCommand(this, command);
                break;
            }
            case "tempThresLo": {
                Integer value = (Integer) property.getValue();
                Command command = new SetTempThresholdLow(this, value);
                commandInvoker.addHighPriorityCommand(this, command);
                break;
            }
            case "tempThresHi": {
                Integer value = (Integer) property.getValue();
                Command command = new SetTempThresholdHigh(this, value);
                commandInvoker.addHighPriorityCommand(this, command);
                break;
            }
            case "syncSource": {
                Integer value = (Integer) property.getValue();
                Command command = new SetSyncSource(this, value);
                commandInvoker.addHighPriorityCommand(this, command);
                break;
            }
            case "syncMul": {
                Integer value = (Integer) property.getValue();
                Command command = new SetSyncMultiplier(this, value);
                commandInvoker.addHighPriorityCommand(this, command);
                break;
            }
            case "syncFollowRange": {
                Boolean value = (Boolean) property.getValue();
                Command command = new SetSyncFollowRange(this, value);
                commandInvoker.addHighPriorityCommand(this, command);
                break;
            }
            case "madiRedMode": {
                Integer value = (Integer) property.getValue();
                Command command = new SetMadiRedundancyMode(this, value);
                commandInvoker.addHighPriorityCommand(this, command);
                break;
            }
            // Uses the typed getValue(Integer.class) form. The neighbouring cases without a cast
            // take their type from the assignment, which the compiler infers.
            case "madiRedPriority": {
                Integer value = property.getValue(Integer.class);
                Command command = new SetMadiRedundancyPriority(this, value);
                commandInvoker.addHighPriorityCommand(this, command);
                break;
            }
            case "madiRedForce": {
                Integer value = property.getValue();
                Command command = new SetMadiRedundancyForce(this, value);
                commandInvoker.addHighPriorityCommand(this, command);
                break;
            }
            case "displayDark": {
                Boolean value = property.getValue();
                Command command = new SetDisplayDark(this, value);
                commandInvoker.addHighPriorityCommand(this, command);
                break;
            }
            case "frontPanelDim": {
                Integer value = property.getValue();
                Command command = new SetFrontPanelDim(this, value);
                commandInvoker.addHighPriorityCommand(this, command);
                break;
            }
            case "routingBank": {
                Integer value = property.getValue();
                Command command = new SetRoutingBank(this, value);
                commandInvoker.addHighPriorityCommand(this, command);
                break;
            }

            case "dhcp": {
                // Cast to a primitive boolean, so a null dhcp value throws NullPointerException on
                // unboxing before SetDHCP is built.
                boolean value = (boolean) property.getValue();
                Command command = new SetDHCP(this, value);
                commandInvoker.addHighPriorityCommand(this, command);
                break;
            }

            // The ip, netmask and gateway properties each queue their own command as soon as that
            // property changes. The three are not batched together here.
            case "ip": {
                String value = (String) property.getValue();
                Command command = new SetIpAddress(this, value);
                commandInvoker.addHighPriorityCommand(this, command);
                break;
            }

            case "netmask": {
                String value = (String) property.getValue();
                Command command = new SetIpNetmask(this, value);
                commandInvoker.addHighPriorityCommand(this, command);
                break;
            }

            case "gateway": {
                String value = (String) property.getValue();
                Command command = new SetIpGateway(this, value);
                commandInvoker.addHighPriorityCommand(this, command);
                break;
            }

            default: {
                break;
            }

        }
    }

    @Override
    public void disconnect() {
        // The level-meter client is stopped before the base class disconnects.
        socketLevelMeterService.stopClient();
        super.disconnect();
    }

    @Override
    protected void valueChanged(Value value) {
        // The base class sees the value first. Its target class then selects one of the handlers
        // below, and unknown classes are ignored. A null target class throws NullPointerException
        // in the string switch.
        super.valueChanged(value);
        String targetClass = value.getTargetClass();
        switch (targetClass) {
            case "input": {
                inputChanged(value);
                break;
            }
            case "output": {
                outputChanged(value);
                break;
            }
            case "routing": {
                routingChanged(value);
                break;
            }
            case "madi": {
                madiChanged(value);
                break;
            }
            case "net": {
                netChanged(value);
                break;
            }
            case "wck": {
                wckChanged(value);
                break;
            }
            case "ears": {
                earsChanged(value);
                break;
            }
            case "summing_bus": {
                sumBusChanged(value);
                break;
            }
            case "sum_bus_assign_io": {
                sumBusAssignIOChanged(value);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Converts the application channel number to device numbering once, before the switch, and
     * uses the result for every input command. Example: ordinal 12 stays 12, ordinal 260 becomes
     * 384 + 4 = 388, and ordinal 300 becomes -1, which is passed on as is.
     */
    private void inputChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();
        int deviceOrdinal = toDeviceOrdinal(targetOrdinal);
        switch (targetProperty) {
            case "trim": {
                // A primitive cast on the stored object unboxes it. The value must therefore be a
                // Double at run time: an Integer throws ClassCastException, and null throws
                // NullPointerException.
                double newValue = (double) value.getValue();
                Command command = new SetInputTrim(this, deviceOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "mute": {
                boolean newValue = (boolean) value.getValue();
                Command command = new SetInputMute(this, deviceOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "label": {
                String newValue = (String) value.getValue();
                Command command = new SetInputLabel(this, deviceOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "phase": {
                boolean newValue = (boolean) value.getValue();
                Command command = new SetInputPhase(this, deviceOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Uses the same conversion as inputChanged, so input and output channels share one ordinal
     * mapping.
     */
    private void outputChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();
        int deviceOrdinal = toDeviceOrdinal(targetOrdinal);
        switch (targetProperty) {
            case "trim": {
                double newValue = (double) value.getValue();
                Command command = new SetOutputTrim(this, deviceOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            // The application's level property drives the gain command, while trim has a separate
            // command.
            case "level": {
                double newValue = (double) value.getValue();
                Command command = new SetOutputGain(this, deviceOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "mute": {
                boolean newValue = (boolean) value.getValue();
                Command command = new SetOutputMute(this, deviceOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "label": {
                String newValue = (String) value.getValue();
                Command command = new SetOutputLabel(this, deviceOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "phase": {
                boolean newValue = (boolean) value.getValue();
                Command command = new SetOutputPhase(this, deviceOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Both ends of a crosspoint are converted: the target ordinal is the destination and the
     * stored value is the source. Example: destination 5 with source 270 queues
     * SetRoutingMatrix(this, 5, 398), because 270 - 256 = 14 and 384 + 14 = 398.
     */
    private void routingChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();
        switch (targetProperty) {
            case "value": {
                int newValue = (int) value.getValue();
                int deviceDestination = toDeviceOrdinal(targetOrdinal);
                int deviceSource = toDeviceOrdinal(newValue);
                Command command = new SetRoutingMatrix(this, deviceDestination, deviceSource);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * MADI settings use the target ordinal unchanged. It does not pass through toDeviceOrdinal, so
     * the device receives the same index the application sent.
     */
    private void madiChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();
        switch (targetProperty) {
            case "bitTransparent": {
                boolean newValue = (boolean) value.getValue();
                Command command = new SetMadiBitTransparent(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "chMode": {
                int newValue = (int) value.getValue();
                Command command = new SetMadiChMode(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "frame96k": {
                boolean newValue = (boolean) value.getValue();
                Command command = new SetMadiFrame96k(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "legacy": {
                boolean newValue = (boolean) value.getValue();
                Command command = new SetMadiLegacy(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "outDark": {
                boolean newValue = (boolean) value.getValue();
                Command command = new SetMadiOutDark(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Only the property name is read here. The target ordinal is ignored because
     * SetNetBitTransparent takes no index.
     */
    private void netChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        switch (targetProperty) {
            case "bitTransparent": {
                boolean newValue = (boolean) value.getValue();
                Command command = new SetNetBitTransparent(this, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * As in netChanged, no index is read. Both flags are taken as primitive booleans, so a null
     * value throws on unboxing.
     */
    private void wckChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        switch (targetProperty) {
            case "term75": {
                boolean newValue = (boolean) value.getValue();
                Command command = new SetWckTerm75(this, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "out1FS": {
                boolean newValue = (boolean) value.getValue();
                Command command = new SetWckOut1Fs(this, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Port, priority and force are all integers. Each is sent with the raw target ordinal as its
     * index, with no device-ordinal conversion.
     */
    private void earsChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();
        switch (targetProperty) {
            case "port": {
                int newValue = (int) value.getValue();
                Command command = new SetEARSPort(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "priority": {
                int newValue = (int) value.getValue();
                Command command = new SetEARSPriority(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "force": {
                int newValue = (int) value.getValue();
                Command command = new SetEARSForce(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * The summing-bus index is the raw target ordinal. Values are read through the typed getValue
     * overloads into boxed types, unlike the primitive casts in the input and output handlers.
     */
    private void sumBusChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();
        switch (targetProperty) {
            case "mute": {
                Boolean newValue = (Boolean) value.getValue(Boolean.class);
                Command command = new SetSumBusMute(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "phase": {
                Boolean newValue = (Boolean) value.getValue(Boolean.class);
                Command command = new SetSumBusPhase(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "level": {
                Double newValue = (Double) value.getValue(Double.class);
                Command command = new SetSumBusLevel(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "label": {
                String newValue = (String) value.getValue(String.class);
                Command command = new SetSumBusLabel(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * The flat ordinal packs sixteen segments per summing bus. Example: ordinal 37 gives bus 37 /
     * 16 = 2 and segment 37 % 16 = 5. Java integer division truncates toward zero, so ordinal -1
     * gives bus 0 and segment -1. The split is done before the switch, even for properties that
     * are then ignored.
     */
    private void sumBusAssignIOChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();
        int summingBus = targetOrdinal / 16;
        int segment = targetOrdinal % 16;

        switch (targetProperty) {
            case "assign": {
                Integer newValue = value.getValue(Integer.class);
                Command command = new SetSumBusAssignIO(this, summingBus, segment, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Maps application channel numbers to device channel numbers over three ranges. 0..255 are
     * unchanged, 256..287 are shifted up by 128 to 384..415, and 480..487 are unchanged. Negative
     * numbers, 288..479 and anything from 488 up return -1. Example: 256 gives 384, 287 gives 415,
     * and 300 gives -1.
     */
    public static int toDeviceOrdinal(int alvetroOrdinal) {
        if (alvetroOrdinal < 0) return -1;
        if (alvetroOrdinal < 256) {
            return alvetroOrdinal;
        }

        if (alvetroOrdinal < 288) {
            return 384 + (alvetroOrdinal - 256); // 256..287 map to device ordinals 384..415
        }

        // The upper bound is exclusive, so exactly eight ordinals, 480..487, are accepted; any
        // change here has to be mirrored in toAlvetroOrdinal.
        if (alvetroOrdinal >= (SUMMING_BUSSES_OFFSET) && alvetroOrdinal < (SUMMING_BUSSES_OFFSET + 8)) {
            return alvetroOrdinal; // 480..487 are the mapping for the summing busses, no mapping needed here
        }

        // Reached for 288..479 and for 488 and above. The handlers in this class pass this -1 to
        // the command unchanged.
        return -1;
    }

    /**
     * Inverse of toDeviceOrdinal over the same ranges, so toAlvetroOrdinal(toDeviceOrdinal(n)) ==
     * n for every n that maps to something other than -1. Device ordinals 256..383 and 416..479
     * have no application counterpart and return -1. Example: 388 maps back to 260.
     */
    public static int toAlvetroOrdinal(int deviceOrdinal) {
        if (deviceOrdinal < 0) return -1;
        if (deviceOrdinal < 256) {
            return deviceOrdinal;
        }

        if (deviceOrdinal < 384) {
            return -1;
        }
        if (deviceOrdinal < 416) {
            return 256 + (deviceOrdinal - 384); // device ordinals 384..415 map back to 256..287
        }

        // This is the same eight-slot window as in toDeviceOrdinal, so the two methods agree on
        // every summing-bus ordinal.
        if (deviceOrdinal >= (SUMMING_BUSSES_OFFSET) && deviceOrdinal < (SUMMING_BUSSES_OFFSET + 8)) {
            return deviceOrdinal; // 480..487 are the mapping for the summing busses, no mapping needed here
        }

        // Device ordinals from 488 up also end here.
        return -1;
    }

}
