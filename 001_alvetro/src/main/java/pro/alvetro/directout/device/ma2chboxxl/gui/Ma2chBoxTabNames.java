/*
 * Adds a Routing group of two tab keys, labelled "Port Routing" and "Matrix", to the device tab
 * names under the MA2CHBOX key root.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui;

import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.tab.TabKeyRoot;
import pro.alvetro.domain.tab.TabNamesEnum;

@TabKeyRoot("MA2CHBOX")
public class Ma2chBoxTabNames extends DeviceTabNames {

    public static class Routing implements TabNamesEnum {
        public static final TabKey PORT = new TabKey("Port Routing");
        public static final TabKey MATRIX = new TabKey("Matrix");
    }
}
