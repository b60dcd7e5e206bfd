package pro.alvetro.directout.device.ace.config;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceMadiFacade;
import pro.alvetro.directout.facade.slotsnames.AceSlotsNamesFacade;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Applies playback settings to a connected ACE device (channel labels, MADI/Dante SRC, clock and
 * channel mapping).
 */
public final class AcePlaybackHelper {

    /** Output-channel ports the playback mapping touches: {startChannel, width, madiIndex(-1 = none)}. */
    private static final int[][] OUTPUT_PORTS = {
            {0, 256, -1},     // not a MADI port
            {512, 64, 0},     // MADI 1
            {576, 64, 1},     // MADI 2
            {640, 64, 2},     // MADI 3
            {704, 64, 3},     // MADI 4
    };

    private final VirtualDeviceFX device;
    private final AceFacade ace;
    private final AceSlotsNamesFacade names;

    /** Resolves the ACE device and caches its facades. */
    public AcePlaybackHelper(VirtualDeviceFX device) {
        this.device = device;
        this.ace = AceFacade.getInstance(device);
        this.names = AceSlotsNamesFacade.getInstance(device);
    }

    /** Write a MADI module's input/output labels (empty strings are skipped). */
    public void madiLabels(int madiIndex, String inLabel, String outLabel) {
        // MADI modules occupy name slots 2 to 5, so MADI 1 is slot 2. Dante uses slot 6, so both
        // name lists must hold at least seven entries.
        int slot = 2 + madiIndex;
        if (!inLabel.isEmpty()) {
            names.getSlotNamesIn().get(slot).setName(inLabel);
        }
        if (!outLabel.isEmpty()) {
            names.getSlotNamesOut().get(slot).setName(outLabel);
        }
    }

    /** Write the Dante module's input/output labels (empty strings are skipped). */
    public void danteLabels(String inLabel, String outLabel) {
        if (!inLabel.isEmpty()) {
            names.getSlotNamesIn().get(6).setName(inLabel);
        }
        if (!outLabel.isEmpty()) {
            names.getSlotNamesOut().get(6).setName(outLabel);
        }
    }

    /** Apply a MADI port SRC mode ({@code auto}/{@code on}/{@code off}) to both directions. */
    public void madiSrc(int madiIndex, String mode) {
        AceMadiFacade madi = ace.getMadiFacade(madiIndex);
        // Only "on" enables fast SRC. "auto" leaves both directions off and sets the auto flag
        // instead, and any other value clears all three.
        madi.setFastSrcIn("on".equals(mode));
        madi.setFastSrcOut("on".equals(mode));
        // Property names are 1-based, so index 0 writes "madi1AutoFastSrc".
        device.setProperty("madi" + (madiIndex + 1) + "AutoFastSrc", "auto".equals(mode));
    }

    /** Enable/disable fast SRC on the Dante network module. */
    public void danteSrc(boolean on) {
        ace.getNetworkFacade(0).setFastSrcEnabled(on);
    }

    /** Set the clock range from the rate, map the reference to a sync source and set SRC-follow. */
    public void clock(String reference, double aceKhz, boolean followInputFactor) {
        ace.getClockFacade().setClockRange(clockRange(aceKhz));
        ace.getClockFacade().setManualSync(syncSource(reference, aceKhz));
        ace.getClockFacade().setFollowRange(followInputFactor);
    }

    /** Route the EARS source channels to the fixed output ports, skipping the main and backup MADI ports. */
    public void patchEarsToOutputs(String mainPort, String backupPort, double aceKhz) {
        List<ValueFX> routing = ace.getRoutingFacade().getRoutingValues();
        for (Map.Entry<Integer, Integer> route : patchRoutes(mainPort, backupPort, aceKhz).entrySet()) {
            // Routes whose destination lies past the end of the routing list are dropped without
            // error.
            if (route.getKey() < routing.size()) {
                routing.get(route.getKey()).setValue(route.getValue());
            }
        }
    }

    /** Maps a port name to the EARS port enum. */
    public static AceData.EARSPortEnum earsPort(String port) {
        // The port must be non-null. Unknown names fall through to the network 1 A port, just like
        // "DANTE".
        switch (port) {
            case "MADI1": return AceData.EARSPortEnum.MADI_1;
            case "MADI2": return AceData.EARSPortEnum.MADI_2;
            case "MADI3": return AceData.EARSPortEnum.MADI_3;
            case "MADI4": return AceData.EARSPortEnum.MADI_4;
            case "DANTE": default: return AceData.EARSPortEnum.NET_1_A;
        }
    }

    /** Maps the rate to the ACE clock range (FS_2 = 96 kHz tier, FS_4 = 192 kHz tier). */
    public static ASMData.ClockRange clockRange(double aceKhz) {
        // This is an exact double comparison, and parsed JSON values such as 88.2 compare equal to
        // these literals. Any other rate, including 44.1 and 48, yields FS_1.
        if (aceKhz == 88.2 || aceKhz == 96.0) {
            return ASMData.ClockRange.FS_2;
        }
        if (aceKhz == 176.4 || aceKhz == 192.0) {
            return ASMData.ClockRange.FS_4;
        }
        return ASMData.ClockRange.FS_1;
    }

    /** Maps the clock reference name to the ACE sync source. */
    public static AceData.SyncSource syncSource(String reference, double aceKhz) {
        switch (reference) {
            case "WORD_CLOCK": return AceData.SyncSource.WCK1;
            case "DANTE":      return AceData.SyncSource.NETWORK1;
            case "MADI1":      return AceData.SyncSource.MADI1;
            case "MADI2":      return AceData.SyncSource.MADI2;
            case "MADI3":      return AceData.SyncSource.MADI3;
            case "MADI4":      return AceData.SyncSource.MADI4;
            case "VIDEO":      return AceData.SyncSource.VIDEO;
            case "INTERNAL":
            default:
                // With an internal or unknown reference, the 44.1 kHz family selects the 44.1 kHz
                // internal clock. Every other rate selects the 48 kHz one.
                return (aceKhz == 44.1 || aceKhz == 88.2 || aceKhz == 176.4)
                        ? AceData.SyncSource.INT_44_1 : AceData.SyncSource.INT_48;
        }
    }

    /** Channels routed from EARS for a given main/backup pair and sample rate. */
    public static int channelCount(String main, String backup, double aceKhz) {
        // main and backup both on Dante use 32 channels instead of 64
        int base = ("DANTE".equals(main) && "DANTE".equals(backup)) ? 32 : 64;
        // The base is divided by the clock range multiplier using integer division.
        return base / clockRange(aceKhz).getMultiplier();
    }

    /** Output routing the playback mapping produces: destination output index → source input index. */
    public static Map<Integer, Integer> patchRoutes(String main, String backup, double aceKhz) {
        int w = channelCount(main, backup, aceKhz);
        // The EARS source block starts at input 0 for Dante and otherwise at the main MADI port's
        // input block. For example, MADI3 gives 512 + 64 * 2 = 640.
        int src0 = "DANTE".equals(main)
                ? 0
                : 512 + 64 * madiIndexOf(main);
        int mainMadi = madiIndexOf(main);
        int backupMadi = madiIndexOf(backup);

        // Insertion order follows OUTPUT_PORTS. The port ranges do not overlap, so no key is
        // written twice.
        Map<Integer, Integer> routes = new LinkedHashMap<>();
        for (int[] port : OUTPUT_PORTS) {
            int base = port[0], width = port[1], madiIndex = port[2];
            // Skip only a MADI port that is the main or backup port; every other port is re-routed.
            if (madiIndex >= 0 && (madiIndex == mainMadi || madiIndex == backupMadi)) {
                continue;
            }
            // Each port receives at most w channels. With main MADI2, backup MADI3 and w = 64,
            // outputs 0–63, 512–575 and 704–767 each take inputs 576–639.
            for (int k = 0; k < Math.min(w, width); k++) {
                routes.put(base + k, src0 + k);
            }
        }
        return routes;
    }

    /** MADI module index for a port name, or -1. */
    public static int madiIndexOf(String p) {
        // A null name is treated as not MADI.
        if (p == null) {
            return -1;
        }
        switch (p) {
            case "MADI1": return 0;
            case "MADI2": return 1;
            case "MADI3": return 2;
            case "MADI4": return 3;
            default: return -1;
        }
    }
}
