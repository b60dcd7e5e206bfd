/*
 * Defines the display labels of this device's GUI tabs as static TabKey constants, sorted into
 * nested classes by area: group views, mirroring, inputs and outputs, EARS, DSP, settings and the
 * input manager. Each constant is built once, when its holder class is initialised, from a single
 * label string. Views with many channels are split into fixed-size pages, and each page constant's
 * name ends in the last channel of its range. There are no methods. The class extends
 * DeviceTabNames and is annotated with TabKeyRoot set to MAVEN.
 */
package pro.alvetro.directout.gui.maven;

import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.tab.TabKeyRoot;
import pro.alvetro.domain.tab.TabNamesEnum;

@TabKeyRoot("MAVEN")
public class MavenTabNames extends DeviceTabNames {

    /**
     * Util holds no keys of its own; its only member is the nested Group class with three view
     * variants.
     */
    public static class Util implements TabNamesEnum {
        public static class Group implements TabNamesEnum {
            public static final TabKey CLASSIC = new TabKey("Classic");
            public static final TabKey SOURCES = new TabKey("Sources");
            public static final TabKey SOURCES_COMPACT = new TabKey("Sources Compact");
        }
    }

    public static class Mirroring implements TabNamesEnum {
        public static final TabKey MAIN_UNIT = new TabKey("As Main Unit");
        public static final TabKey MIRROR_UNIT = new TabKey("As Mirror Unit");
    }

    /**
     * GROUPS is declared on the outer class itself rather than in a nested class, like DSP further
     * down.
     */
    public static final TabKey GROUPS = new TabKey("Groups");

    /**
     * I/O channel views are paged 32 channels at a time; the number at the end of each constant
     * name is the upper bound of its range.
     */
    public static class InputOutput implements TabNamesEnum {
        public static class Slots implements TabNamesEnum {
            public static final TabKey SLOTS_1_2 = new TabKey("Slots 1-2");
        }
        /**
         * Two pages cover 64 channels: MADI1_32 is 1-32 and MADI1_64 is 33-64.
         */
        public static class Madi1 implements TabNamesEnum {
            public static final TabKey MADI1_32 = new TabKey("Madi1 1-32");
            public static final TabKey MADI1_64 = new TabKey("Madi1 33-64");
        }
        public static class Madi2 implements TabNamesEnum {
            public static final TabKey MADI2_32 = new TabKey("Madi2 1-32");
            public static final TabKey MADI2_64 = new TabKey("Madi2 33-64");
        }
        /**
         * Eight pages of 32 cover 256 channels. For example, NETWORK1_96 is the third page: 2 × 32
         * + 1 = 65 up to 96.
         */
        public static class Network1 implements TabNamesEnum {
            public static final TabKey NETWORK1_32  = new TabKey("Network1 1-32");
            public static final TabKey NETWORK1_64  = new TabKey("Network1 33-64");
            public static final TabKey NETWORK1_96  = new TabKey("Network1 65-96");
            public static final TabKey NETWORK1_128 = new TabKey("Network1 97-128");

            public static final TabKey NETWORK1_160 = new TabKey("Network 129-160");
            public static final TabKey NETWORK1_192 = new TabKey("Network 161-192");

            public static final TabKey NETWORK1_224 = new TabKey("Network 193-224");
            public static final TabKey NETWORK1_256 = new TabKey("Network 225-256");
        }
        public static class Network2 implements TabNamesEnum {
            public static final TabKey NETWORK2_32  = new TabKey("Network2 1-32");
            public static final TabKey NETWORK2_64  = new TabKey("Network2 33-64");
            public static final TabKey NETWORK2_96  = new TabKey("Network2 65-96");
            public static final TabKey NETWORK2_128 = new TabKey("Network2 97-128");

            public static final TabKey NETWORK2_160 = new TabKey("Network1 129-160");
            public static final TabKey NETWORK2_192 = new TabKey("Network1 161-192");

            public static final TabKey NETWORK2_224 = new TabKey("Network1 193-224");
            public static final TabKey NETWORK2_256 = new TabKey("Network1 225-256");
        }
    }

    /**
     * Holds one key per interface: the MADI pair and the two network ports.
     */
    public static class Ears implements TabNamesEnum {
        public static final TabKey MADI = new TabKey("Madi 1-2");
        public static final TabKey NETWORK_1 = new TabKey("Network 1");
        public static final TabKey NETWORK_2 = new TabKey("Network 2");
    }


    /**
     * The DSP section key lives on the outer class, while the keys of its sub-pages live in the
     * nested Dsp class.
     */
    public static final TabKey DSP = new TabKey("DSP");
    public static class Dsp implements TabNamesEnum {
        /**
         * FLEX_CHANNELS is the parent tab. Its two pages in FlexChannels split 64 channels into
         * 1-32 and 33-64.
         */
        public static final TabKey FLEX_CHANNELS = new TabKey("Flex Channels");
        public static class FlexChannels implements TabNamesEnum {
            public static final TabKey FLEX_CHANNELS_32 = new TabKey("Flex Channels 1-32");
            public static final TabKey FLEX_CHANNELS_64 = new TabKey("Flex Channels 33-64");
        }
        /**
         * Four pages of 16 busses cover the 64 busses of the matrix mixer. The labels carry only
         * the range, so the enclosing class gives them their context.
         */
        public static class MatMix64 implements TabNamesEnum {
            public static final TabKey BUSSES_1_16 = new TabKey("1-16");
            public static final TabKey BUSSES_17_32 = new TabKey("17-32");
            public static final TabKey BUSSES_33_48 = new TabKey("33-48");
            public static final TabKey BUSSES_49_64 = new TabKey("49-64");
        }
        public static class Plugins implements TabNamesEnum {
            public static final TabKey FIR_EQUALIZER = new TabKey("FIR Equalizer");
            public static final TabKey IIR_EQUALIZER = new TabKey("IIR Equalizer");
            public static final TabKey DELAY = new TabKey("Delay");
            public static final TabKey DYNAMIC = new TabKey("Dynamic");
            public static final TabKey EXTERNAL = new TabKey("External");

            /**
             * Eight pages of 16 cover 128 external slots. For example, EXTERNAL_80 is page five: 4
             * × 16 + 1 = 65 up to 80.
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
         * Two pages of 16 cover 32 groups. The label text 1-16 and 17-32 is the same as on the
         * first two MatMix64 pages.
         */
        public static class GroupAssign implements TabNamesEnum {
            public static final TabKey GROUPS_1_16 = new TabKey("1-16");
            public static final TabKey GROUPS_17_32 = new TabKey("17-32");
        }

        /**
         * The labels 1-32 and 33-64 repeat word for word in Dynamics, IIREqualizers and
         * FIREqualizers, so the text alone does not say which group a key belongs to.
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
        public static class FIREqualizers implements TabNamesEnum {
            public static final TabKey FIR_EQ_32 = new TabKey("1-32");
            public static final TabKey FIR_EQ_64 = new TabKey("33-64");
        }
        /**
         * Unlike the neighbouring range pages, these labels carry a Levels prefix.
         */
        public static class SummingBusses implements TabNamesEnum {
            public static final TabKey SUM_BUS_LEVEL_32 = new TabKey("Levels 1-32");
            public static final TabKey SUM_BUS_LEVEL_64 = new TabKey("Levels 33-64");
        }
        public static final TabKey DSP_ROUTING = new TabKey("DSP Routing");
        public static final TabKey AUTOMIX = new TabKey("AutoMix");
        /**
         * Holds sixteen keys, one per automix instance. Each label is A followed by the same
         * one-based number as the constant's suffix, e.g. AUTOMIX_7 is A 7.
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
         * These labels match Dsp.FLEX_CHANNELS, Dsp.MATMIX_64 and Dsp.AUTOMIX, but each is a
         * separate TabKey instance created here.
         */
        public static class DspSettings implements TabNamesEnum {
            public static final TabKey FLEX_CHANNELS = new TabKey("Flex Channels");
            public static final TabKey MATMIX_64 = new TabKey("MatMix 64x64");
            public static final TabKey AUTOMIX_SETTINGS = new TabKey("AutoMix");
        }
        public static final TabKey MATMIX_64 = new TabKey("MatMix 64x64");

        public static final TabKey PLUGINS  = new TabKey("Plugins");

        public static final TabKey DSP_SETTINGS = new TabKey("DSP Settings");
    }

    /**
     * The In suffix keeps these labels apart from the matching Output keys. NETWORK is a separate
     * key alongside the per-port NETWORK1 and NETWORK2.
     */
    public static class Input implements TabNamesEnum {
        public static final TabKey SLOTS = new TabKey("Slots In");
        public static final TabKey MADI1 = new TabKey("Madi1 In");
        public static final TabKey MADI2 = new TabKey("Madi2 In");
        public static final TabKey NETWORK = new TabKey("Network In");
        public static final TabKey NETWORK1 = new TabKey("Network1 In");
        public static final TabKey NETWORK2 = new TabKey("Network2 In");
        public static final TabKey FORMATS = new TabKey("Input Formats");
        public static final TabKey INPUT_MANAGER = new TabKey("Input Manager");
        public static final TabKey INPUT_MANAGER_SETTINGS = new TabKey("Input Manager Settings");
    }

    /**
     * Mirrors Input, with an Out suffix in place of In, but has no input-manager keys.
     */
    public static class Output implements TabNamesEnum {
        public static final TabKey SLOTS = new TabKey("Slots Out");
        public static final TabKey MADI1 = new TabKey("Madi1 Out");
        public static final TabKey MADI2 = new TabKey("Madi2 Out");
        public static final TabKey NETWORK = new TabKey("Network Out");
        public static final TabKey NETWORK1 = new TabKey("Network1 Out");
        public static final TabKey NETWORK2 = new TabKey("Network2 Out");
        public static final TabKey FORMATS = new TabKey("Output Formats");
    }

    public static class Settings implements TabNamesEnum {
        public static final TabKey GENERAL = new TabKey("General");
        public static final TabKey LTC = new TabKey("LTC");
        public static final TabKey GENERATORS = new TabKey("Generators");
        public static final TabKey MIDI = new TabKey("MIDI");
        public static final TabKey MONITORING = new TabKey("Monitoring");
        public static final TabKey EARS = new TabKey("EARS");
        public static final TabKey REDUNDANCY = new TabKey("MADI Redundancy");

        /**
         * Sub-pages under the REDUNDANCY tab: one for the MADI 1-2 pair and one for each NETBASE
         * unit.
         */
        public static class MadiRedundancy implements TabNamesEnum {
            public static final TabKey MADI_1_2 = new TabKey("MADI 1-2");
            public static final TabKey MADI_NETBASE_1 = new TabKey("MADI NETBASE #1");
            public static final TabKey MADI_NETBASE_2 = new TabKey("MADI NETBASE #2");
        }

        public static final TabKey GPIO = new TabKey("GPIO");
        public static final TabKey SLOTS = new TabKey("Slots");
        public static final TabKey GLOBAL_VIEW = new TabKey("Global View");
        public static final TabKey FRONT_PANEL = new TabKey("Front Panel");
        public static final TabKey LICENSES = new TabKey("Licenses");
        public static final TabKey MIRROR_MODE = new TabKey("MirrorMode");

        public static final TabKey TEST = new TabKey("TEST");
    }

    /**
     * Pages of 8 cover 32 inputs in four tabs. For example, INPUT_MANAGER_24 is the third page: 2
     * × 8 + 1 = 17 up to 24.
     */
    public static class InputManager implements TabNamesEnum {
        public static final TabKey INPUT_MANAGER_8 = new TabKey("Input Manager 1-8");
        public static final TabKey INPUT_MANAGER_16 = new TabKey("Input Manager 9-16");
        public static final TabKey INPUT_MANAGER_24 = new TabKey("Input Manager 17-24");
        public static final TabKey INPUT_MANAGER_32 = new TabKey("Input Manager 25-32");

        public static class Managers implements TabNamesEnum {
            /**
             * These labels count from zero, so each label is one less than the name's suffix:
             * IN_MNG_1 is 0 and IN_MNG_8 is 7.
             */
            public static final TabKey IN_MNG_1 = new TabKey("0");
            public static final TabKey IN_MNG_2 = new TabKey("1");
            public static final TabKey IN_MNG_3 = new TabKey("2");
            public static final TabKey IN_MNG_4 = new TabKey("3");
            public static final TabKey IN_MNG_5 = new TabKey("4");
            public static final TabKey IN_MNG_6 = new TabKey("5");
            public static final TabKey IN_MNG_7 = new TabKey("6");
            public static final TabKey IN_MNG_8 = new TabKey("7");
        }

    }

}
