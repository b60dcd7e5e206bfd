/*
 * Reads a JSON playback configuration and pushes it onto one ACE device through an
 * AcePlaybackHelper built for that device. Required EARS ports, clock reference and rate are
 * validated first, so nothing is written when any of them is absent. Then come MADI and Dante
 * labels, per-port MADI SRC, Dante SRC, clock, the EARS main/backup ports and, unless disabled,
 * the EARS output routing. The JSON helpers return null or a fallback for absent or wrongly typed
 * fields instead of throwing.
 */
package pro.alvetro.directout.device.ace.config;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

import pro.alvetro.directout.facade.ace.AcePlaybackModeFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Applies a playback configuration to a connected ACE: MADI/Dante SRC, MADI/Dante labels, clock,
 * EARS ports and the EARS output routing.
 */
public final class AcePlaybackConfig {

    /**
     * Static-only class; the private constructor blocks instantiation.
     */
    private AcePlaybackConfig() {
    }

    /**
     * Apply {@code cfg} to the ACE device {@code device}.
     */
    public static void apply(VirtualDeviceFX device, JsonNode cfg) {
        // The helper resolves the device's facades once, so every write below goes to the same
        // device.
        AcePlaybackHelper ace = new AcePlaybackHelper(device);

        // Port and clock names are trimmed and uppercased so that, for example, " madi1 " matches
        // "MADI1" in the helper's switches.
        String main = upper(text(cfg, "ears", "main_port"));
        String backup = upper(text(cfg, "ears", "backup_port"));
        String clockRef = upper(text(cfg, "clock", "reference"));
        Double rateValue = number(cfg, "sample_rate", "ace_khz");

        // Missing required fields are reported instead of being replaced by defaults.
        requireConfigComplete(main, backup, clockRef, rateValue);

        // Unboxing cannot fail here because requireConfigComplete throws when rateValue is null.
        double rate = rateValue;
        boolean follow = boolOr(false, cfg, "clock", "follow_input_factor");
        // Routing is patched by default; only an explicit JSON false turns it off.
        boolean patch = boolOr(true, cfg, "ears", "patch_to_all_outputs");

        // A "dante" key holding JSON null counts as no Dante section, so its labels and SRC are
        // left untouched.
        boolean haveDante = node(cfg, "dante") != null && !node(cfg, "dante").isNull();
        // Only the text "on", in any case, enables Dante SRC; any other value or a missing "src"
        // disables it.
        boolean danteSrcOn = haveDante && "on".equals(lower(text(node(cfg, "dante"), "src")));

        // All four MADI ports are visited even if madi_ports is shorter; missing entries yield
        // empty labels, which the helper skips.
        for (int i = 0; i < 4; i++) {
            ace.madiLabels(i, madiLabel(cfg, i, "input_label"), madiLabel(cfg, i, "output_label"));
        }
        if (haveDante) {
            ace.danteLabels(danteLabel(cfg, "input_label"), danteLabel(cfg, "output_label"));
        }
        for (int i = 0; i < 4; i++) {
            // A port missing from the array counts as in use and gets SRC "off", so with two
            // entries, MADI 3 and 4 are switched off.
            if (madiInUse(cfg, i)) {
                ace.madiSrc(i, madiSrc(cfg, i));
            }
        }
        if (haveDante) {
            ace.danteSrc(danteSrcOn);
        }
        ace.clock(clockRef, rate, follow);
        // Any port name other than MADI1 to MADI4 maps to the network port NET_1_A.
        AcePlaybackModeFacade.applyEARS(device, AcePlaybackHelper.earsPort(main), AcePlaybackHelper.earsPort(backup));
        if (patch) {
            ace.patchEarsToOutputs(main, backup, rate);
        }
    }

    /** Fail fast when the fields the apply needs are missing or not resolvable. */
    private static void requireConfigComplete(String main, String backup, String clockRef, Double rate) {
        // Collecting every gap before throwing lets one exception name all missing fields at once.
        List<String> missing = new ArrayList<>();
        if (main == null) {
            missing.add("ears.main_port");
        }
        if (backup == null) {
            missing.add("ears.backup_port");
        }
        if (clockRef == null) {
            missing.add("clock.reference");
        }
        if (rate == null) {
            missing.add("sample_rate.ace_khz");
        }
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Incomplete playback configuration — missing or invalid: "
                    + String.join(", ", missing) + ".");
        }
    }

    // ------------------------------------------------------------------
    // JSON helpers
    // ------------------------------------------------------------------

    private static JsonNode node(JsonNode root, String... path) {
        // Walks the keys in order; a missing key or a non-object step yields null, and later keys
        // return null immediately.
        JsonNode n = root;
        for (String key : path) {
            if (n == null) {
                return null;
            }
            n = n.get(key);
        }
        return n;
    }

    private static String text(JsonNode root, String... path) {
        JsonNode n = node(root, path);
        // Numbers and booleans are not converted, so a numeric value here reads as absent.
        return (n == null || n.isNull() || !n.isTextual()) ? null : n.asText();
    }

    private static Double number(JsonNode root, String... path) {
        JsonNode n = node(root, path);
        // A numeric string such as "48" is not accepted and reads as absent.
        return (n != null && n.isNumber()) ? n.asDouble() : null;
    }

    private static boolean boolOr(boolean fallback, JsonNode root, String... path) {
        JsonNode n = node(root, path);
        // A string "true" is not a boolean node, so the fallback is returned.
        return (n != null && n.isBoolean()) ? n.booleanValue() : fallback;
    }

    /** The {@code i}-th entry of the {@code madi_ports} array, or null. */
    private static JsonNode madiPortNode(JsonNode cfg, int i) {
        JsonNode arr = node(cfg, "madi_ports");
        // Out-of-range indices and a non-array madi_ports both read as a missing port.
        if (arr == null || !arr.isArray() || i >= arr.size()) {
            return null;
        }
        JsonNode el = arr.get(i);
        return (el == null || el.isNull()) ? null : el;
    }

    private static String madiSrc(JsonNode cfg, int i) {
        String s = text(madiPortNode(cfg, i), "src");
        // Lowercased so the helper's "on"/"auto" comparisons match "ON" or "Auto"; a missing value
        // becomes "off".
        return s == null ? "off" : s.trim().toLowerCase();
    }

    private static boolean madiInUse(JsonNode cfg, int i) {
        return boolOr(true, madiPortNode(cfg, i), "in_use");
    }

    private static String madiLabel(JsonNode cfg, int i, String key) {
        String s = text(madiPortNode(cfg, i), key);
        // An empty result tells the helper to leave the existing label unchanged.
        return s == null ? "" : s.trim();
    }

    private static String danteLabel(JsonNode cfg, String key) {
        String s = text(node(cfg, "dante"), key);
        return s == null ? "" : s.trim();
    }

    private static String upper(String s) {
        return s == null ? null : s.trim().toUpperCase();
    }

    private static String lower(String s) {
        return s == null ? null : s.trim().toLowerCase();
    }
}
