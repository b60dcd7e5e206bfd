/*
 * Base pane for a tab's content that may own a TabSelector, which forms a tree of nested selectors
 * and panes. The selection path is read by walking down this tree, from the selector here to its
 * selected pane and then that pane's selector. It is restored the same way, one key per level.
 * dispose runs delete at most once, which releases the selector on the FX thread and unwraps
 * snapshot wrappers.
 */
package pro.alvetro.components.presentation.tabselector.pane;

import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.tabselector.selector.TabSelector;
import pro.alvetro.components.presentation.util.layout.ContentElement;
import pro.alvetro.components.presentation.util.manager.TabSelectorManager;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.ArraysUtils;
import pro.alvetro.domain.utils.ThreadHelper;

public abstract class TabStackPane extends StackPane implements ContentElement {

    protected TabSelector tabSelector;
    protected boolean initialized = false;
    private boolean disposed = false;

    public TabStackPane() {
        LogManager.getLogger().debug("CREATED - " + this.getClass());
    }

    public TabSelector getTabSelector() {
        return tabSelector;
    }

    /**
     * Subclasses may extend this cleanup, which is reached through dispose. A lazily creating
     * selector is first deregistered from the shared manager and then disposed on the FX thread,
     * where JavaFX nodes must be changed.
     */
    protected void delete() {
        LogManager.getLogger().debug("DELETED - " + this.getClass());
        if (tabSelector != null) {
            boolean lazyCreation = tabSelector.isLazyCreation();
            if (lazyCreation) {
                TabSelectorManager.getInstance().requestRemoveTabSelector(tabSelector);
            }

            ThreadHelper.moveToFXThread(() -> {
                tabSelector.dispose();
            });
        }

        SnapshotComponentWrapper.deepUnwrap(this);
    }

    @Override
    public final void dispose() {
        // The flag is set before delete runs, so a second call, even one made from inside delete,
        // does nothing.
        if (!isDisposed()) {
            disposed = true;
            delete();
        }
    }

    public boolean isDisposed() {
        return disposed;
    }

    @Override
    public TabKey[] getSelectedTabKeys() {
        if (tabSelector == null) {
            return new TabKey[0];
        }
        if (tabSelector.getSelectedTab() == null) {
            return new TabKey[]{tabSelector.getSelectedTabKey()};
        }
        return ArraysUtils.prepend(tabSelector.getSelectedTab().getSelectedTabKeys(), tabSelector.getSelectedTabKey());
    }

    @Override
    public Future<Void> recallLayoutConfiguration(TabKey... keys) {
        // Runs on the common pool, not the caller's thread. The returned future completes when the
        // walk ends, which is not necessarily when the last selection finishes.
        return CompletableFuture.runAsync(() -> {
            if (keys.length == 0) {
                return;
            }
            // Walk down the nested selectors, consuming one key per level
            TabStackPane tabStackPane = this;
            TabSelector tabSelector = getActiveTabSelector();
            int i = 0;
            // Each pass hands keys[i..] to the current pane, whose selector applies keys[i] and is
            // awaited, then moves into the newly selected child. For example, keys {A, B} over two
            // nested levels apply A at the top and B one level down.
            while (tabSelector != null) {
                try {
                    tabStackPane.setSelectedTabKeys(Arrays.copyOfRange(keys, i++, keys.length)).get();
                } catch (InterruptedException | ExecutionException e) {
                    LogManager.getLogger().error(e.getMessage(), e);
                }
                tabStackPane = tabSelector.getSelectedTab();
                tabSelector = tabStackPane != null ? tabStackPane.getActiveTabSelector() : null;
            }
            // Leftover keys go to the last pane reached, whose active selector is null here, so
            // only an override of setSelectedTabKeys acts on them; that result is not awaited.
            if (i < keys.length && tabStackPane != null) {
                tabStackPane.setSelectedTabKeys(Arrays.copyOfRange(keys, i, keys.length));
            }
        });
    }

    @Override
    public TabSelector getActiveTabSelector() {
        return getTabSelector();
    }

    @Override
    public Future<Void> setSelectedTabKeys(TabKey... keys) {
        TabSelector activeTabSelector = getActiveTabSelector();
        if (!Objects.isNull(activeTabSelector)) {
            return activeTabSelector.selectTabFromKey(keys[0]);
        }
        return null;
    }

    @SafeVarargs
    public final <T extends TabStackPane> T getTabIfPresent(Class<T> lastClazz, Class<? extends TabStackPane>... clazzes) {
        TabSelector activeTabSelector = getActiveTabSelector();
        return getTabIfPresent(activeTabSelector, lastClazz, clazzes);
    }

    @SafeVarargs
    public static <T extends TabStackPane> T getTabIfPresent(TabSelector tabSelector, Class<T> lastClazz, Class<? extends TabStackPane>... clazzes) {
        TabSelector selector = tabSelector;
        for (Class<? extends TabStackPane> clazz : clazzes) {
            TabStackPane tabIfPresent = selector.getTabIfPresent(clazz);
            if (tabIfPresent == null) {
                return null;
            }
            selector = tabIfPresent.getTabSelector();
        }
        return selector.getTabIfPresent(lastClazz);
    }


}
