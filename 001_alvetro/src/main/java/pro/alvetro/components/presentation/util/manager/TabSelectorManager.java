/*
 * Tracks the live TabSelector instances in a singleton and runs periodic housekeeping on them. A
 * single-thread scheduler calls cleanUp on every registered selector, then drops those queued by
 * requestRemoveTabSelector, so removal through that path waits until the next run.
 * removeAllTabSelector instead removes, at once, every DeviceTabSelector whose home belongs to a
 * given virtual device, from both sets.
 */
package pro.alvetro.components.presentation.util.manager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Executor;

public class TabSelectorManager {

    /* Cache */
    public final static long EXPIRATION_TIME = 20L;
    /**
     * The housekeeping period is half of this, so with 20 minutes it runs every 10 minutes.
     */
    public final static TimeUnit EXPIRATION_UNIT = TimeUnit.MINUTES;

    private static final TabSelectorManager instance = new TabSelectorManager();

    public static TabSelectorManager getInstance() {
        return instance;
    }

    /**
     * Concurrent key sets let the scheduler thread iterate while other threads add or remove
     * selectors.
     */
    private final Set<TabSelector> tabSelectorSet = ConcurrentHashMap.newKeySet();
    private final Set<TabSelector> dirtyTabSelectorSet = ConcurrentHashMap.newKeySet();

    private TabSelectorManager() {

        ScheduledExecutorService scheduledExecutorService = Executor.newSingleThreadScheduledExecutor();

        Runnable runnable = () -> {
            try {
                for (TabSelector tabSelector : tabSelectorSet) {
                    tabSelector.cleanUp();
                }
                dirtyTabSelectorSet.forEach(this::removeTabSelector);
                dirtyTabSelectorSet.clear();
            } catch (Exception e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
        };

        // Initial delay 0 starts the first cleanup as soon as the singleton is created.
        scheduledExecutorService.scheduleAtFixedRate(
                runnable,
                0,
                EXPIRATION_TIME / 2,
                EXPIRATION_UNIT);
    }


    public void addTabSelector(TabSelector tabSelector) {
        tabSelectorSet.add(tabSelector);
    }

    private void removeTabSelector(TabSelector tabSelector) {
        tabSelectorSet.remove(tabSelector);
    }

    public void removeAllTabSelector(VirtualDeviceFX virtualDeviceFX) {
        // Matches are gathered first and removed afterwards; selectors that are not
        // DeviceTabSelector are skipped, and the device is compared with Objects.equals, so a null
        // argument matches homes with a null device.
        List<TabSelector> tmp = new ArrayList<>();
        for (TabSelector selector : tabSelectorSet) {
            DeviceTabSelector devSelector = null;

            if (selector instanceof DeviceTabSelector) {
                devSelector = (DeviceTabSelector) selector;
            }

            if (devSelector == null) {
                continue;
            }

            DeviceHome home = devSelector.getHome();
            VirtualDeviceFX refDevice = home.getVirtualDeviceFX();
            if (Objects.equals(refDevice, virtualDeviceFX))
                tmp.add(selector);
        }
        tabSelectorSet.removeAll(tmp);
        dirtyTabSelectorSet.removeAll(tmp);
    }

    public void requestRemoveTabSelector(TabSelector tabSelector) {
        dirtyTabSelectorSet.add(tabSelector);
    }
}
