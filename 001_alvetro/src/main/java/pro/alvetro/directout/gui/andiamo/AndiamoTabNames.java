/*
 * Defines the Andiamo tab keys under the ANDIAMO root, grouped into input, routing, output and
 * settings sections. Each tab is a static TabKey constant referenced as
 * AndiamoTabNames.Section.NAME.
 */
package pro.alvetro.directout.gui.andiamo;

import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.tab.TabKeyRoot;
import pro.alvetro.domain.tab.TabNamesEnum;

@TabKeyRoot("ANDIAMO")
public class AndiamoTabNames extends DeviceTabNames {

    /**
     * Input and Output both declare AES, ANALOG and FORMATS. These are separate keys with
     * different labels, so callers must name the nested class to pick the right one.
     */
    public static class Input implements TabNamesEnum {

        public static final TabKey AES = new TabKey("AES In");
        public static final TabKey ANALOG = new TabKey("Analog In");
        public static final TabKey FORMATS = new TabKey("Input Formats");
    }

    /**
     * Keys for the routing-related tabs, including mode, bank routing, matrix and bus assignment.
     */
    public static class Routing implements TabNamesEnum {
        public static final TabKey MODE = new TabKey("Routing Mode");
        public static final TabKey BANK = new TabKey("Bank Routing");
        public static final TabKey MATRIX = new TabKey("Matrix");
        public static final TabKey BUS = new TabKey("Bus Assign");
    }

    public static class Output implements TabNamesEnum {
        public static final TabKey AES = new TabKey("AES Out");
        public static final TabKey ANALOG = new TabKey("Analog Out");
        public static final TabKey BUS = new TabKey("Summing Bus");
        public static final TabKey FORMATS = new TabKey("Output Formats");
    }

    /**
     * Device-wide setting tabs that belong to neither input nor output.
     */
    public static class Settings implements TabNamesEnum {
        public static final TabKey GENERAL = new TabKey("General");
        public static final TabKey REDUNDANCY = new TabKey("Redundancy");
    }

}
