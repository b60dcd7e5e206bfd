/*
 * Declares the tab keys for the Prodigy device screens as static TabKey constants, each built from
 * a display label, and groups them in nested classes that implement TabNamesEnum. The groups are
 * two keys on the root class, the Input and Output tab sets, the per-port channel-range pages
 * under InputOutput, and the Dsp, Settings and Util branches. ProdigyTabNamesHelper finds the
 * network keys by field and class name. The NETWORKn fields, the Networkn classes and the
 * NETWORKn_<end> suffixes must therefore keep their current spelling.
 */
package pro.alvetro.directout.gui.prodigy;

import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.tab.TabKeyRoot;
import pro.alvetro.domain.tab.TabNamesEnum;

@TabKeyRoot("PRODIGY")
public class ProdigyTabNames extends DeviceTabNames {

    /**
     * Keys declared directly on the root class rather than in a nested branch; GROUPS and DSP are
     * the only two.
     */
    public static final TabKey GROUPS = new TabKey("Groups");
    public static final TabKey DSP = new TabKey("DSP");

    /**
     * Input-side tabs: one per slot group, MADI port and network interface, plus formats and the
     * input manager. NETWORK through NETWORK6 must keep the same field names as in Output, because
     * the helper looks them up in either class with the same name.
     */
    public static class Input implements TabNamesEnum {
        public static final TabKey SLOTS = new TabKey("Slots In");
        public static final TabKey MADI1 = new TabKey("Madi1 In");
        public static final TabKey MADI2 = new TabKey("Madi2 In");
        /**
         * NETWORK is the unnumbered interface. The helper picks it when the payload's last
         * character is not a digit, and picks NETWORK1 to NETWORK6 when that character is 1 to 6.
         */
        public static final TabKey NETWORK = new TabKey("Network In");
        public static final TabKey NETWORK1 = new TabKey("Network1 In");
        public static final TabKey NETWORK2 = new TabKey("Network2 In");
        public static final TabKey NETWORK3 = new TabKey("Network3 In");
        public static final TabKey NETWORK4 = new TabKey("Network4 In");
        public static final TabKey NETWORK5 = new TabKey("Network5 In");
        public static final TabKey NETWORK6 = new TabKey("Network6 In");
        public static final TabKey FORMATS = new TabKey("Input Formats");
        /**
         * The input manager keys exist only on the input side; Output declares nothing matching
         * them.
         */
        public static final TabKey INPUT_MANAGER = new TabKey("Input Manager");
        public static final TabKey INPUT_MANAGER_SETTINGS = new TabKey("Input Manager Settings");
    }

    /**
     * Output-side counterpart of Input, with the same field names for slots, MADI and network, so
     * either class can be passed to the helper as the direction. It has no input manager entries.
     */
    public static class Output implements TabNamesEnum {
        public static final TabKey SLOTS = new TabKey("Slots Out");
        public static final TabKey MADI1 = new TabKey("Madi1 Out");
        public static final TabKey MADI2 = new TabKey("Madi2 Out");
        public static final TabKey NETWORK = new TabKey("Network Out");
        public static final TabKey NETWORK1 = new TabKey("Network1 Out");
        public static final TabKey NETWORK2 = new TabKey("Network2 Out");
        public static final TabKey NETWORK3 = new TabKey("Network3 Out");
        public static final TabKey NETWORK4 = new TabKey("Network4 Out");
        public static final TabKey NETWORK5 = new TabKey("Network5 Out");
        public static final TabKey NETWORK6 = new TabKey("Network6 Out");
        public static final TabKey FORMATS = new TabKey("Output Formats");
    }

    /**
     * Channel-range pages with one nested class per port and one key per page. No direction is
     * encoded here, so the same page key pairs with either an Input or an Output main tab in the
     * helper's result.
     */
    public static class InputOutput implements TabNamesEnum {

        public static class Slots implements TabNamesEnum {
            /**
             * Slot pages hold four slots each. The field suffix is the last slot of the page:
             * SLOTS_4 covers 1-4 and SLOTS_8 covers 5-8.
             */
            public static final TabKey SLOTS_4 = new TabKey("Slots 1-4");
            public static final TabKey SLOTS_8 = new TabKey("Slots 5-8");
        }

        public static class Madi1 implements TabNamesEnum {
            /**
             * Each MADI port is split into two 32-channel pages, named by the last channel of each
             * page, 32 and 64.
             */
            public static final TabKey MADI1_32 = new TabKey("Madi1 1-32");
            public static final TabKey MADI1_64 = new TabKey("Madi1 33-64");
        }

        public static class Madi2 implements TabNamesEnum {
            public static final TabKey MADI2_32 = new TabKey("Madi2 1-32");
            public static final TabKey MADI2_64 = new TabKey("Madi2 33-64");
        }

        public static class Network implements TabNamesEnum {
            /**
             * Network pages are 32 channels wide, eight of them covering 1-256. The suffix is the
             * page's last channel, which is what the helper appends: a starting channel of 40
             * gives (40 / 32 + 1) * 32 = 64, so NETWORK_64, labelled 33-64.
             */
            public static final TabKey NETWORK_32 = new TabKey("Network 1-32");
            public static final TabKey NETWORK_64 = new TabKey("Network 33-64");
            public static final TabKey NETWORK_96 = new TabKey("Network 65-96");
            public static final TabKey NETWORK_128 = new TabKey("Network 97-128");
            public static final TabKey NETWORK_160 = new TabKey("Network 129-160");
            public static final TabKey NETWORK_192 = new TabKey("Network 161-192");
            public static final TabKey NETWORK_224 = new TabKey("Network 193-224");
            public static final TabKey NETWORK_256 = new TabKey("Network 225-256");
        }

        /**
         * Numbered interfaces repeat the unnumbered layout, with the interface digit in both the
         * class and the field name (Network1, NETWORK1_32). The helper builds both names by
         * appending the payload digit, so any new interface needs both parts.
         */
        public static class Network1 implements TabNamesEnum {
            public static final TabKey NETWORK1_32 = new TabKey("Network1 1-32");
            public static final TabKey NETWORK1_64 = new TabKey("Network1 33-64");
            public static final TabKey NETWORK1_96 = new TabKey("Network1 65-96");
            public static final TabKey NETWORK1_128 = new TabKey("Network1 97-128");
            public static final TabKey NETWORK1_160 = new TabKey("Network1 129-160");
            public static final TabKey NETWORK1_192 = new TabKey("Network1 161-192");
            public static final TabKey NETWORK1_224 = new TabKey("Network1 193-224");
            public static final TabKey NETWORK1_256 = new TabKey("Network1 225-256");
        }

        public static class Network2 implements TabNamesEnum {
            public static final TabKey NETWORK2_32 = new TabKey("Network2 1-32");
            public static final TabKey NETWORK2_64 = new TabKey("Network2 33-64");
            public static final TabKey NETWORK2_96 = new TabKey("Network2 65-96");
            public static final TabKey NETWORK2_128 = new TabKey("Network2 97-128");
            public static final TabKey NETWORK2_160 = new TabKey("Network2 129-160");
            public static final TabKey NETWORK2_192 = new TabKey("Network2 161-192");
            public static final TabKey NETWORK2_224 = new TabKey("Network2 193-224");
            public static final TabKey NETWORK2_256 = new TabKey("Network2 225-256");
        }

        public static class Network3 implements TabNamesEnum {
            public static final TabKey NETWORK3_32 = new TabKey("Network3 1-32");
            public static final TabKey NETWORK3_64 = new TabKey("Network3 33-64");
            public static final TabKey NETWORK3_96 = new TabKey("Network3 65-96");
            public static final TabKey NETWORK3_128 = new TabKey("Network3 97-128");
            public static final TabKey NETWORK3_160 = new TabKey("Network3 129-160");
            public static final TabKey NETWORK3_192 = new TabKey("Network3 161-192");
            public static final TabKey NETWORK3_224 = new TabKey("Network3 193-224");
            public static final TabKey NETWORK3_256 = new TabKey("Network3 225-256");
        }

        public static class Network4 implements TabNamesEnum {
            public static final TabKey NETWORK4_32 = new TabKey("Network4 1-32");
            public static final TabKey NETWORK4_64 = new TabKey("Network4 33-64");
            public static final TabKey NETWORK4_96 = new TabKey("Network4 65-96");
            public static final TabKey NETWORK4_128 = new TabKey("Network4 97-128");
            public static final TabKey NETWORK4_160 = new TabKey("Network4 129-160");
            public static final TabKey NETWORK4_192 = new TabKey("Network4 161-192");
            public static final TabKey NETWORK4_224 = new TabKey("Network4 193-224");
            public static final TabKey NETWORK4_256 = new TabKey("Network4 225-256");
        }

        public static class Network5 implements TabNamesEnum {
            public static final TabKey NETWORK5_32 = new TabKey("Network5 1-32");
            public static final TabKey NETWORK5_64 = new TabKey("Network5 33-64");
            public static final TabKey NETWORK5_96 = new TabKey("Network5 65-96");
            public static final TabKey NETWORK5_128 = new TabKey("Network5 97-128");
            public static final TabKey NETWORK5_160 = new TabKey("Network5 129-160");
            public static final TabKey NETWORK5_192 = new TabKey("Network5 161-192");
            public static final TabKey NETWORK5_224 = new TabKey("Network5 193-224");
            public static final TabKey NETWORK5_256 = new TabKey("Network5 225-256");
        }

        /**
         * Network6 is the highest declared interface, so a payload ending in 7, 8, 9 or 0 matches
         * no class or field.
         */
        public static class Network6 implements TabNamesEnum {
            public static final TabKey NETWORK6_32 = new TabKey("Network6 1-32");
            public static final TabKey NETWORK6_64 = new TabKey("Network6 33-64");
            public static final TabKey NETWORK6_96 = new TabKey("Network6 65-96");
            public static final TabKey NETWORK6_128 = new TabKey("Network6 97-128");
            public static final TabKey NETWORK6_160 = new TabKey("Network6 129-160");
            public static final TabKey NETWORK6_192 = new TabKey("Network6 161-192");
            public static final TabKey NETWORK6_224 = new TabKey("Network6 193-224");
            public static final TabKey NETWORK6_256 = new TabKey("Network6 225-256");
        }
    }

    /**
     * Holds the DSP keys, with SummingBusses and FlexAndSummingBusses nested one level below.
     */
    public static class Dsp implements TabNamesEnum {
        public static final TabKey SUMMING_BUSSES = new TabKey("Summing Busses");

        public static class FlexAndSummingBusses implements TabNamesEnum {
            /**
             * Unlike every other key in this file, both keys pass null instead of a label, so only
             * their field names tell them apart here.
             */
            public static final TabKey CHANNELS_32_VISIBLE = new TabKey(null);
            public static final TabKey CHANNELS_32_NOT_VISIBLE = new TabKey(null);
        }

        public static class SummingBusses implements TabNamesEnum {
            public static final TabKey LEVELS = new TabKey("Levels");
            public static final TabKey ASSIGN = new TabKey("Assign");
        }
    }

    /**
     * Device settings keys. Some labels differ from their field names, such as REDUNDANCY labelled
     * MADI Redundancy and MIRROR_MODE labelled MirrorMode, so a search by label and a search by
     * field find different text.
     */
    public static class Settings implements TabNamesEnum {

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
        public static final TabKey TEST = new TabKey("TEST");

        /**
         * Pages for the MADI redundancy setting. One page covers MADI 1-2, then six pages cover
         * MADI NETBASE #1 to #6, the same count as the numbered network interfaces in Input and
         * Output.
         */
        public static class MadiRedundancy implements TabNamesEnum {
            public static final TabKey MADI_1_2 = new TabKey("MADI 1-2");
            public static final TabKey MADI_NETBASE_1 = new TabKey("MADI NETBASE #1");
            public static final TabKey MADI_NETBASE_2 = new TabKey("MADI NETBASE #2");
            public static final TabKey MADI_NETBASE_3 = new TabKey("MADI NETBASE #3");
            public static final TabKey MADI_NETBASE_4 = new TabKey("MADI NETBASE #4");
            public static final TabKey MADI_NETBASE_5 = new TabKey("MADI NETBASE #5");
            public static final TabKey MADI_NETBASE_6 = new TabKey("MADI NETBASE #6");
        }
    }

    /**
     * Util declares no keys of its own; it only holds the nested Group branch.
     */
    public static class Util implements TabNamesEnum {
        /**
         * Keys for the Group branch under Util, kept apart from the top-level GROUPS key on the
         * root class.
         */
        public static class Group implements TabNamesEnum {
            public static final TabKey CLASSIC = new TabKey("Classic");
            public static final TabKey SOURCES = new TabKey("Sources");
            public static final TabKey SOURCES_COMPACT = new TabKey("Sources Compact");
        }
    }
}
