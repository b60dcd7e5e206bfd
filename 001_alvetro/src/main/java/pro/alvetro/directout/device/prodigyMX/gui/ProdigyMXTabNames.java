/*
 * Defines the tab keys for the MX device screens. They are grouped by area in nested classes that
 * each implement TabNamesEnum, and each constant wraps the label text shown on its tab. The class
 * extends the shared Prodigy tab names and is marked with the root key "MX".
 */
package pro.alvetro.directout.device.prodigyMX.gui;

import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.tab.TabKeyRoot;
import pro.alvetro.domain.tab.TabNamesEnum;

/**
 * The annotation gives this key set its root name.
 */
@TabKeyRoot("MX")
public class ProdigyMXTabNames extends ProdigyTabNames {

    /**
     * Monitoring has two tabs, one for hardware I/O and one for DSP.
     */
    public static class Monitoring implements TabNamesEnum {
        public static final TabKey HW_IO = new TabKey("HW I/O");
        public static final TabKey DSP = new TabKey("DSP");
    }

    public static class Input implements TabNamesEnum {
        public static final TabKey INPUT_MANAGER = new TabKey("Input Manager");
        public static final TabKey INPUT_MANAGER_SETTINGS = new TabKey("Input Manager Settings");


        /**
         * Eight tabs of eight managers cover 64 input managers. Each constant's suffix is the last
         * number of its range, so INPUT_MANAGER_8 labels 1-8.
         */
        public static class InputManager implements TabNamesEnum {
            public static final TabKey INPUT_MANAGER_8 = new TabKey("Input Manager 1-8");
            public static final TabKey INPUT_MANAGER_16 = new TabKey("Input Manager 9-16");
            public static final TabKey INPUT_MANAGER_24 = new TabKey("Input Manager 17-24");
            public static final TabKey INPUT_MANAGER_32 = new TabKey("Input Manager 25-32");
            public static final TabKey INPUT_MANAGER_40 = new TabKey("Input Manager 33-40");
            public static final TabKey INPUT_MANAGER_48 = new TabKey("Input Manager 41-48");
            public static final TabKey INPUT_MANAGER_56 = new TabKey("Input Manager 49-56");
            public static final TabKey INPUT_MANAGER_64 = new TabKey("Input Manager 57-64");
        }

        /**
         * Two halves of 32 cover 64. Here the suffix is the first number of the range, unlike in
         * InputManager.
         */
        public static class InputManagerSettings implements TabNamesEnum {
            public static final TabKey INPUT_MANAGER_SETTINGS_1 = new TabKey("Input Manager Settings 1-32");
            public static final TabKey INPUT_MANAGER_SETTINGS_33 = new TabKey("Input Manager Settings 33-64");
        }

    }

    /**
     * Top-level DSP tabs. The nested classes below split each area into banks.
     */
    public static class Dsp implements TabNamesEnum {
        public static final TabKey FLEX_CHANNELS = new TabKey("Flex Channels");
        public static final TabKey AUTOMIX = new TabKey("AutoMix");
        public static final TabKey MATMIX_64 = new TabKey("MatMix 64x64");
        public static final TabKey DSP_ROUTING = new TabKey("DSP Routing");
        public static final TabKey DSP_SETTINGS = new TabKey("DSP Settings");
        public static final TabKey PLUGINS = new TabKey("Plugins");




        /**
         * Group assignment is split into two pages of 16 groups each, covering 32 groups.
         */
        public static class GroupAssign implements TabNamesEnum {
            public static final TabKey GROUPS_1_16 = new TabKey("Group Assign 1-16");
            public static final TabKey GROUPS_17_32 = new TabKey("Group Assign 17-32");
        }

        public static class DspFlex implements TabNamesEnum {
            public static final TabKey FLEX_CHANNELS_1 = new TabKey("Flex Channels 1-32");
            public static final TabKey FLEX_CHANNELS_33 = new TabKey("Flex Channels 33-64");
        }

        /**
         * These labels repeat those of FLEX_CHANNELS, MATMIX_64 and AUTOMIX in Dsp, but they are
         * separate constants in a different nested class.
         */
        public static class DspSettings implements TabNamesEnum {
            public static final TabKey FLEX_CHANNELS = new TabKey("Flex Channels");
            public static final TabKey MATMIX_64 = new TabKey("MatMix 64x64");
            public static final TabKey AUTOMIX_SETTINGS = new TabKey("AutoMix");
        }

        /**
         * Sixteen AutoMix tabs labelled "A 1" to "A 16". This is the only final nested class.
         */
        public static final class Automix implements TabNamesEnum {
            public static final TabKey AUTOMIX_1 = new TabKey("A 1");
            public static final TabKey AUTOMIX_2 = new TabKey("A 2");
            public static final TabKey AUTOMIX_3 = new TabKey("A 3");
            public static final TabKey AUTOMIX_4 = new TabKey("A 4");
            public static final TabKey AUTOMIX_5 = new TabKey("A 5");
            public static final TabKey AUTOMIX_6 = new TabKey("A 6");
            public static final TabKey AUTOMIX_7 = new TabKey("A 7");
            public static final TabKey AUTOMIX_8 = new TabKey("A 8");
            public static final TabKey AUTOMIX_9 = new TabKey("A 9");
            public static final TabKey AUTOMIX_10 = new TabKey("A 10");
            public static final TabKey AUTOMIX_11 = new TabKey("A 11");
            public static final TabKey AUTOMIX_12 = new TabKey("A 12");
            public static final TabKey AUTOMIX_13 = new TabKey("A 13");
            public static final TabKey AUTOMIX_14 = new TabKey("A 14");
            public static final TabKey AUTOMIX_15 = new TabKey("A 15");
            public static final TabKey AUTOMIX_16 = new TabKey("A 16");
        }

        /**
         * Four banks of 16 busses cover the 64 busses of the 64x64 matrix; the constant names give
         * each bank's bus range.
         */
        public static class MatMix64 implements TabNamesEnum {
            public static final TabKey BUSSES_1_16 = new TabKey("1-16");
            public static final TabKey BUSSES_17_32 = new TabKey("17-32");
            public static final TabKey BUSSES_33_48 = new TabKey("33-48");
            public static final TabKey BUSSES_49_64 = new TabKey("49-64");
        }

        /**
         * Summing bus levels are split into halves of 32, covering 64.
         */
        public static class SummingBusses implements TabNamesEnum {
            public static final TabKey SUM_BUS_LEVEL_1_32 = new TabKey("Levels 1-32");
            public static final TabKey SUM_BUS_LEVEL_33_64 = new TabKey("Levels 33-64");
        }

        /**
         * One tab per plugin category: IIR equalizer, delay, dynamic and external.
         */
        public static class Plugins implements TabNamesEnum {
            public static final TabKey IIR_EQUALIZER = new TabKey("IIR Equalizer");
            public static final TabKey DELAY = new TabKey("Delay");
            public static final TabKey DYNAMIC = new TabKey("Dynamic");
            public static final TabKey EXTERNAL = new TabKey("External");
        }

        /**
         * Delays, Dynamics and IIREqualizers each split 64 instances into halves of 32 and share
         * the labels "1-32" and "33-64".
         */
        public static class Delays implements TabNamesEnum {
            public static final TabKey DELAY_32 = new TabKey("1-32");
            public static final TabKey DELAY_64 = new TabKey("33-64");
        }

        public static class Dynamics implements TabNamesEnum {
            public static final TabKey DYNAMIC_32 = new TabKey("1-32");
            public static final TabKey DYNAMIC_64 = new TabKey("33-64");
        }

        public static class IIREqualizers implements TabNamesEnum {
            public static final TabKey IIR_EQ_32 = new TabKey("1-32");
            public static final TabKey IIR_EQ_64 = new TabKey("33-64");
        }

        /**
         * Eight tabs of 16 cover 128 external slots. As with InputManager, the suffix is the last
         * number of each range.
         */
        public static class External implements TabNamesEnum {
            public static final TabKey EXTERNAL_16 = new TabKey("External 1-16");
            public static final TabKey EXTERNAL_32 = new TabKey("External 17-32");
            public static final TabKey EXTERNAL_48 = new TabKey("External 33-48");
            public static final TabKey EXTERNAL_64 = new TabKey("External 49-64");
            public static final TabKey EXTERNAL_80 = new TabKey("External 65-80");
            public static final TabKey EXTERNAL_96 = new TabKey("External 81-96");
            public static final TabKey EXTERNAL_112 = new TabKey("External 97-112");
            public static final TabKey EXTERNAL_128 = new TabKey("External 113-128");
        }
    }

    /**
     * Six network tabs plus a single tab whose label covers both MADI ports.
     */
    public static class Ears implements TabNamesEnum {
        public static final TabKey NETWORK_1 = new TabKey("Network 1");
        public static final TabKey NETWORK_2 = new TabKey("Network 2");
        public static final TabKey NETWORK_3 = new TabKey("Network 3");
        public static final TabKey NETWORK_4 = new TabKey("Network 4");
        public static final TabKey NETWORK_5 = new TabKey("Network 5");
        public static final TabKey NETWORK_6 = new TabKey("Network 6");
        public static final TabKey MADI = new TabKey("Madi 1-2");
    }
}
