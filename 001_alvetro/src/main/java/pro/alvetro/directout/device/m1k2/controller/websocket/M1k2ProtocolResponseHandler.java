/*
 * Decodes messages from the device and hands each one to the module object that parses its
 * parameter. A text message must be a JSON array. Its first element names the parameter and its
 * second is the payload; searchModule picks a module by the name and passes it the payload. Binary
 * messages skip JSON and go straight to the signal presence module. All modules are created once
 * in the constructor for a single virtual device id, so any state a module keeps lasts across
 * every message this handler receives.
 */
package pro.alvetro.directout.device.m1k2.controller.websocket;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import pro.alvetro.directout.device.m1k2.controller.websocket.module.BulkXPLockModule;
import pro.alvetro.directout.device.m1k2.controller.websocket.module.BulkXPModule;
import pro.alvetro.directout.device.m1k2.controller.websocket.module.ClockRangeModule;
import pro.alvetro.directout.device.m1k2.controller.websocket.module.DetectedPortModeModule;
import pro.alvetro.directout.device.m1k2.controller.websocket.module.DeviceNameModule;
import pro.alvetro.directout.device.m1k2.controller.websocket.module.FWModule;
import pro.alvetro.directout.device.m1k2.controller.websocket.module.Follow96kModule;
import pro.alvetro.directout.device.m1k2.controller.websocket.module.FollowPortModule;
import pro.alvetro.directout.device.m1k2.controller.websocket.module.FrequencyModule;
import pro.alvetro.directout.device.m1k2.controller.websocket.module.HWAddressModule;
import pro.alvetro.directout.device.m1k2.controller.websocket.module.InputPortRedundancyModule;
import pro.alvetro.directout.device.m1k2.controller.websocket.module.LabelModule;
import pro.alvetro.directout.device.m1k2.controller.websocket.module.MasterEnableClockModule;
import pro.alvetro.directout.device.m1k2.controller.websocket.module.MasterEnableFSModule;
import pro.alvetro.directout.device.m1k2.controller.websocket.module.MasterFallbackModule;
import pro.alvetro.directout.device.m1k2.controller.websocket.module.MasterSourceModule;
import pro.alvetro.directout.device.m1k2.controller.websocket.module.Module;
import pro.alvetro.directout.device.m1k2.controller.websocket.module.PolySourceModule;
import pro.alvetro.directout.device.m1k2.controller.websocket.module.PortFrameModule;
import pro.alvetro.directout.device.m1k2.controller.websocket.module.PortModeModule;
import pro.alvetro.directout.device.m1k2.controller.websocket.module.SerialModule;
import pro.alvetro.directout.device.m1k2.controller.websocket.module.SignalPresenceModule;
import pro.alvetro.directout.device.m1k2.controller.websocket.module.SyncModule;
import pro.alvetro.directout.device.m1k2.controller.websocket.module.Term75Module;
import pro.alvetro.directout.device.m1k2.controller.websocket.module.XPLockModule;
import pro.alvetro.directout.device.m1k2.controller.websocket.module.XPModule;

public class M1k2ProtocolResponseHandler {
    /**
     * One mapper is reused for every text message rather than built per call.
     */
    private final ObjectMapper objectMapper;
    /**
     * Each Module field below is used only through parse(JsonNode) in searchModule, and each is
     * the target of exactly one parameter name there.
     */
    private final Module deviceNameModule;
    private final Module fwModule;
    private final Module hwAddressModule;
    private final Module labelModule;
    private final Module portModeModule;
    private final Module serialModule;
    private final Module syncModule;
    private final Module xpModule;
    private final Module bulkXPModule;
    private final Module xpLockModule;
    private final Module bulkXPLockModule;
    private final Module detectedPortModeModule;
    private final Module clockRangeModule;
    private final Module followPortModule;
    private final Module masterEnableClockModule;
    private final Module masterEnableFsModule;
    private final Module masterFallbackModule;
    private final Module polySourceModule;
    private final Module masterSourceModule;
    private final Module inputPortRedundancyModule;
    private final Module term75Module;
    private final Module follow96Module;
    private final Module frequencyModule;
    private final Module portFrameModule;
    /**
     * Kept as its concrete type rather than Module because the binary handle overload calls parse
     * with a byte array on it, a path no parameter name reaches.
     */
    private final SignalPresenceModule signalPresenceModule;

    /**
     * The same id that the constructor passes to every module.
     */
    private final long virtualDeviceId;

    /**
     * Builds all parsers up front so that handle never creates modules; each one gets the same
     * virtualDeviceId, which ties this handler to one device.
     */
    public M1k2ProtocolResponseHandler(long virtualDeviceId) {
        this.virtualDeviceId = virtualDeviceId;
        objectMapper = new ObjectMapper();
        deviceNameModule = new DeviceNameModule(virtualDeviceId);
        fwModule = new FWModule(virtualDeviceId);
        hwAddressModule = new HWAddressModule(virtualDeviceId);
        labelModule = new LabelModule(virtualDeviceId);
        portModeModule = new PortModeModule(virtualDeviceId);
        serialModule = new SerialModule(virtualDeviceId);
        syncModule = new SyncModule(virtualDeviceId);
        xpModule = new XPModule(virtualDeviceId);
        bulkXPModule = new BulkXPModule(virtualDeviceId);
        xpLockModule = new XPLockModule(virtualDeviceId);
        bulkXPLockModule = new BulkXPLockModule(virtualDeviceId);
        detectedPortModeModule = new DetectedPortModeModule(virtualDeviceId);
        clockRangeModule = new ClockRangeModule(virtualDeviceId);
        followPortModule = new FollowPortModule(virtualDeviceId);
        masterEnableClockModule = new MasterEnableClockModule(virtualDeviceId);
        masterEnableFsModule = new MasterEnableFSModule(virtualDeviceId);
        masterFallbackModule = new MasterFallbackModule(virtualDeviceId);
        polySourceModule = new PolySourceModule(virtualDeviceId);
        masterSourceModule = new MasterSourceModule(virtualDeviceId);
        inputPortRedundancyModule = new InputPortRedundancyModule(virtualDeviceId);
        term75Module = new Term75Module(virtualDeviceId);
        follow96Module = new Follow96kModule(virtualDeviceId);
        frequencyModule = new FrequencyModule(virtualDeviceId);
        portFrameModule = new PortFrameModule(virtualDeviceId);
        signalPresenceModule = new SignalPresenceModule(virtualDeviceId);
    }

    /**
     * Parses a text frame and dispatches it; decoding and shape problems surface as a plain
     * Exception with the cause attached, so the caller must catch it. For example, ["esl", {...}]
     * yields the parameter esl and passes the object to labelModule.
     */
    public void handle(String message) throws Exception {
        JsonNode jsonNode;
        try {
            jsonNode = objectMapper.readTree(message);
        } catch (IOException e) {
            // The whole message is put in the exception text so a log shows exactly what failed to
            // parse.
            throw new Exception("An error occurred during deserialization of String: " + message, e);
        }
        // Turns a missing node from the mapper into the same checked Exception type as a parse
        // failure.
        if (jsonNode == null) {
            throw new Exception("jsonNode is null");
        }

        // A top-level object or scalar is rejected because the protocol carries the parameter name
        // and payload by position, not by key.
        boolean isArray = jsonNode.isArray();
        if (!isArray) {
            throw new Exception("jsonNode not an array");
        }
        // asText turns a non-text first element into its text form, so a number such as 5 becomes
        // "5", which matches no case and is dropped; elements after index 1 are never read.
        String parameter = jsonNode.get(0).asText();
        JsonNode payload = jsonNode.get(1);

        searchModule(parameter, payload);
    }

    /**
     * Maps a parameter name to its module. The switch has no default, so a name not listed here is
     * ignored without error, while an exception thrown by a module's parse propagates to handle's
     * caller.
     */
    private void searchModule(String parameter, JsonNode payload) throws Exception {
        switch (parameter) {
            case "set_name":
                deviceNameModule.parse(payload);
                break;
            // Matching is exact and case-sensitive, as with any String switch, so names that
            // differ only in their esc_ or ess_ prefix are separate parameters with separate
            // modules.
            case "esc_port_mode":
                portModeModule.parse(payload);
                break;
            case "ess_port_mode":
                detectedPortModeModule.parse(payload);
                break;
            case "ess_sync":
                syncModule.parse(payload);
                break;
            case "esl":
                labelModule.parse(payload);
                break;
            case "ess_serial":
                serialModule.parse(payload);
                break;
            case "ess_firmware":
                fwModule.parse(payload);
                break;
            case "ess_hwaddr":
                hwAddressModule.parse(payload);
                break;
            case "esc_xp":
                xpModule.parse(payload);
                break;
            // Single and bulk forms are routed to separate modules: bulk_xp is handled apart from
            // esc_xp, and further down bulk_audio_lock apart from esc_al.
            case "bulk_xp":
                bulkXPModule.parse(payload);
                break;
            case "esc_al":
                xpLockModule.parse(payload);
                break;
            case "bulk_audio_lock":
                bulkXPLockModule.parse(payload);
                break;
            case "esc_wck_mul":
                clockRangeModule.parse(payload);
                break;
            case "esc_poly_source":
                polySourceModule.parse(payload);
                break;
            case "esc_master_fallback":
                masterFallbackModule.parse(payload);
                break;
            case "ess_master_source":
                masterSourceModule.parse(payload);
                break;
            case "esc_port_input_redundancy":
                inputPortRedundancyModule.parse(payload);
                break;
            case "esc_96k_follow":
                follow96Module.parse(payload);
                break;
            case "esc_master_enable_fs":
                masterEnableFsModule.parse(payload);
                break;
            case "esc_master_enable_clock":
                masterEnableClockModule.parse(payload);
                break;
            case "esc_term":
                term75Module.parse(payload);
                break;
            case "ess_freq":
                frequencyModule.parse(payload);
                break;
            case "esc_port_follow":
                followPortModule.parse(payload);
                break;
            case "esc_port_frame":
                portFrameModule.parse(payload);
                break;
        }
    }

    /**
     * Binary frames carry no parameter name, so every byte array goes to the signal presence
     * module; this overload declares no checked exception.
     */
    public void handle(byte[] levels) {
        signalPresenceModule.parse(levels);
    }
}
