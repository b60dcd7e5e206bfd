/*
 * Describes eight fixed layouts of eight loudness channels. Each layout has a numeric code, a
 * display description, eight per-channel labels, the first channel of each meter, and the channels
 * each meter covers. In every layout the first element of each group in meterIndexGroups equals
 * the matching entry of meterIndexes, and the groups cover channels 0 to 7 once each. The size of
 * meterIndexes is therefore the number of meters: 8 for MONO_8 down to 2 for SURROUND_7_MONO_1. A
 * static map built when the enum initialises turns a numeric code back into its layout through
 * fromCode.
 */
package pro.alvetro.components.presentation.loudness;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum LoudnessMode {

    /**
     * Code 0 has eight independent channels, so each meter group holds a single channel and
     * meterIndexes lists every channel.
     */
    MONO_8(
            0,
            "8 Mono",
            Arrays.asList(
                "Loudness #1:",
                "Loudness #2:",
                "Loudness #3:",
                "Loudness #4:",
                "Loudness #5:",
                "Loudness #6:",
                "Loudness #7:",
                "Loudness #8:"),
            Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7),
            Arrays.asList(
                    Collections.singletonList(0),
                    Collections.singletonList(1),
                    Collections.singletonList(2),
                    Collections.singletonList(3),
                    Collections.singletonList(4),
                    Collections.singletonList(5),
                    Collections.singletonList(6),
                    Collections.singletonList(7))),

    /**
     * Channels 0 and 1 form one stereo meter starting at 0, so 1 is absent from meterIndexes.
     * Labels still name both channels, as L and R.
     */
    STEREO_1_MONO_6(
            1,
            "1 Stereo + 6 Mono",
            Arrays.asList(
                "Loudness #1 L:",
                "Loudness #1 R:",
                "Loudness #2:",
                "Loudness #3:",
                "Loudness #4:",
                "Loudness #5:",
                "Loudness #6:",
                "Loudness #7:"),
            Arrays.asList(0, 2, 3, 4, 5, 6, 7),
            Arrays.asList(
                    Arrays.asList(0, 1),
                    Collections.singletonList(2),
                    Collections.singletonList(3),
                    Collections.singletonList(4),
                    Collections.singletonList(5),
                    Collections.singletonList(6),
                    Collections.singletonList(7))),

    /**
     * Two stereo pairs (0-1 and 2-3) take two meters and the last four channels are single, giving
     * six meters in all.
     */
    STEREO_2_MONO_4(
            2,
            "2 Stereo + 4 Mono",
            Arrays.asList(
                "Loudness #1 L:",
                "Loudness #1 R:",
                "Loudness #2 L:",
                "Loudness #2 R:",
                "Loudness #3:",
                "Loudness #4:",
                "Loudness #5:",
                "Loudness #6:"),
            Arrays.asList(0, 2, 4, 5, 6, 7),
            Arrays.asList(
                    Arrays.asList(0, 1),
                    Arrays.asList(2, 3),
                    Collections.singletonList(4),
                    Collections.singletonList(5),
                    Collections.singletonList(6),
                    Collections.singletonList(7))),

    STEREO_3_MONO_2(
            3,
            "3 Stereo + 2 Mono",
            Arrays.asList(
                "Loudness #1 L:",
                "Loudness #1 R:",
                "Loudness #2 L:",
                "Loudness #2 R:",
                "Loudness #3 L:",
                "Loudness #3 R:",
                "Loudness #4:",
                "Loudness #5:"),
            Arrays.asList(0, 2, 4, 6, 7),
            Arrays.asList(
                    Arrays.asList(0, 1),
                    Arrays.asList(2, 3),
                    Arrays.asList(4, 5),
                    Collections.singletonList(6),
                    Collections.singletonList(7))),

    STEREO_4(
            4,
            "4 Stereo",
            Arrays.asList(
                "Loudness #1 L:",
                "Loudness #1 R:",
                "Loudness #2 L:",
                "Loudness #2 R:",
                "Loudness #3 L:",
                "Loudness #3 R:",
                "Loudness #4 L:",
                "Loudness #4 R:"),
            Arrays.asList(0, 2, 4, 6),
            Arrays.asList(
                    Arrays.asList(0, 1),
                    Arrays.asList(2, 3),
                    Arrays.asList(4, 5),
                    Arrays.asList(6, 7))),

    /**
     * Channels 0 to 4 form one five-channel meter whose labels follow channel order L, C, R, Ls,
     * Rs. Channels 5, 6 and 7 are single meters.
     */
    SURROUND_5_MONO_3(
            5,
            "5 + 3 Mono",
            Arrays.asList(
                "Loudness #1 L:",
                "Loudness #1 C:",
                "Loudness #1 R:",
                "Loudness #1 Ls:",
                "Loudness #1 Rs:",
                "Loudness #2:",
                "Loudness #3:",
                "Loudness #4:"),
            Arrays.asList(0, 5, 6, 7),
            Arrays.asList(
                    Arrays.asList(0, 1, 2, 3, 4),
                    Collections.singletonList(5),
                    Collections.singletonList(6),
                    Collections.singletonList(7))),

    /**
     * The five-channel group 0-4 is followed by a stereo pair 5-6 and a single channel 7, so
     * meterIndexes is 0, 5, 7.
     */
    SURROUND_5_STEREO_1_MONO_1(
            6,
            "5 + 1 Stereo + 1 Mono",
            Arrays.asList(
                "Loudness #1 L:",
                "Loudness #1 C:",
                "Loudness #1 R:",
                "Loudness #1 Ls:",
                "Loudness #1 Rs:",
                "Loudness #2 L:",
                "Loudness #2 R:",
                "Loudness #3:"),
            Arrays.asList(0, 5, 7),
            Arrays.asList(
                    Arrays.asList(0, 1, 2, 3, 4),
                    Arrays.asList(5, 6),
                    Collections.singletonList(7))),

    /**
     * Channels 0 to 6 form one seven-channel meter and channel 7 stands alone, giving two meters.
     */
    SURROUND_7_MONO_1(
            7,
            "7 + 1 Mono",
            Arrays.asList(
                "Loudness #1 L:",
                "Loudness #1 C:",
                "Loudness #1 R:",
                "Loudness #1 Ls:",
                "Loudness #1 Rs:",
                "Loudness #1 Bsl:",
                "Loudness #1 Bsr:",
                "Loudness #2:"),
            Arrays.asList(0, 7),
            Arrays.asList(
                    Arrays.asList(0, 1, 2, 3, 4, 5, 6),
                    Collections.singletonList(7)));

    /**
     * Codes run 0 to 7 in declaration order and are the keys of the lookup map, so they must stay
     * unique.
     */
    private final int code;
    private final String description;
    /**
     * Always eight entries, one per physical channel 0-7, whatever the grouping.
     */
    private final List<String> labels;
    /**
     * Holds the first channel of each meter, in the same order as meterIndexGroups.
     */
    private final List<Integer> meterIndexes;
    /**
     * Lists the channels each meter reads. Group sizes are 1 for mono, 2 for stereo, and 5 or 7
     * for the surround groups.
     */
    private final List<List<Integer>> meterIndexGroups;

    /**
     * Lists are kept as passed, without copying. Those from Arrays.asList are fixed-size and
     * singletonList ones are immutable, so adding or removing elements through the getters throws
     * UnsupportedOperationException.
     */
    LoudnessMode(int code, String description, List<String> labels, List<Integer> meterIndexes, List<List<Integer>> meterIndexGroups) {
        this.code = code;
        this.description = description;
        this.labels = labels;
        this.meterIndexes = meterIndexes;
        this.meterIndexGroups = meterIndexGroups;
    }

    /**
     * Filled by the static block below. Enum constants are created before static fields, so
     * values() is already complete there.
     */
    private static final Map<Integer, LoudnessMode> lookup = new HashMap<>();

    static {
        for(LoudnessMode s : values())
            lookup.put(s.getCode(), s);
    }

    /**
     * Codes outside 0-7 give null. For example, fromCode(5) returns SURROUND_5_MONO_3 and
     * fromCode(8) returns null.
     */
    public static LoudnessMode fromCode(int code) {
        return lookup.get(code);
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getLabels() {
        return labels;
    }

    public List<Integer> getMeterIndexes() {
        return meterIndexes;
    }

    public List<List<Integer>> getMeterIndexGroups() {
        return meterIndexGroups;
    }
}
