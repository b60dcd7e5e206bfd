/*
 * Constant sets used by the loudness meter: the channel type, the display scale with its tick
 * steps, and the unit with an offset added to readings. Scale and Unit each carry an integer code,
 * and a static map built once at class load turns codes back into constants. For LU the offset is
 * 23, so a reading of -23 LUFS becomes -23 + 23 = 0.
 */
package pro.alvetro.components.presentation.loudness;

import java.util.HashMap;

public class EBUEnums {

    public enum Type {
        MOMENTARY,
        SHORT_TERM,
        INTEGRATED
    }

    public enum Scale {
        EBU9(0, "EBU +9", -41, -32, -26, -20, -14),
        EBU18(1, "EBU +18", -59, -41, -29, -17, -5);

        /**
         * Filled in the static block below, which runs after every constant exists; codes must
         * stay unique or a later constant replaces an earlier one.
         */
        private static final HashMap<Integer, Scale> lookUp = new HashMap<>();

        static {
            for (Scale el : Scale.values()) {
                lookUp.put(el.getCode(), el);
            }
        }

        private final int code;
        private final String description;
        private final double[] steps;

        /**
         * Steps are in LUFS, lowest first; the label builder shifts them by the unit offset.
         */
        Scale(int code, String description, double... steps) {
            this.code = code;
            this.description = description;
            this.steps = steps;
        }

        /**
         * Returns null for a code with no constant.
         */
        public static Scale fromCode(int code) {
            return lookUp.get(code);
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        /**
         * Hands out the enum's own array, not a copy.
         */
        public double[] getSteps() {
            return steps;
        }
    }

    public enum Unit {
        LUFS(0, "LUFS", 0),
        LU(1, "LU", 23);

        private static final HashMap<Integer, Unit> lookUp = new HashMap<>();

        static {
            for (Unit el : Unit.values()) {
                lookUp.put(el.getCode(), el);
            }
        }

        private final int code;
        private final String description;
        private final double offset;

        Unit(int code, String description, double offset) {
            this.code = code;
            this.description = description;
            this.offset = offset;
        }

        /**
         * Returns null for a code with no constant.
         */
        public static Unit fromCode(int code) {
            return lookUp.get(code);
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public double getOffset() {
            return offset;
        }
    }

}
