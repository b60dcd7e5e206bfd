/*
 * Defines the tab keys under the root "ACE" as a tree of nested classes whose constants each hold
 * one tab label. A few keys sit on the class itself. Nested classes such as Input, Output, Dsp and
 * Settings group keys by section, and deeper classes group sub-pages, mostly as fixed-width
 * numeric ranges. Each key is created once, when its class is initialized, and shared as a static
 * final field. Every nested class implements TabNamesEnum and holds only constants and further
 * nested classes.
 */
package pro.alvetro.directout.gui.ace;

import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.tab.TabKeyRoot;
import pro.alvetro.domain.tab.TabNamesEnum;

/**
 * The TabKeyRoot annotation supplies the "ACE" root; the constants below hold only their own label
 * text.
 */
@TabKeyRoot("ACE")
public class AceTabNames extends DeviceTabNames {

    //Mode
    public static final TabKey GROUPS = new TabKey("Groups");

    //Pages
    public static final TabKey DSP = new TabKey("DSP");

    //Secondary
    public static class Input implements TabNamesEnum {

        /**
         * Port labels here end in "In", and FORMATS reads "Input Formats", so each Input constant
         * is a separate object with a different label from its Output namesake.
         */
        public static final TabKey SLOTS = new TabKey("Slots In");
        public static final TabKey MADI1 = new TabKey("Madi1 In");
        public static final TabKey MADI2 = new TabKey("Madi2 In");
        public static final TabKey MADI3 = new TabKey("Madi3 In");
        public static final TabKey MADI4 = new TabKey("Madi4 In");
        /**
         * NETWORK is a key of its own beside NETWORK1 and NETWORK2.
         */
        public static final TabKey NETWORK = new TabKey("Network In");
        public static final TabKey NETWORK1 = new TabKey("Network1 In");
        public static final TabKey NETWORK2 = new TabKey("Network2 In");
        public static final TabKey FORMATS = new TabKey("Input Formats");
        /**
         * INPUT_MANAGER and INPUT_MANAGER_SETTINGS are separate keys; the paged "Input Manager
         * 1-8" style keys are in the top-level InputManager class.
         */
        public static final TabKey INPUT_MANAGER = new TabKey("Input Manager");
        public static final TabKey INPUT_MANAGER_SETTINGS = new TabKey("Input Manager Settings");

    }

    /**
     * Same constant names as Input, but with labels ending in "Out" and no input manager entries.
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
     * Declares no keys itself, only one nested class per port family with that port's range pages.
     */
    public static class InputOutput implements TabNamesEnum {

        public static class Slots implements TabNamesEnum {

            /**
             * Slots has a single page labeled 1-2.
             */
            public static final TabKey SLOTS_1_2 = new TabKey("Slots 1-2");

        }

        public static class Madi1 implements TabNamesEnum {

            /**
             * MADI pages split the range 1-64 into two 32-wide pages; the constant suffix names
             * the upper bound, so MADI1_64 is the 33-64 page.
             */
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

        public static class Network1 implements TabNamesEnum {

            /**
             * Network pages run in eight 32-wide steps up to 256, with the suffix as the upper
             * bound: NETWORK1_160 is the page from 4 x 32 + 1 = 129 to 5 x 32 = 160.
             */
            public static final TabKey NETWORK1_32 = new TabKey("Network1 1-32");
            public static final TabKey NETWORK1_64 = new TabKey("Network1 33-64");
            public static final TabKey NETWORK1_96 = new TabKey("Network1 65-96");
            public static final TabKey NETWORK1_128 = new TabKey("Network1 97-128");
            public static final TabKey NETWORK1_160 = new TabKey("Network 129-160");
            public static final TabKey NETWORK1_192 = new TabKey("Network 161-192");
            public static final TabKey NETWORK1_224 = new TabKey("Network 193-224");
            public static final TabKey NETWORK1_256 = new TabKey("Network 225-256");

        }

        public static class Network2 implements TabNamesEnum {

            /**
             * Same suffix rule as Network1: NETWORK2_n is the 32-wide page ending at n, for n from
             * 32 to 256.
             */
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

    public static class Dsp implements TabNamesEnum {

        /**
         * Top-level DSP section keys; several of these sections get page classes further down in
         * Dsp.
         */
        public static final TabKey FLEX_CHANNELS = new TabKey("Flex Channels");
        public static final TabKey MATMIX_64 = new TabKey("MatMix 64x64");
        public static final TabKey PLUGINS = new TabKey("Plugins");
        public static final TabKey DSP_ROUTING = new TabKey("DSP Routing");
        public static final TabKey AUTOMIX = new TabKey("AutoMix");
        public static final TabKey DSP_SETTINGS = new TabKey("DSP Settings");

        public static class FlexChannels implements TabNamesEnum {

            /**
             * Flex channel pages in two 32-wide steps up to 64.
             */
            public static final TabKey FLEX_CHANNELS_32 = new TabKey("Flex Channels 1-32");
            public static final TabKey FLEX_CHANNELS_64 = new TabKey("Flex Channels 33-64");

        }

        /**
         * The only nested class declared final; AUTOMIX_n carries the label "A n", for n from 1 to
         * 16.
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

        public static class MatMix64 implements TabNamesEnum {

            /**
             * Four 16-wide bus groups covering 1-64; here the constant names give both bounds
             * rather than the upper bound alone.
             */
            public static final TabKey BUSSES_1_16 = new TabKey("1-16");
            public static final TabKey BUSSES_17_32 = new TabKey("17-32");
            public static final TabKey BUSSES_33_48 = new TabKey("33-48");
            public static final TabKey BUSSES_49_64 = new TabKey("49-64");

        }

        public static class Plugins implements TabNamesEnum {

            /**
             * Plugin type keys; of these only External has a page class nested here, while Delays,
             * Dynamics, FIREqualizers and IIREqualizers are declared directly under Dsp.
             */
            public static final TabKey FIR_EQUALIZER = new TabKey("FIR Equalizer");
            public static final TabKey IIR_EQUALIZER = new TabKey("IIR Equalizer");
            public static final TabKey DELAY = new TabKey("Delay");
            public static final TabKey DYNAMIC = new TabKey("Dynamic");
            public static final TabKey EXTERNAL = new TabKey("External");

            public static class External implements TabNamesEnum {


                /**
                 * External pages are 16 wide up to 128, and EXTERNAL_n covers n-15 to n; for
                 * example, EXTERNAL_48 is 33-48.
                 */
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

        public static class DspSettings implements TabNamesEnum {

            /**
             * These label strings repeat those of Dsp.FLEX_CHANNELS, Dsp.MATMIX_64 and
             * Dsp.AUTOMIX, but each constant is a separate object; AUTOMIX_SETTINGS holds the
             * "AutoMix" label.
             */
            public static final TabKey FLEX_CHANNELS = new TabKey("Flex Channels");
            public static final TabKey MATMIX_64 = new TabKey("MatMix 64x64");
            public static final TabKey AUTOMIX_SETTINGS  = new TabKey("AutoMix");

        }

        public static class SummingBusses implements TabNamesEnum {

            /**
             * Level pages in two 32-wide steps up to 64, labeled with their range.
             */
            public static final TabKey SUM_BUS_LEVEL_32 = new TabKey("Levels 1-32");
            public static final TabKey SUM_BUS_LEVEL_64 = new TabKey("Levels 33-64");

        }

        public static class Delays implements TabNamesEnum {

            /**
             * Delays, Dynamics, FIREqualizers and IIREqualizers all use the bare labels "1-32" and
             * "33-64", so the label text alone does not tell which of these classes a key comes
             * from.
             */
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

            public static final TabKey IIR_EQ_32= new TabKey("1-32");
            public static final TabKey IIR_EQ_64 = new TabKey("33-64");

        }
        public static class GroupAssign implements TabNamesEnum {

            /**
             * Group assignment pages in two 16-wide steps up to 32.
             */
            public static final TabKey GROUPS_1_16 = new TabKey("1-16");
            public static final TabKey GROUPS_17_32 = new TabKey("17-32");

        }

    }

    public static class InputManager implements TabNamesEnum {

        /**
         * Four pages of eight each up to 32, with the suffix as the upper bound, so
         * INPUT_MANAGER_24 is 17-24.
         */
        public static final TabKey INPUT_MANAGER_8= new TabKey("Input Manager 1-8");
        public static final TabKey INPUT_MANAGER_16 = new TabKey("Input Manager 9-16");
        public static final TabKey INPUT_MANAGER_24= new TabKey("Input Manager 17-24");
        public static final TabKey INPUT_MANAGER_32 = new TabKey("Input Manager 25-32");

        public static class Managers implements TabNamesEnum {

            /**
             * Labels are zero-based: IN_MNG_n carries the label n-1, so IN_MNG_1 is "0" and
             * IN_MNG_8 is "7".
             */
            public static final TabKey IN_MNG_1= new TabKey("0");
            public static final TabKey IN_MNG_2= new TabKey("1");
            public static final TabKey IN_MNG_3= new TabKey("2");
            public static final TabKey IN_MNG_4= new TabKey("3");

            public static final TabKey IN_MNG_5= new TabKey("4");
            public static final TabKey IN_MNG_6= new TabKey("5");
            public static final TabKey IN_MNG_7= new TabKey("6");
            public static final TabKey IN_MNG_8= new TabKey("7");
        }

    }

    public static class Settings implements TabNamesEnum {

        /**
         * For REDUNDANCY and MIRROR_MODE the label differs from the constant name ("MADI
         * Redundancy", "MirrorMode"), and SLOTS here is plain "Slots", unlike Input and Output.
         */
        public static final TabKey GENERAL = new TabKey("General");
        public static final TabKey LTC = new TabKey("LTC");
        public static final TabKey GENERATORS = new TabKey("Generators");
        public static final TabKey MIDI = new TabKey("MIDI");
        public static final TabKey MONITORING = new TabKey("Monitoring");
        public static final TabKey EARS = new TabKey("EARS");
        public static final TabKey REDUNDANCY = new TabKey("MADI Redundancy");
        public static final TabKey GPIO = new TabKey("GPIO");
        public static final TabKey SLOTS = new TabKey("Slots");
        public static final TabKey GLOBAL_VIEW = new TabKey("Global View");
        public static final TabKey FRONT_PANEL = new TabKey("Front Panel");
        public static final TabKey LICENSES = new TabKey("Licenses");
        public static final TabKey MIRROR_MODE = new TabKey("MirrorMode");
        public static final TabKey MODE = new TabKey("Mode");
        public static final TabKey TEST = new TabKey("TEST");

        public static class MadiRedundancy implements TabNamesEnum {

            /**
             * Redundancy pages pair the MADI ports two by two, 1-2 and 3-4.
             */
            public static final TabKey MADI_1_2 = new TabKey("MADI 1-2");
            public static final TabKey MADI_3_4 = new TabKey("MADI 3-4");

        }


    }

    public static class Mirroring implements TabNamesEnum {

        /**
         * Two keys, labeled for the main and mirror roles.
         */
        public static final TabKey MAIN_UNIT = new TabKey("As Main Unit");
        public static final TabKey MIRROR_UNIT = new TabKey("As Mirror Unit");

    }

    public static class Util implements TabNamesEnum {

        public static class Group implements TabNamesEnum {

            /**
             * Util declares no keys itself, only this Group class with three entries.
             */
            public static final TabKey CLASSIC = new TabKey("Classic");
            public static final TabKey SOURCES = new TabKey("Sources");
            public static final TabKey SOURCES_COMPACT = new TabKey("Sources Compact");

        }


    }

    public static class Ears implements TabNamesEnum {

        /**
         * MADI is one key labeled "Madi 1-4", while each network port gets its own key.
         */
        public static final TabKey MADI= new TabKey("Madi 1-4");
        public static final TabKey NETWORK_1 = new TabKey("Network 1");
        public static final TabKey NETWORK_2 = new TabKey("Network 2");

    }

    public static class AceMode implements TabNamesEnum {


        /**
         * The two mode keys, with nested classes named after them below; PATuningMode.PA_TUNING
         * repeats this "PA Tuning" label as a separate object.
         */
        public static final TabKey PLAYBACK = new TabKey("Playback");
        public static final TabKey PA_TUNING = new TabKey("PA Tuning");

        public static class PlaybackMode implements TabNamesEnum {

            public static final TabKey AI_CONFIGURATOR = new TabKey("AI Configurator");
            public static final TabKey EARS_SETUP = new TabKey("EARS Setup");
            public static final TabKey EARS = new TabKey("EARS");
            /**
             * AUTOTUNE carries the label "Ext. Effect"; HW_IO here and in PATuningMode share the
             * label "HW I/O" as two separate objects.
             */
            public static final TabKey AUTOTUNE = new TabKey("Ext. Effect");
            public static final TabKey HW_IO = new TabKey("HW I/O");
            public static final TabKey SHOW= new TabKey("Show");

        }

        public static class PATuningMode implements TabNamesEnum {

            public static final TabKey SETUP = new TabKey("Setup");
            public static final TabKey OVERVIEW = new TabKey("Overview");
            /**
             * Reuses the label of Input.INPUT_MANAGER; its nested InputManager pages in groups of
             * four, while the top-level InputManager pages in groups of eight.
             */
            public static final TabKey INPUT_MANAGER = new TabKey("Input Manager");
            public static final TabKey IN_TUNING= new TabKey("Input Tuning");
            public static final TabKey PA_TUNING= new TabKey("PA Tuning");
            public static final TabKey SHOW_TIME = new TabKey("Show Time");
            public static final TabKey DSP_SETTINGS= new TabKey("DSP Settings");
            public static final TabKey HW_IO = new TabKey("HW I/O");

            public static  class InputManager implements TabNamesEnum {

                public static final TabKey INPUT_MANAGERS_1_4= new TabKey("Input Managers 1-4");
                public static final TabKey INPUT_MANAGERS_5_8 = new TabKey("Input Managers 5-8");

            }

            public static  class DSPSettings implements TabNamesEnum {
                /**
                 * Three keys of this mode's own, separate from Dsp.DspSettings.
                 */
                public static final TabKey INPUT = new TabKey("Input");
                public static final TabKey OUTPUT = new TabKey("Output");
                public static final TabKey MATMIX = new TabKey("MatMix");

            }

        }

    }
}
