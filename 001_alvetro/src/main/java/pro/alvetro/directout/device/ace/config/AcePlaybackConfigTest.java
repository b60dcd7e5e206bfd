package pro.alvetro.directout.device.ace.config;

import java.util.Map;

import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.ace.AceData;

/**
 * Plain {@code main}-method checks for the pure translations behind
 * {@link AcePlaybackConfig}. Each expectation is a boolean check tallied by
 * {@link #check}; the process exits with status 1 if any check fails.
 */
public final class AcePlaybackConfigTest {

    /**
     * These counters are shared by every section and are only reported at the end.
     */
    private static int passed;
    private static int failed;

    public static void main(String[] args) {
        encodings();
        patch();

        System.out.println("\nAcePlaybackConfig: " + passed + " passed, " + failed + " failed.");
        if (failed > 0) {
            // A non-zero exit status lets a script runner detect any failure.
            System.exit(1);
        }
    }

    private static void encodings() {
        section("encodings");

        // Ports -> EARS port encodings.
        check("MADI3 -> earsMain code 6", AcePlaybackHelper.earsPort("MADI3").getCode() == 6);
        check("MADI4 -> ears port payload 11", AcePlaybackHelper.earsPort("MADI4").getPayload() == 11);
        // "DANTE" hits the default branch, so any unrecognised port name would also map to
        // NET_1_A.
        check("DANTE -> NET_1_A payload 0",
                AcePlaybackHelper.earsPort("DANTE") == AceData.EARSPortEnum.NET_1_A
                        && AcePlaybackHelper.earsPort("DANTE").getPayload() == 0);

        // Clock-range breaks (aceKhz -> ClockRange).
        check("48 -> FS_1", AcePlaybackHelper.clockRange(48.0) == ASMData.ClockRange.FS_1);
        check("96 -> FS_2", AcePlaybackHelper.clockRange(96.0) == ASMData.ClockRange.FS_2);
        check("192 -> FS_4", AcePlaybackHelper.clockRange(192.0) == ASMData.ClockRange.FS_4);

        // Sync source.
        check("INTERNAL@48 -> INT_48", AcePlaybackHelper.syncSource("INTERNAL", 48.0) == AceData.SyncSource.INT_48);
        // 44.1 reaches the INTERNAL default branch, which picks the 44.1 family.
        check("INTERNAL@44.1 -> INT_44_1", AcePlaybackHelper.syncSource("INTERNAL", 44.1) == AceData.SyncSource.INT_44_1);
        check("DANTE -> NETWORK1", AcePlaybackHelper.syncSource("DANTE", 96.0) == AceData.SyncSource.NETWORK1);
        check("MADI3 -> SyncSource MADI3", AcePlaybackHelper.syncSource("MADI3", 48.0) == AceData.SyncSource.MADI3);

        // Channel math.
        check("channel count MADI@48 = 64", AcePlaybackHelper.channelCount("MADI3", "MADI4", 48.0) == 64);
        // 64 / 32 requires the FS_2 multiplier to be 2.
        check("channel count MADI@96 = 32", AcePlaybackHelper.channelCount("MADI3", "MADI4", 96.0) == 32);
        // Both ports are Dante, so the maximum is 32, and 32 / 2 = 16.
        check("channel count DANTE@96 = 16", AcePlaybackHelper.channelCount("DANTE", "DANTE", 96.0) == 16);
        check("channel count DANTE@48 = 32", AcePlaybackHelper.channelCount("DANTE", "DANTE", 48.0) == 32);
    }

    private static void patch() {
        section("patch");

        // MADI3+MADI4 at 48 kHz -> 64 channels: main MADI3, backup MADI4.
        Map<Integer, Integer> madi = AcePlaybackHelper.patchRoutes("MADI3", "MADI4", 48.0);
        // Main MADI3 (index 2) gives source base 512 + 64 × 2 = 640, so each fed block starts at
        // 640.
        check("MADI patch: network out 0 <- 640", Integer.valueOf(640).equals(madi.get(0)));
        check("MADI patch: MADI1 out 512 <- 640", Integer.valueOf(640).equals(madi.get(512)));
        // Diagonal rule: output 512 + 1 is fed by source 640 + 1.
        check("MADI patch: diagonal 513 <- 641", Integer.valueOf(641).equals(madi.get(513)));
        // AES and analog outputs are not patched.
        check("MADI patch: AES out 768 not patched", !madi.containsKey(768));
        check("MADI patch: analog out 776 not patched", !madi.containsKey(776));
        // The outputs of the MADIs used as EARS ports are excluded.
        check("MADI patch: MADI3 outputs excluded", !madi.containsKey(640));
        check("MADI patch: MADI4 outputs excluded", !madi.containsKey(704));

        // DANTE+DANTE at 96 kHz -> 16 channels: sources = network in 0..15.
        Map<Integer, Integer> dante = AcePlaybackHelper.patchRoutes("DANTE", "DANTE", 96.0);
        check("DANTE patch: network out 0 <- 0", Integer.valueOf(0).equals(dante.get(0)));
        check("DANTE patch: MADI1 out 512 <- 0", Integer.valueOf(0).equals(dante.get(512)));
        // With Dante as EARS port, the MADI 3 outputs are patched too.
        check("DANTE patch: MADI3 out 640 <- 0 (included)", Integer.valueOf(0).equals(dante.get(640)));
        check("DANTE patch: AES out 768 not patched", !dante.containsKey(768));
        check("DANTE patch: analog out 776 not patched", !dante.containsKey(776));
        // min(16, 256) = 16: nothing beyond index 15 is fed.
        check("DANTE patch: width capped at 16 (no key 16)", !dante.containsKey(16));
    }

    private static void section(String name) {
        System.out.println("\n== " + name + " ==");
    }

    private static void check(String name, boolean condition) {
        if (condition) {
            passed++;
            System.out.println("  PASS  " + name);
        } else {
            failed++;
            System.out.println("  FAIL  " + name);
        }
    }

}
