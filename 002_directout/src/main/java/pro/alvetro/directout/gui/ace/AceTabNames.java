/*
 * Declares the tab labels for the ACE device screens as TabKey constants. Each holder class nests
 * inside the one above it, implements TabNamesEnum, and follows the tab tree: top-level sections
 * such as Input, Output, Dsp, Settings and AceMode come first, with their sub-tab sets below them.
 * Each constant wraps one fixed string set at class loading, and nothing is computed or changed
 * afterwards. A constant's field name and its label text follow separate schemes, so the name
 * shows where it sits and the string is the only value the TabKey constructor gets.
 */
package pro.alvetro.directout.gui.ace;

import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.tab.TabKeyRoot;
import pro.alvetro.domain.tab.TabNamesEnum;

/**
 * GROUPS and DSP are the only keys held directly on this class; every other key lives in a nested
 * holder.
 */
@TabKeyRoot("ACE")
public class AceTabNames extends DeviceTabNames {

    public static final TabKey GROUPS = new TabKey("Groups");
    public static final TabKey DSP = new TabKey("DSP");

    /**
     * One tab per input source (slots, four MADI ports, network and its two ports), plus the
     * format and input manager pages; the "In" suffix keeps these texts apart from the matching
     * Output texts.
     */
    public static class Input implements TabNamesEnum {
        public static final TabKey SLOTS = new TabKey("Slots In");
        public static final TabKey MADI1 = new TabKey("Madi1 In");
        public static final TabKey MADI2 = new TabKey("Madi2 In");
        public static final TabKey MADI3 = new TabKey("Madi3 In");
        public static final TabKey MADI4 = new TabKey("Madi4 In");
        public static final TabKey NETWORK = new TabKey("Network In");
        public static final TabKey NETWORK1 = new TabKey("Network1 In");
        public static final TabKey NETWORK2 = new TabKey("Network2 In");
        public static final TabKey FORMATS = new TabKey("Input Formats");

        /**
         * The text "Input Manager" is used again by AceMode.PlaybackMode.ExtEffect and
         * AceMode.PATuningMode, so this text is not unique within this file.
         */
        public static final TabKey INPUT_MANAGER = new TabKey("Input Manager");
        public static final TabKey INPUT_MANAGER_SETTINGS = new TabKey("Input Manager Settings");
    }

    /**
     * Matches Input field for field except for the manager pages; "Out" and "Output Formats" make
     * every text differ from its Input twin.
     */
    public static class Output implements TabNamesEnum {
        public static final TabKey SLOTS = new TabKey("Slots Out");
        public static final TabKey MADI1 = new TabKey("Madi1 Out");
        public static final TabKey MADI2 = new TabKey("Madi2 Out");
        public static final TabKey MADI3 = new TabKey("Madi3 Out");
        public static final TabKey MADI4 = new TabKey("Madi4 Out");
        public static final TabKey NETWORK = new TabKey("Network Out");
        public static final TabKey NETWORK1 = new TabKey("Network1 Out");
        public static final TabKey NETWORK2 = new TabKey("Network2 Out");
        public static final TabKey FORMATS = new TabKey("Output Formats");
    }

    /**
     * Channel-range pages whose names carry no In or Out suffix. A field's numeric suffix is the
     * upper bound of its range, and each MADI and network page spans 32 channels: MADI1_64 covers
     * 64 - 32 + 1 = 33 to 64.
     */
    public static class InputOutput implements TabNamesEnum {

        public static class Slots implements TabNamesEnum {
            /**
             * Slots has a single two-channel page rather than 32-channel pages.
             */
            public static final TabKey SLOTS_1_2 = new TabKey("Slots 1-2");
        }
        public static class Madi1 implements TabNamesEnum {
            public static final TabKey MADI1_32 = new TabKey("Madi1 1-32");
            public static final TabKey MADI1_64 = new TabKey("Madi1 33-64");
        }
        public static class Madi2 implements TabNamesEnum {
            public static final TabKey MADI2_32 = new TabKey("Madi2 1-32");
            public static final TabKey MADI2_64 = new TabKey("Madi2 33-64");
        }
        public static class Madi3 implements TabNamesEnum {
            public static final TabKey MADI3_32 = new TabKey("Madi3 1-32");
            public static final TabKey MADI3_64 = new TabKey("Madi3 33-64");
        }
        public static class Madi4 implements TabNamesEnum {
            public static final TabKey MADI4_32 = new TabKey("Madi4 1-32");
            public static final TabKey MADI4_64 = new TabKey("Madi4 33-64");
        }
        /**
         * Eight pages of 32 reach channel 256 (8 × 32); NETWORK1_160, for example, is the page
         * starting at 160 - 32 + 1 = 129.
         */
        public static class Network1 implements TabNamesEnum {
            public static final TabKey NETWORK1_32 = new TabKey("Network1 1-32");
            public static final TabKey NETWORK1_64 = new TabKey("Network1 33-64");
            public static final TabKey NETWORK1_96 = new TabKey("Network1 65-96");
            public static final TabKey NETWORK1_128 = new TabKey("Network1 97-128");
            public static final TabKey NETWORK1_160 = new TabKey("Network 129-160");
            public static final TabKey NETWORK1_192 = new TabKey("Network 161-192");
            public static final TabKey NETWORK1_224 = new TabKey("Network 193-224");
            public static final TabKey NETWORK1_256 = new TabKey("Network 225-256");
        }
        /**
         * Uses the same eight-page, 256-channel layout as Network1, with field suffixes again
         * marking the upper bound.
         */
        public static class Network2 implements TabNamesEnum {
            public static final TabKey NETWORK2_32 = new TabKey("Network2 1-32");
            public static final TabKey NETWORK2_64 = new TabKey("Network2 33-64");
            public static final TabKey NETWORK2_96 = new TabKey("Network2 65-96");
            public static final TabKey NETWORK2_128 = new TabKey("Network2 97-128");
            public static final TabKey NETWORK2_160 = new TabKey("Network1 129-160");
            public static final TabKey NETWORK2_192 = new TabKey("Network1 161-192");
            public static final TabKey NETWORK2_224 = new TabKey("Network1 193-224");
            public static final TabKey NETWORK2_256 = new TabKey("Network1 225-256");

        }

    }

    /**
     * The nested holders FlexChannels, MatMix64, Plugins, Automix and DspSettings pair with these
     * keys by name. DSP_ROUTING has no such holder, and the holders from SummingBusses through
     * GroupAssign have no matching key here.
     */
    public static class Dsp implements TabNamesEnum {
        public static final TabKey FLEX_CHANNELS = new TabKey("Flex Channels");
        /**
         * The texts "Flex Channels" and "MatMix 64x64" reappear in DspSettings under the same
         * field names.
         */
        public static final TabKey MATMIX_64 = new TabKey("MatMix 64x64");
        public static final TabKey PLUGINS = new TabKey("Plugins");
        public static final TabKey DSP_ROUTING = new TabKey("DSP Routing");
        public static final TabKey AUTOMIX = new TabKey("AutoMix");
        public static final TabKey DSP_SETTINGS = new TabKey("DSP Settings");

        public static class FlexChannels implements TabNamesEnum {
            public static final TabKey FLEX_CHANNELS_32 = new TabKey("Flex Channels 1-32");
            public static final TabKey FLEX_CHANNELS_64 = new TabKey("Flex Channels 33-64");
        }

        /**
         * Automix is the only holder declared final. Its sixteen keys map suffix n to the text "A
         * n", so AUTOMIX_12 holds "A 12".
         */
        public final static class Automix implements TabNamesEnum {
            public final static TabKey AUTOMIX_1 = new TabKey("A 1");
            public final static TabKey AUTOMIX_2 = new TabKey("A 2");
            public final static TabKey AUTOMIX_3 = new TabKey("A 3");
            public final static TabKey AUTOMIX_4 = new TabKey("A 4");
            public final static TabKey AUTOMIX_5 = new TabKey("A 5");
            public final static TabKey AUTOMIX_6 = new TabKey("A 6");
            public final static TabKey AUTOMIX_7 = new TabKey("A 7");
            public final static TabKey AUTOMIX_8 = new TabKey("A 8");
            public final static TabKey AUTOMIX_9 = new TabKey("A 9");
            public final static TabKey AUTOMIX_10 = new TabKey("A 10");
            public final static TabKey AUTOMIX_11 = new TabKey("A 11");
            public final static TabKey AUTOMIX_12 = new TabKey("A 12");
            public final static TabKey AUTOMIX_13 = new TabKey("A 13");
            public final static TabKey AUTOMIX_14 = new TabKey("A 14");
            public final static TabKey AUTOMIX_15 = new TabKey("A 15");
            public final static TabKey AUTOMIX_16 = new TabKey("A 16");
        }

        /**
         * Splits 64 busses into four pages of 16 with bare range texts. "1-16" and "17-32"
         * reappear verbatim in GroupAssign.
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
             * Eight pages of 16 reach 128; the suffix is the upper bound, so EXTERNAL_80 is
             * "External 65-80" (80 - 16 + 1 = 65).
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
         * Reuses the texts of Dsp.FLEX_CHANNELS, Dsp.MATMIX_64 and Dsp.AUTOMIX. The last of these
         * sits under a different field name, AUTOMIX_SETTINGS.
         */
        public static class DspSettings implements TabNamesEnum {
            public static final TabKey FLEX_CHANNELS = new TabKey("Flex Channels");
            public static final TabKey MATMIX_64 = new TabKey("MatMix 64x64");
            public static final TabKey AUTOMIX_SETTINGS = new TabKey("AutoMix");
        }

        /**
         * Two 32-channel level pages, with the suffix as upper bound as in the channel holders
         * above.
         */
        public static class SummingBusses implements TabNamesEnum {
            public static final TabKey SUM_BUS_LEVEL_32 = new TabKey("Levels 1-32");
            public static final TabKey SUM_BUS_LEVEL_64 = new TabKey("Levels 33-64");
        }

        /**
         * Delays, Dynamics, FIREqualizers and IIREqualizers all hold the identical texts "1-32"
         * and "33-64". Only the holder class and field name tell them apart.
         */
        public static class Delays implements TabNamesEnum {
            public static final TabKey DELAY_32 = new TabKey("1-32");
            public static final TabKey DELAY_64 = new TabKey("33-64");
        }

        public static class Dynamics implements TabNamesEnum {
            public static final TabKey DYNAMIC_32 = new TabKey("1-32");
            public static final TabKey DYNAMIC_64 = new TabKey("33-64");
        }

        public static class FIREqualizers implements TabNamesEnum {
            public static final TabKey FIR_EQ_32 = new TabKey("1-32");
            public static final TabKey FIR_EQ_64 = new TabKey("33-64");
        }

        public static class IIREqualizers implements TabNamesEnum {
            public static final TabKey IIR_EQ_32 = new TabKey("1-32");
            public static final TabKey IIR_EQ_64 = new TabKey("33-64");
        }

        /**
         * Two pages of 16 groups, sharing its texts with the first two MatMix64 pages.
         */
        public static class GroupAssign implements TabNamesEnum {
            public static final TabKey GROUPS_1_16 = new TabKey("1-16");
            public static final TabKey GROUPS_17_32 = new TabKey("17-32");
        }

    }

    /**
     * Four pages of eight managers covering 32, with the suffix as upper bound: INPUT_MANAGER_24
     * is "Input Manager 17-24".
     */
    public static class InputManager implements TabNamesEnum {
        public static final TabKey INPUT_MANAGER_8 = new TabKey("Input Manager 1-8");
        public static final TabKey INPUT_MANAGER_16 = new TabKey("Input Manager 9-16");
        public static final TabKey INPUT_MANAGER_24 = new TabKey("Input Manager 17-24");
        public static final TabKey INPUT_MANAGER_32 = new TabKey("Input Manager 25-32");

        /**
         * Field names count from 1 while the texts count from 0, so IN_MNG_1 holds "0" and
         * IN_MNG_8 holds "7". Anything matching on the text must use the zero-based value.
         */
        public static class Managers implements TabNamesEnum {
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

    /**
     * Device-wide settings pages. Only REDUNDANCY has a nested holder here, and MIRROR_MODE pairs
     * by topic with the separate top-level Mirroring holder.
     */
    public static class Settings implements TabNamesEnum {
        public static final TabKey GENERAL = new TabKey("General");
        public static final TabKey LTC = new TabKey("LTC");
        public static final TabKey GENERATORS = new TabKey("Generators");
        public static final TabKey MIDI = new TabKey("MIDI");
        public static final TabKey MONITORING = new TabKey("Monitoring");
        /**
         * The text "EARS" is shared with AceMode.PlaybackMode.EARS; the top-level Ears holder
         * carries its page split.
         */
        public static final TabKey EARS = new TabKey("EARS");
        /**
         * The field name says only REDUNDANCY while the text names MADI. MadiRedundancy holds its
         * pages, which pair the MADI ports as 1-2 and 3-4.
         */
        public static final TabKey REDUNDANCY = new TabKey("MADI Redundancy");
        public static final TabKey GPIO = new TabKey("GPIO");
        public static final TabKey SLOTS = new TabKey("Slots");
        public static final TabKey GLOBAL_VIEW = new TabKey("Global View");
        public static final TabKey FRONT_PANEL = new TabKey("Front Panel");
        public static final TabKey LICENSES = new TabKey("Licenses");
        /**
         * The text is written "MirrorMode" without a space, unlike the other multi-word settings
         * texts.
         */
        public static final TabKey MIRROR_MODE = new TabKey("MirrorMode");
        public static final TabKey MODE = new TabKey("Mode");


        public static final TabKey TEST = new TabKey("TEST");

        public static class MadiRedundancy implements TabNamesEnum {
            public static final TabKey MADI_1_2 = new TabKey("MADI 1-2");
            public static final TabKey MADI_3_4 = new TabKey("MADI 3-4");
        }
    }

    /**
     * The two role pages, main unit and mirror unit, grouped apart from Settings.
     */
    public static class Mirroring implements TabNamesEnum {
        public static final TabKey MAIN_UNIT = new TabKey("As Main Unit");
        public static final TabKey MIRROR_UNIT = new TabKey("As Mirror Unit");
    }

    /**
     * Util holds no keys itself. Group lists three layout variants: classic, by source, and
     * compact by source.
     */
    public static class Util implements TabNamesEnum {

        public static class Group implements TabNamesEnum {
            public static final TabKey CLASSIC = new TabKey("Classic");
            public static final TabKey SOURCES = new TabKey("Sources");
            public static final TabKey SOURCES_COMPACT = new TabKey("Sources Compact");
        }

    }

    /**
     * One page covers all four MADI ports together, while each network port gets its own page.
     */
    public static class Ears implements TabNamesEnum {
        public static final TabKey MADI = new TabKey("Madi 1-4");
        public static final TabKey NETWORK_1 = new TabKey("Network 1");
        public static final TabKey NETWORK_2 = new TabKey("Network 2");
    }

    /**
     * Two operating modes, each with its own nested holder of sub-tabs. The text "PA Tuning" is
     * also used by PATuningMode.PA_TUNING.
     */
    public static class AceMode implements TabNamesEnum {
        public static final TabKey PLAYBACK = new TabKey("Playback");
        public static final TabKey PA_TUNING = new TabKey("PA Tuning");

        public static class PlaybackMode implements TabNamesEnum {
            public static final TabKey AI_CONFIGURATOR = new TabKey("AI Configurator");
            public static final TabKey EARS_SETUP = new TabKey("EARS Setup");
            public static final TabKey EARS = new TabKey("EARS");
            public static final TabKey EXT_EFFECT = new TabKey("Ext. Effect");
            public static final TabKey HW_IO = new TabKey("HW I/O");
            public static final TabKey SHOW = new TabKey("Show");

            /**
             * Sub-tabs of the external effect page. Its "Input Manager" text matches
             * Input.INPUT_MANAGER.
             */
            public static class ExtEffect implements TabNamesEnum {
                public static final TabKey OVERVIEW = new TabKey("Overview");
                public static final TabKey INPUT_MANAGER = new TabKey("Input Manager");
            }
        }

        /**
         * Tab set for PA tuning mode; INPUT_MANAGER and DSP_SETTINGS each have a holder below.
         */
        public static class PATuningMode implements TabNamesEnum {
            public static final TabKey SETUP = new TabKey("Setup");
            public static final TabKey OVERVIEW = new TabKey("Overview");
            public static final TabKey INPUT_MANAGER = new TabKey("Input Manager");
            public static final TabKey IN_TUNING = new TabKey("Input Tuning");
            public static final TabKey PA_TUNING = new TabKey("PA Tuning");
            public static final TabKey SHOW_TIME = new TabKey("Show Time");
            public static final TabKey DSP_SETTINGS = new TabKey("DSP Settings");
            public static final TabKey HW_IO = new TabKey("HW I/O");

            /**
             * This nested InputManager hides the top-level AceTabNames.InputManager inside
             * PATuningMode, so code there must fully qualify the outer one. Its pages group four
             * managers each.
             */
            public static class InputManager implements TabNamesEnum {
                public static final TabKey INPUT_MANAGERS_1_4 = new TabKey("Input Managers 1-4");
                public static final TabKey INPUT_MANAGERS_5_8 = new TabKey("Input Managers 5-8");
            }

            /**
             * DSPSettings differs only in letter case from Dsp.DspSettings, and it is a separate
             * class with Input, Output and MatMix pages.
             */
            public static class DSPSettings implements TabNamesEnum {
                public static final TabKey INPUT = new TabKey("Input");
                public static final TabKey OUTPUT = new TabKey("Output");
                public static final TabKey MATMIX = new TabKey("MatMix");
            }

        }


    }
}
