/*
 * Holds the Prodigy MC slot counts and three code-lookup enums for meter binding mode, channel
 * offset boundaries and rack mode. Each enum fills a static HashMap from its code to its constant
 * once at class initialisation, so getFromCode is a single map lookup that returns null for any
 * code it does not know.
 */
package pro.alvetro.directout.device.prodigyMC.controller;

import java.util.HashMap;

import pro.alvetro.directout.controller.json.prodigy.ProdigyData;

public class ProdigyMCData extends ProdigyData {

    /**
     * These counts are public static fields without final, so any code can reassign them at
     * runtime.
     */
    public static int IO_SLOTS_NUMBER = 8;
    public static int MADI_SLOTS_NUMBER = 2;
    public static int NETWORK_SLOTS_NUMBER = 1;

    public enum MeterBindingMode {
            SLOT(0),
            MADI1(1),
            MADI2(2),
            NETWORK1_64(3),
            NETWORK65_128(4);

        private final int code;

        MeterBindingMode(int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }

        /**
         * Filled in the static block, which runs after every constant exists. The five codes 0 to
         * 4 are distinct, so getFromCode(5) returns null.
         */
        private static final HashMap<Integer, MeterBindingMode> codes = new HashMap<>();

        static {
            for (MeterBindingMode s : MeterBindingMode.values()) {
                codes.put(s.getCode(), s);
            }
        }

        public static MeterBindingMode getFromCode(int code) {
            return codes.get(code);
        }
    }

    /**
     * Inclusive start and end indices in one flat channel numbering. Eight I/O slots take 8
     * channels each (0 to 63), MADI1 and MADI2 take 64 each (64 to 127 and 128 to 191), and the
     * network block takes 128 (192 to 319). The two phone outputs take 2 each (320 to 323). For
     * example, SLOT3 covers 16 to 23, which is 8 channels.
     */
    public enum ChannelsOffset {
        SLOT1_START(0),
        SLOT1_END(7),
        SLOT2_START(8),
        SLOT2_END(15),
        SLOT3_START(16),
        SLOT3_END(23),
        SLOT4_START(24),
        SLOT4_END(31),
        SLOT5_START(32),
        SLOT5_END(39),
        SLOT6_START(40),
        SLOT6_END(47),
        SLOT7_START(48),
        SLOT7_END(55),
        SLOT8_START(56),
        SLOT8_END(63),
        MADI1_START(64),
        MADI1_END(127),
        MADI2_START(128),
        MADI2_END(191),
        NETWORK_START(192),
        NETWORK_END(319),
        PHONES1_START(320),
        PHONES1_END(321),
        PHONES2_START(322),
        PHONES2_END(323);

        private final int value;

        ChannelsOffset(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        private static final HashMap<Integer, ChannelsOffset> values = new HashMap<>();

        static {
            for (ChannelsOffset s : ChannelsOffset.values()) {
                values.put(s.getValue(), s);
            }
        }

        /**
         * Only exact boundary values resolve, so 16 gives SLOT3_START while 17 gives null; no
         * value repeats, so no entry overwrites another.
         */
        public static ChannelsOffset getFromCode(int code) {
            return values.get(code);
        }
    }

    public enum RackMode {
        ALL(0),
        SLOTS(1);

        private final int code;

        RackMode(int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }

        private static final HashMap<Integer, RackMode> codes = new HashMap<>();

        static {
            for (RackMode s : RackMode.values()) {
                codes.put(s.getCode(), s);
            }
        }

        /**
         * Valid codes are 0 (ALL) and 1 (SLOTS), and any other code returns null.
         */
        public static RackMode getFromCode(int code) {
            return codes.get(code);
        }
    }
}
