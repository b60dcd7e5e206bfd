/*
 * Declares the two patch tab keys, Input and Output, grouped under the PATCH root through the
 * annotation.
 */
package pro.alvetro.components.presentation.tabselector.key;

import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.tab.TabKeyRoot;
import pro.alvetro.domain.tab.TabNames;

@TabKeyRoot("PATCH")
public class PatchNames extends TabNames {
    public static final TabKey INPUT = new TabKey("Input");
    public static final TabKey OUTPUT = new TabKey("Output");
}
