package pro.alvetro.directout.device.ace.config;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

import pro.alvetro.directout.device.ace.facade.AcePlaybackModeFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Applies a playback configuration to the ACE.
 *
 * <p>{@code apply} writes every parameter the configuration describes: all four
 * MADIs' input/output names, the Dante labels, each MADI's and Dante's Fast SRC,
 * the clock reference and family factor, the network/EARS ports, and optionally
 * the network patch. A blank label leaves the corresponding name untouched, and
 * an absent {@code dante} section leaves the Dante labels and Fast SRC untouched.
 *
 * <p>The device-facade writes and the pure translations live in
 * {@link AcePlaybackHelper}.
 */
public final class AcePlaybackConfig {

    private AcePlaybackConfig() {
    }

    /**
     * Writes every parameter described by the {@code cfg} playback configuration
     * ({@code ears/clock/sample_rate/madi_ports/dante}) onto the ACE — names,
     * Fast SRC, clock, network/EARS and patch.
     *
     * <p>Validation is done <b>before any write</b>: {@code ears.main_port},
     * {@code ears.backup_port}, {@code clock.reference} and
     * {@code sample_rate.ace_khz} must all be present, otherwise an
     * {@link IllegalStateException} is thrown and nothing is written. The Dante
     * section is optional and does not take part in this requirement.
     *
     * <p><b>Dante Fast SRC.</b> Only on/off: {@code dante.src} equal to
     * {@code on} enables it, any other value (or a missing key) disables it.
     */
    public static void apply(VirtualDeviceFX device, JsonNode cfg) {
        AcePlaybackHelper ace = new AcePlaybackHelper(device);

        // Validate the required values BEFORE any write.
        String main = upper(text(cfg, "ears", "main_port"));
        String backup = upper(text(cfg, "ears", "backup_port"));
        String clockRef = upper(text(cfg, "clock", "reference"));
        // Only a JSON number counts. A quoted "48" reads as null and fails validation.
        Double rateValue = number(cfg, "sample_rate", "ace_khz");
        requireConfigComplete(main, backup, clockRef, rateValue);
        // Unboxing cannot fail here, because requireConfigComplete has already thrown on a null
        // rate.
        double rate = rateValue;

        // Only a real JSON boolean is used. A string "true" or a missing key falls back to the
        // default.
        boolean follow = boolOr(false, cfg, "clock", "follow_input_factor");
        boolean patch = boolOr(true, cfg, "ears", "patch_to_all_outputs");
        // A present but JSON-null "dante" counts as absent, so no Dante labels or Fast SRC are
        // written.
        boolean haveDante = node(cfg, "dante") != null && !node(cfg, "dante").isNull();
        boolean danteSrcOn = haveDante && "on".equals(lower(text(node(cfg, "dante"), "src")));

        // Step 1 — name all four MADIs and, if present, the Dante slot.
        for (int i = 0; i < 4; i++) {
            // All four ports are named whether in use or not. A missing port element gives ""
            // labels, which leave the names untouched.
            ace.madiLabels(i, madiLabel(cfg, i, "input_label"), madiLabel(cfg, i, "output_label"));
        }
        if (haveDante) {
            ace.danteLabels(danteLabel(cfg, "input_label"), danteLabel(cfg, "output_label"));
        }

        // Step 2 — per-port and network Fast SRC.
        for (int i = 0; i < 4; i++) {
            // A port with no in_use key, or no element at all, counts as in use. Its Fast SRC is
            // then written as "off" if no src is given.
            if (madiInUse(cfg, i)) {
                ace.madiSrc(i, madiSrc(cfg, i));
            }
        }
        if (haveDante) {
            ace.danteSrc(danteSrcOn);
        }

        // Step 3 — clock/sync.
        ace.clock(clockRef, rate, follow);

        // Step 4 — EARS port assignment.
        AcePlaybackModeFacade.applyEARS(device,
                AcePlaybackHelper.earsPort(main),
                AcePlaybackHelper.earsPort(backup));

        // Step 5 — patch the EARS signal to the outputs.
        if (patch) {
            ace.patchEarsToOutputs(main, backup, rate);
        }
    }

    /**
     * Checks that the entire required configuration is present — otherwise throws
     * an {@link IllegalStateException} <em>before the first write</em>, so a broken
     * configuration leaves the ACE untouched. The optional Dante parameters and
     * names are not included.
     */
    private static void requireConfigComplete(String main, String backup, String clockRef, Double rate) {
        List<String> missing = new ArrayList<>();
        if (main == null) missing.add("ears.main_port");
        if (backup == null) missing.add("ears.backup_port");
        if (clockRef == null) missing.add("clock.reference");
        if (rate == null) missing.add("sample_rate.ace_khz");
        if (!missing.isEmpty()) {
            throw new IllegalStateException(
                    "Incomplete playback configuration — missing or invalid: " + String.join(", ", missing) + ".");
        }
    }

    // ----- section reader (null-safe) -----

    private static JsonNode node(JsonNode root, String... path) {
        JsonNode n = root;
        for (String key : path) {
            // Stops at the first missing key, so a null root or any absent level yields null
            // rather than throwing.
            if (n == null) return null;
            n = n.get(key);
        }
        return n;
    }

    private static String text(JsonNode root, String... path) {
        JsonNode n = node(root, path);
        // Numbers and booleans return null, not their text form, so callers treat them like
        // missing keys.
        return (n == null || n.isNull() || !n.isTextual()) ? null : n.asText();
    }

    private static Double number(JsonNode root, String... path) {
        JsonNode n = node(root, path);
        return (n != null && n.isNumber()) ? n.asDouble() : null;
    }

    private static boolean boolOr(boolean fallback, JsonNode root, String... path) {
        JsonNode n = node(root, path);
        return (n != null && n.isBoolean()) ? n.booleanValue() : fallback;
    }

    private static JsonNode madiPortNode(JsonNode cfg, int i) {
        JsonNode arr = node(cfg, "madi_ports");
        // An index past the end of the array, or a non-array, yields null. Every per-port reader
        // then falls back to its default.
        if (arr == null || !arr.isArray() || i >= arr.size()) return null;
        JsonNode el = arr.get(i);
        return (el == null || el.isNull()) ? null : el;
    }

    /** Per-port Fast SRC: on / off / auto / empty (=off). */
    private static String madiSrc(JsonNode cfg, int i) {
        String s = text(madiPortNode(cfg, i), "src");
        // Unrecognised values such as "yes" pass through lower-cased. madiSrc then treats them as
        // off, with auto off too.
        return (s == null) ? "off" : s.trim().toLowerCase();
    }

    /** Whether MADI port i is in use (in_use=true); missing = in use. */
    private static boolean madiInUse(JsonNode cfg, int i) {
        return boolOr(true, madiPortNode(cfg, i), "in_use");
    }

    /** MADI port names: input_label/output_label. Empty = leave the name untouched. */
    private static String madiLabel(JsonNode cfg, int i, String key) {
        String s = text(madiPortNode(cfg, i), key);
        return (s == null) ? "" : s.trim();
    }

    /** Network label: dante.input_label / dante.output_label — empty = untouched. */
    private static String danteLabel(JsonNode cfg, String key) {
        String s = text(node(cfg, "dante"), key);
        return (s == null) ? "" : s.trim();
    }

    private static String upper(String s) {
        return s == null ? null : s.trim().toUpperCase();
    }

    private static String lower(String s) {
        return s == null ? null : s.trim().toLowerCase();
    }
}
