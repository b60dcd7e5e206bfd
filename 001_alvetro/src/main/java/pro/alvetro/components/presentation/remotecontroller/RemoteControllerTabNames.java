/*
 * Defines the tab keys for the remote-controller screen as nested constant holders, under the root
 * named by the TabKeyRoot annotation. The top level has Assign, Triggers and Security keys, and a
 * nested class of the same name holds each tab's subtab keys. Assign also nests Channels, which
 * splits layers into range subtabs.
 */
package pro.alvetro.components.presentation.remotecontroller;

import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.tab.TabKeyRoot;
import pro.alvetro.domain.tab.TabNamesEnum;

@TabKeyRoot("REMOTE")
public class RemoteControllerTabNames extends DeviceTabNames {

    public static final TabKey ASSIGN = new TabKey("Assign");
    public static final TabKey TRIGGERS = new TabKey("Triggers");
    public static final TabKey SECURITY = new TabKey("Security");

    public static class Assign implements TabNamesEnum {

        public static final TabKey CHANNELS = new TabKey("Channels");
        public static final TabKey FUNCTIONS = new TabKey("Functions");
        public static final TabKey ENCODERS = new TabKey("Encoders");

        public static final class Channels implements TabNamesEnum {
            /**
             * Three keys cover layers 1 through 12 in groups of four.
             */
            public static final TabKey LAYER_1_4 = new TabKey("Layer 1-4");
            public static final TabKey LAYER_5_8 = new TabKey("Layer 5-8");
            public static final TabKey LAYER_9_12 = new TabKey("Layer 9-12");
        }
    }

    public static final class Triggers implements TabNamesEnum {

        public static final TabKey CHANNELS = new TabKey("Channels");
        public static final TabKey FUNCTIONS = new TabKey("Functions");
        public static final TabKey LAYERS = new TabKey("Layers");
        public static final TabKey NAVIGATION = new TabKey("Navigation");
    }

    /**
     * Security declares no subtab keys.
     */
    public static final class Security implements TabNamesEnum {

    }
}
