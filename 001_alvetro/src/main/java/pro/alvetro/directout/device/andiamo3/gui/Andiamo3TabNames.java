/*
 * Declares the tab keys for the Andiamo3 device under the key root "ANDIAMO3", grouped into nested
 * TabNamesEnum classes for input, output, combined input/output, summing busses, routing and
 * settings. Each key carries the label text it is created with.
 */
package pro.alvetro.directout.device.andiamo3.gui;

import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.tab.TabKeyRoot;
import pro.alvetro.domain.tab.TabNamesEnum;

@TabKeyRoot(value = "ANDIAMO3")
public class Andiamo3TabNames
    extends DeviceTabNames
{
    /**
     * The only key declared at the top level rather than inside a nested group.
     */
    public static final TabKey SUMMING_BUSSES = new TabKey("Summing Busses");

    public static class Input
        implements TabNamesEnum
    {
        public static final TabKey ANALOG     = new TabKey("Analog In");
        public static final TabKey MADI1      = new TabKey("Madi1 In");
        public static final TabKey MADI2      = new TabKey("Madi2 In");
        public static final TabKey NETWORK    = new TabKey("Network In");
        public static final TabKey FORMATS    = new TabKey("Input Formats");
    }

    public static class Output
        implements TabNamesEnum
    {
        public static final TabKey ANALOG  = new TabKey("Analog Out");
        public static final TabKey MADI1   = new TabKey("Madi1 Out");
        public static final TabKey MADI2   = new TabKey("Madi2 Out");
        public static final TabKey NETWORK = new TabKey("Network Out");
        public static final TabKey FORMATS = new TabKey("Output Formats");
    }

    /**
     * Its nested classes are looked up by group text in Andiamo3TabConfiguration, and their field
     * names follow NAME_N, where N is the last channel of a 32-channel block, so a field name can
     * be built from the text and the block index.
     */
    public static class InputOutput
        implements TabNamesEnum
    {
        public static class Analog
            implements TabNamesEnum
        {
            /**
             * The one field here outside the NAME_N pattern; Andiamo3TabConfiguration picks it
             * without building a name.
             */
            public static final TabKey ANALOG_4 = new TabKey("Analog");
        }

        public static class Madi1
            implements TabNamesEnum
        {
            public static final TabKey MADI1_32 = new TabKey("Madi1 1-32");
            public static final TabKey MADI1_64 = new TabKey("Madi1 33-64");
        }

        public static class Madi2
            implements TabNamesEnum
        {
            public static final TabKey MADI2_32 = new TabKey("Madi2 1-32");
            public static final TabKey MADI2_64 = new TabKey("Madi2 33-64");
        }

        public static class Network
            implements TabNamesEnum
        {
            /**
             * Four blocks of 32 give 128 channels, so this group needs four sub-tabs for every key
             * to be found.
             */
            public static final TabKey NETWORK_32  = new TabKey("Network 1-32");
            public static final TabKey NETWORK_64  = new TabKey("Network 33-64");
            public static final TabKey NETWORK_96  = new TabKey("Network 65-96");
            public static final TabKey NETWORK_128 = new TabKey("Network 97-128");
        }

    }

    /**
     * Key groups from here on are not reached by the name building in Andiamo3TabConfiguration.
     */
    public static class SummingBusses implements TabNamesEnum
    {
        public static final TabKey LEVELS = new TabKey("Levels");
        public static final TabKey ASSIGN = new TabKey("Assign");
    }

    public static class Routing implements TabNamesEnum
    {
        public static final TabKey MODE = new TabKey("Mode");
        public static final TabKey MATRIX = new TabKey("Matrix");
    }

    public static class Settings implements TabNamesEnum
    {
        public static final TabKey GENERAL = new TabKey("General");
        public static final TabKey REDUNDANCY = new TabKey("MADI Redundancy");
        public static final TabKey EARS = new TabKey("EARS");
    }
}
