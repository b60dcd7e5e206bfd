/*
 * Turns a network port name and a channel position into a pair of tab keys: the main Input or
 * Output network tab and the channel-range page under it. The entry points convert a block index
 * or a starting channel into the page's last channel. All of them feed getSpecificNetTab, which
 * logs and returns null if any step throws.
 */
package pro.alvetro.directout.gui.prodigy;

import java.util.Objects;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.tab.TabNames;
import pro.alvetro.domain.tab.TabNamesEnum;

public class ProdigyTabNamesHelper {

	public static TabKey[] getSpecificNetInputTab(String payload, int blockIdx) {
		final int BLOCK_DIMENSION = 64;
		final int FIRST_BLOCK_DIMENSION = 64 / 2;
		// blockIdx 0 gives 32, 1 gives 96, 2 gives 160 and 3 gives 224, so only every second
		// 32-channel page is reachable this way.
		final int block = FIRST_BLOCK_DIMENSION + (BLOCK_DIMENSION * blockIdx);
		return getSpecificNetTab(ProdigyTabNames.Input.class, payload, block);
	}

	public static TabKey[] getSpecificNetOutputTab(String payload, int blockIdx) {
		final int BLOCK_DIMENSION = 64;
		final int FIRST_BLOCK_DIMENSION = 64 / 2;
		final int block = FIRST_BLOCK_DIMENSION + (BLOCK_DIMENSION * blockIdx);
		return getSpecificNetTab(ProdigyTabNames.Output.class, payload, block);
	}

	public static TabKey[] getSpecificNetInputTabByStartingChannel(String payload, int startingChannel) {
		return getSpecificNetTab(ProdigyTabNames.Input.class, payload, getNetworkChannelBlockEnd(startingChannel));
	}

	public static TabKey[] getSpecificNetOutputTabByStartingChannel(String payload, int startingChannel) {
		return getSpecificNetTab(ProdigyTabNames.Output.class, payload, getNetworkChannelBlockEnd(startingChannel));
	}

	private static int getNetworkChannelBlockEnd(int startingChannel) {
		final int PAGE_SIZE = 32;
		// Integer division finds the page and the end of that page is taken: 0 and 31 give 32, and
		// 32 gives 64. A value of 256 or more gives an end that no declared field uses.
		return (startingChannel / PAGE_SIZE + 1) * PAGE_SIZE;
	}

	private static TabKey[] getSpecificNetTab(Class<? extends TabNamesEnum> directionClass, String payload, int channelBlockEnd) {
		try {
			String name = TabNames.getField(directionClass, "NETWORK").name();
			String[] split = name.split("/");
			// The later lookups use this segment as a field name, so it must read NETWORK for
			// NETWORK2 and NETWORK2_64 to be found.
			String tabName = split[split.length - 1];
			String idx = "";
			try {
				// Only the last character counts, so a payload ending in 12 selects interface 2.
				// An empty or null payload throws here and the exception is swallowed, which
				// leaves idx empty.
				String tmp = payload.substring(payload.length() - 1);
				// Check if it is a number
				Integer.parseInt(tmp);
				idx = tmp;
			} catch (Exception ignored) {
			}
			tabName = tabName + idx;

			TabKey mainTabKey = TabNames.getField(directionClass, tabName);
			Class<TabNamesEnum> subClass = null;
			Class<ProdigyTabNames.InputOutput> inputOutputClass = ProdigyTabNames.InputOutput.class;
			Class<?>[] declaredClasses = inputOutputClass.getDeclaredClasses();
			for (Class<?> clazz : declaredClasses) {
				String refName = clazz.getSimpleName();
				if (Objects.equals(refName, "Network" + idx)) {
					subClass = (Class<TabNamesEnum>) clazz;
					break;
				}
			}

			TabKey subTabKey = TabNames.getField(subClass, tabName + "_" + channelBlockEnd);
			return new TabKey[]{mainTabKey, subTabKey};
		} catch (Exception e) {
			LogManager.getLogger().error(e.getMessage(), e);
		}

		return null;
	}
}
