/*
 * Holds the fixed choice sets that preferences can take, each an enum pairing a constant with a
 * display description and, for some, a numeric code, unit, channel count or time. Lookups from a
 * description or time scan values() in order, while lookups by integer use a HashMap filled once
 * in a static block; both return null when nothing matches. Also supplies the loopback network
 * interface and simple temperature and length conversions.
 */
package pro.alvetro.components.preferences;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;

public class AlvetroPreferencesData {

    public static final String ALL_INTERFACES = "All Interfaces";


    // -- LOOPBACK INTERFACE
    public static NetworkInterface getLoopbackNetworkInterface() {
        try {
            // Looks up the interface that holds the loopback address; a SocketException is printed
            // and null returned, and getByInetAddress also returns null when no interface has that
            // address, so callers must handle null.
            return NetworkInterface.getByInetAddress(InetAddress.getLoopbackAddress());
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }


    // -- MODE
    public enum AlvetroMode {
        STANDALONE("Standalone"),
        SERVER("Server"),
        CLIENT("Client");



        private final String description;

        AlvetroMode(final String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }


    // -- CLOSE_ACTION
    public enum CloseAction {
        EXIT("Quit alvetro"),
        HIDE("Minimize to Tray Icon");

        private final String description;

        CloseAction(final String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }


    // -- TMP_UNIT
    public enum TmpUnit {
        CELSIUS("Celsius (\u00b0C)"),
        FAHRENHEIT("Fahrenheit (\u00b0F)");

        private final String description;

        TmpUnit(final String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }

        /**
         * Compares against the full description text, so "Celsius (°C)" gives CELSIUS; a bare
         * "Celsius", any other text or a null argument returns null, since equals is called on the
         * constant's description.
         */
        public static TmpUnit getFromDescription(final String description) {
            var result = (TmpUnit) null;

            for (var value : values()) {
                if (value.getDescription().equals(description)) {
                    result = value;
                    break;
                }
            }

            return result;
        }

        /**
         * Example: 212 °F gives (212 - 32) * 5 / 9 = 100 °C; doubles keep fractions, so 33.8 °F
         * gives 1 °C.
         */
        public static double getCelsiusFromFahrenheit(final double fahrenheit) {
            return (fahrenheit - 32.0) * 5.0 / 9.0;
        }

        /**
         * Inverse of the above: 100 °C gives 100 * 9 / 5 + 32 = 212 °F, and -40 stays -40 in both
         * directions.
         */
        public static double getFahrenheitFromCelsius(final double celsius) {
            return (celsius * 9.0 / 5.0) + 32.0;
        }
    }


    // -- LEN_UNIT
    public enum LenUnit {
        METERS("Meters", "m"),
        FEET("Feet", "ft");

        /**
         * getName returns this display word ("Meters"), which differs from the constant name that
         * the enum's name() returns ("METERS").
         */
        private final String name;
        private final String unit;
        private final String description;

        LenUnit(final String name, final String unit) {
            this.name = name;
            this.unit = unit;
            // The description joins name and unit, so METERS reads "Meters (m)" and FEET "Feet
            // (ft)"; getFromDescription must be given this combined text, not the name alone.
            this.description = name + " (" + unit + ")";
        }

        public String getName() {
            return name;
        }

        public String getUnit() {
            return unit;
        }

        public String getDescription() {
            return description;
        }

        public static LenUnit getFromDescription(final String description) {
            var result = (LenUnit) null;

            for (var value : values()) {
                if (value.getDescription().equals(description)) {
                    result = value;
                    break;
                }
            }

            return result;
        }

        /**
         * One foot is exactly 0.3048 m, so 10 ft gives 3.048 m; getFeetFromMeters divides by the
         * same factor, so 3.048 m comes back as 10 ft within floating-point rounding.
         */
        public static double getMetersFromFeet(final double feet) {
            return feet * 0.3048;
        }

        public static double getFeetFromMeters(final double meters) {
            return meters / 0.3048;
        }
    }


    // -- PEAK_HOLD_TIME
    public enum PeakHoldTime {
        /**
         * Times are in nanoseconds, matching the labels: "1s" is 1_000_000_000; HOLD_INF uses
         * Long.MAX_VALUE, the largest long.
         */
        HOLD_1S("1s", 1_000_000_000L),
        HOLD_2S("2s", 2_000_000_000L),
        HOLD_5S("5s", 5_000_000_000L),
        HOLD_INF("Inf", Long.MAX_VALUE);

        private final String description;
        private final Long time;

        PeakHoldTime(final String name, final Long time) {
            this.description = name;
            this.time = time;
        }

        public String getDescription() {
            return description;
        }

        public Long getTime() {
            return time;
        }

        public static PeakHoldTime getFromTime(final Long time) {
            var result = (PeakHoldTime) null;

            for (var value : values()) {
                // equals on the boxed Long matches by value, not identity; a null time or a value
                // not in the table, such as 3_000_000_000L, leaves result null.
                if (value.getTime().equals(time)) {
                    result = value;
                    break;
                }
            }

            return result;
        }
    }


    // -- SOURCE_PATCH MODE
    public enum SourcePatchMode {
        CONTEXT(0, "Context"),
        GRAPHIC(1, "Graphic");

        private static final Map<Integer, SourcePatchMode> codes;

        static {
            // Enum constants are created before any later static initializer runs, so values() is
            // complete when the map is filled.
            codes = new HashMap<>();

            for (var value : values()) {
                codes.put(value.getCode(), value);
            }
        }

        private final int code;
        private final String description;

        SourcePatchMode(final int code, final String description) {
            this.code = code;
            this.description = description;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        /**
         * fromCode(1) returns GRAPHIC; a code that is not registered, such as 2, returns null.
         */
        public static SourcePatchMode fromCode(final int code) {
            return codes.get(code);
        }
    }


    // -- ETHERNET_DISCOVERY MODE
    public enum EthernetDiscoveryMode {
        MANUAL("Manual"),
        BACKGROUND("Background");

        private final String description;

        EthernetDiscoveryMode(final String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }

        public static EthernetDiscoveryMode getFromDescription(final String description) {
            var result = (EthernetDiscoveryMode) null;

            for (var value : values()) {
                if (value.getDescription().equals(description)) {
                    result = value;
                    break;
                }
            }

            return result;
        }
    }


    // -- REMOTE_CONTROL ChannelsNumber
    public enum RemoteControllerChannelsNumber {
        CHANNELS_8("8 Channels", 8),
        CHANNELS_16("16 Channels", 16);

        private final String description;
        private final int channelsNumber;

        RemoteControllerChannelsNumber(final String description, final int channelsNumber) {
            this.description = description;
            this.channelsNumber = channelsNumber;
        }

        public String getDescription() {
            return description;
        }

        public int getChannelsNumber() {
            return channelsNumber;
        }
    }


    // -- XTA_MEMORIES Number
    public enum XTAMemoriesNumber {
        MEMORIES_NUMBER_0("None", 0),
        MEMORIES_NUMBER_10("10", 10),
        MEMORIES_NUMBER_20("20", 20),
        MEMORIES_NUMBER_30("30", 30),
        MEMORIES_NUMBER_40("40", 40),
        MEMORIES_NUMBER_50("50", 50),
        MEMORIES_NUMBER_60("60", 60),
        /**
         * Each constant's number is also its map key, so getFromNumber(170) returns
         * MEMORIES_NUMBER_ALL, while a number between the listed steps, such as 15, returns null.
         */
        MEMORIES_NUMBER_ALL("All", 170);

        private static final Map<Integer, XTAMemoriesNumber> numbers;

        static {
            numbers = new HashMap<>();

            for (var value : values()) {
                numbers.put(value.getNumber(), value);
            }
        }

        private final String description;
        private final int number;

        XTAMemoriesNumber(final String name, final int number) {
            this.description = name;
            this.number = number;
        }

        public String getDescription() {
            return description;
        }

        public int getNumber() {
            return number;
        }

        public static XTAMemoriesNumber getFromNumber(final int number) {
            return numbers.get(number);
        }

    }


    // -- METER_STREAM_SPEED
    public enum MeterStreamSpeed {
        /**
         * Codes start at 1, so getFromCode(0) returns null; the rate doubles at each step from
         * 0.5Hz up to 8Hz, and FULL_SPEED is code 6.
         */
        HZ_0_5(1, "0.5Hz"),
        HZ_1(2, "1Hz"),
        HZ_2(3, "2Hz"),
        HZ_4(4, "4Hz"),
        HZ_8(5, "8Hz"),
        FULL_SPEED(6, "Full Speed");

        /**
         * Points at a constant that already exists, since the constants are initialized before
         * this field.
         */
        public static final MeterStreamSpeed DEFAULT = MeterStreamSpeed.FULL_SPEED;

        private final int code;
        private final String description;

        MeterStreamSpeed(final int code, final String description) {
            this.code = code;
            this.description = description;
        }

        /**
         * Static initializers run in textual order, so the map exists before the block below fills
         * it; declaring it after that block would leave it null there and fail class
         * initialization.
         */
        private static final HashMap<Integer, MeterStreamSpeed> lookUp = new HashMap<>();

        static {
            for (var cc : MeterStreamSpeed.values()) {
                lookUp.put(cc.getCode(), cc);
            }
        }

        public static MeterStreamSpeed getFromCode(final int code) {
            return lookUp.get(code);
        }

        /**
         * Returns the int field boxed, so callers comparing two codes should use equals.
         */
        public Integer getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }
    }
}
