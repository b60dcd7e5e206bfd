/*
 * Declares tab keys for the input and output patch views under the "ANDIAMO3" key root. Each side
 * has analog, MADI1, MADI2 and network entries. Input and Output reuse the same key strings, but
 * each creates its own TabKey instances.
 */
package pro.alvetro.directout.device.andiamo3.gui;

import pro.alvetro.components.presentation.tabselector.key.PatchNames;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.tab.TabKeyRoot;
import pro.alvetro.domain.tab.TabNamesEnum;

@TabKeyRoot("ANDIAMO3")
public class Andiamo3PatchNames extends PatchNames {

	public static class Input implements TabNamesEnum
	{
		public static final TabKey ANALOG = new TabKey("ANALOG");
		public static final TabKey MADI1 = new TabKey("MADI1");
		public static final TabKey MADI2 = new TabKey("MADI2");
		public static final TabKey NETWORK = new TabKey("NETWORK");
	}

	public static class Output implements TabNamesEnum
	{
		public static final TabKey ANALOG = new TabKey("ANALOG");
		public static final TabKey MADI1 = new TabKey("MADI1");
		public static final TabKey MADI2 = new TabKey("MADI2");
		public static final TabKey NETWORK = new TabKey("NETWORK");
	}
}
