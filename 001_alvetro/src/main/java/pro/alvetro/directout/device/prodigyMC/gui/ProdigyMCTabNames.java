/*
 * Declares the tab keys for the MC device's GUI under the "MC" root set by the annotation. The
 * keys are grouped into nested classes by area, and each key carries the title of its tab.
 */
package pro.alvetro.directout.device.prodigyMC.gui;

import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.tab.TabKeyRoot;
import pro.alvetro.domain.tab.TabNamesEnum;

@TabKeyRoot("MC")
public class ProdigyMCTabNames extends ProdigyTabNames {

    public static class Routing implements TabNamesEnum {
        public static final TabKey PORT = new TabKey("Port Routing");
        public static final TabKey MATRIX = new TabKey("Matrix");
    }

    public static class Input implements TabNamesEnum {
        public static final TabKey INPUT_MANAGER = new TabKey("Input Manager");
        public static final TabKey INPUT_MANAGER_SETTINGS = new TabKey("Input Manager Settings");
        /**
         * The four input manager pages split 32 channels into blocks of eight, so INPUT_MANAGER_16
         * covers channels 9 to 16.
         */
        public static class InputManager implements TabNamesEnum {
            public static final TabKey INPUT_MANAGER_8 = new TabKey("Input Manager 1-8");
            public static final TabKey INPUT_MANAGER_16 = new TabKey("Input Manager 9-16");
            public static final TabKey INPUT_MANAGER_24 = new TabKey("Input Manager 17-24");
            public static final TabKey INPUT_MANAGER_32 = new TabKey("Input Manager 25-32");
        }
    }

}
