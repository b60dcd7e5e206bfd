/*
 * Declares the sub-tab keys for the MADI SRC Input and Output tabs under the "MADISRC" key root;
 * each group has one key per MADI port plus a formats key, and only the formats labels differ
 * between the two groups.
 */
package pro.alvetro.directout.device.madiSRC.gui.home;

import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.tab.TabKeyRoot;
import pro.alvetro.domain.tab.TabNamesEnum;

@TabKeyRoot("MADISRC")
public class MadiSRCTabNames extends DeviceTabNames {
  public static class Input implements TabNamesEnum {
    public static final TabKey MADI1 = new TabKey("Madi1");
    public static final TabKey MADI2 = new TabKey("Madi2");
    public static final TabKey FORMATS = new TabKey("Input Formats");
  }

  public static class Output implements TabNamesEnum {
    public static final TabKey MADI1 = new TabKey("Madi1");
    public static final TabKey MADI2 = new TabKey("Madi2");
    public static final TabKey FORMATS = new TabKey("Output Formats");
  }
}
