package pro.alvetro.directout.device.ace.config;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.device.ace.facade.AceFacade;
import pro.alvetro.directout.device.ace.facade.AceMadiFacade;
import pro.alvetro.directout.facade.slotsnames.AceSlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.AceSlotsNamesFacade;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Helper behind {@link AcePlaybackConfig} — pure translation functions
 * (port/clock/sync enums, channel math, the EARS-to-output patch) plus thin
 * device-facade wrappers. Kept separate so the enum encodings and the patch
 * mapping can be tested without a connected device.
 */
public final class AcePlaybackHelper {

    /**
     * Blocks to patch: output start index, block width, and the MADI index of
     * the block (-1 = network outputs, always patched). Output base+k is fed
     * from source base+k ("diagonal" rule). AES and analog outputs are not patched.
     */
    private static final int[][] OUTPUT_PORTS = {
            { 0,   256, -1 }, // network out
            { 512,  64,  0 }, // MADI 1 out
            { 576,  64,  1 }, // MADI 2 out
            { 640,  64,  2 }, // MADI 3 out
            { 704,  64,  3 }, // MADI 4 out
    };

    private final VirtualDeviceFX device;
    private final AceFacade ace;
    private final AceSlotsNamesFacade names;

    public AcePlaybackHelper(VirtualDeviceFX device) {
        this.device = device;
        this.ace = AceFacade.getInstance(device);
        this.names = AceSlotsNamesFacade.getInstance(device);
    }

    /**
     * Sets the input and output names of MADI slot {@code madiIndex} (0..3).
     * Empty = leave the value untouched.
     */
    public void madiLabels(int madiIndex, String inLabel, String outLabel) {
        // MADI index 0..3 maps to name slots 2..5; the Dante slot is 6. Labels must be non-null,
        // so callers pass "" to skip.
        int slot = 2 + madiIndex;
        if (!inLabel.isEmpty()) {
            ((AceSlotNameFacade) names.getSlotNamesIn().get(slot)).setName(inLabel);
        }
        if (!outLabel.isEmpty()) {
            ((AceSlotNameFacade) names.getSlotNamesOut().get(slot)).setName(outLabel);
        }
    }

    /** Sets the input/output name of the Dante slot — empty = leave untouched. */
    public void danteLabels(String inLabel, String outLabel) {
        if (!inLabel.isEmpty()) {
            ((AceSlotNameFacade) names.getSlotNamesIn().get(6)).setName(inLabel);
        }
        if (!outLabel.isEmpty()) {
            ((AceSlotNameFacade) names.getSlotNamesOut().get(6)).setName(outLabel);
        }
    }

    /** Sets the Fast SRC of port {@code madiIndex} (0..3); mode on/off/auto. */
    public void madiSrc(int madiIndex, String mode) {
        AceMadiFacade madi = ace.getMadiFacade(madiIndex);
        // Both "auto" and unrecognised modes switch Fast SRC off in both directions. "auto" only
        // sets the property below.
        madi.setFastSrcIn("on".equals(mode));
        madi.setFastSrcOut("on".equals(mode));
        // For example, madiIndex 2 writes "madi3AutoFastSrc".
        device.setProperty("madi" + (madiIndex + 1) + "AutoFastSrc", "auto".equals(mode));
    }

    /** Sets the network Fast SRC (on/off). */
    public void danteSrc(boolean on) {
        ace.getNetworkFacade(0).setFastSrcEnabled(on);
    }

    /** Sets the clock family and the reference/sync source; optionally follows the input factor. */
    public void clock(String reference, double aceKhz, boolean followInputFactor) {
        ace.getClockFacade().setClockRange(clockRange(aceKhz));
        ace.getClockFacade().setManualSync(syncSource(reference, aceKhz));
        ace.getClockFacade().setFollowRange(followInputFactor);
    }

    /** Patches the EARS signal to all outputs with the per-block direct source (see {@link #patchRoutes}). */
    public void patchEarsToOutputs(String mainPort, String backupPort, double aceKhz) {
        List<ValueFX> routing = ace.getRoutingFacade().getRoutingValues();
        for (Map.Entry<Integer, Integer> route : patchRoutes(mainPort, backupPort, aceKhz).entrySet()) {
            // Routes whose index is beyond the device's routing list are dropped without error.
            if (route.getKey() < routing.size()) {
                routing.get(route.getKey()).setValue(route.getValue());
            }
        }
    }

    // ----- pure translations (testable in isolation) -----

    public static AceData.EARSPortEnum earsPort(String port) {
        // port must be non-null, because a switch on null throws. apply guarantees this through
        // validation.
        return switch (port) {
            case "MADI1" -> AceData.EARSPortEnum.MADI_1;
            case "MADI2" -> AceData.EARSPortEnum.MADI_2;
            case "MADI3" -> AceData.EARSPortEnum.MADI_3;
            case "MADI4" -> AceData.EARSPortEnum.MADI_4;
            default -> AceData.EARSPortEnum.NET_1_A;
        };
    }

    public static ASMData.ClockRange clockRange(double aceKhz) {
        // Exact double comparison: only these literal rates select FS_2 or FS_4. Any other value,
        // 44.1 and 48 included, gives FS_1.
        if (aceKhz == 88.2 || aceKhz == 96.0) return ASMData.ClockRange.FS_2;
        if (aceKhz == 176.4 || aceKhz == 192.0) return ASMData.ClockRange.FS_4;
        return ASMData.ClockRange.FS_1;
    }

    public static AceData.SyncSource syncSource(String reference, double aceKhz) {
        return switch (reference) {
            case "DANTE" -> AceData.SyncSource.NETWORK1;
            case "MADI1" -> AceData.SyncSource.MADI1;
            case "MADI2" -> AceData.SyncSource.MADI2;
            case "MADI3" -> AceData.SyncSource.MADI3;
            case "MADI4" -> AceData.SyncSource.MADI4;
            case "WORD_CLOCK" -> AceData.SyncSource.WCK1;
            case "VIDEO" -> AceData.SyncSource.VIDEO;
            // Covers "INTERNAL" and any unrecognised reference. The 44.1 family selects INT_44_1;
            // every other rate selects INT_48.
            default -> (aceKhz == 44.1 || aceKhz == 88.2 || aceKhz == 176.4)
                    ? AceData.SyncSource.INT_44_1 : AceData.SyncSource.INT_48;
        };
    }

    /** Channel count of the signal = (configured maximum) / multiplier. */
    public static int channelCount(String mainPort, String backupPort, double aceKhz) {
        // 32 applies only when both ports are Dante. A mixed Dante/MADI pair uses 64.
        int maxChannels = ("DANTE".equals(mainPort) && "DANTE".equals(backupPort)) ? 32 : 64;
        return maxChannels / clockRange(aceKhz).getMultiplier();
    }

    /** Returns output routing index -> source routing index. */
    public static Map<Integer, Integer> patchRoutes(String mainPort, String backupPort, double aceKhz) {
        int width = channelCount(mainPort, backupPort, aceKhz);
        // Every block is fed from the main port's input block only: Dante starts at 0, MADI n at
        // 512 + 64 × index. backup only affects exclusion.
        int srcBase = "DANTE".equals(mainPort) ? 0 : 512 + 64 * madiIndexOf(mainPort);
        int main = madiIndexOf(mainPort);
        int backup = madiIndexOf(backupPort);
        // Insertion order follows OUTPUT_PORTS, and the blocks do not overlap, so no route is
        // overwritten.
        Map<Integer, Integer> routes = new LinkedHashMap<>();
        for (int[] port : OUTPUT_PORTS) {
            int dst = port[0];
            int slotWidth = port[1];
            int dstMadi = port[2];
            // The outputs of the MADIs used as main or backup EARS port are not patched.
            if (dstMadi >= 0 && (dstMadi == main || dstMadi == backup)) continue;
            // The block width caps the count. At 48 kHz MADI, 64 of the network block's 256
            // outputs are fed.
            for (int k = 0; k < Math.min(width, slotWidth); k++) {
                routes.put(dst + k, srcBase + k);
            }
        }
        return routes;
    }

    public static int madiIndexOf(String port) {
        if (port == null) {
            return -1;
        }
        return switch (port) {
            case "MADI1" -> 0;
            case "MADI2" -> 1;
            case "MADI3" -> 2;
            case "MADI4" -> 3;
            default -> -1;
        };
    }

}
