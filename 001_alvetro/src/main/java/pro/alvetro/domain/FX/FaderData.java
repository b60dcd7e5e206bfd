/*
 * Holds fixed fader and plugin dimensions as shared constants. It also holds a nested enum that
 * tags a channel strip as output or input style by a numeric code.
 */
package pro.alvetro.domain.FX;

import java.util.HashMap;

public class FaderData {
    public final static double FADER_WIDTH = 36.90625;
    public final static double DSP_FADER_WIDTH = 61.1;
    public final static double STEREO_FADER_WIDTH = 48.56;
    public final static double DSP_FADER_HEIGHT = 308D;
    public final static double PLUGIN_HEIGHT = 35D;

    /**
     * Codes 0 and 1 are indexed in a map filled when the enum loads; getFromCode returns null for
     * any other code.
     */
    public enum ChannelStyle {
        OUTPUT_STYLE(0, "OUTPUT"), INPUT_STYLE(1, "INPUT");

        private final static HashMap<Integer, ChannelStyle> codes = new HashMap<>();

        static {
            for (ChannelStyle c : ChannelStyle.values()) {
                ChannelStyle.codes.put(c.getCode(), c);
            }
        }

        private final int code;
        private final String description;

        ChannelStyle(int code, String description) {
            this.code = code;
            this.description = description;
        }

        public int getCode() {
            return this.code;
        }

        public String getDescription() {
            return this.description;
        }

        public static ChannelStyle getFromCode(int code) {
            return ChannelStyle.codes.get(code);
        }
    }
}
