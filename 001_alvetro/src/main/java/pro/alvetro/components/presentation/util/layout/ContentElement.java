package pro.alvetro.components.presentation.util.layout;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import pro.alvetro.components.presentation.tabselector.selector.TabSelector;
import pro.alvetro.domain.tab.TabKey;

/**
 * Content of a stage whose tab selection can be read and restored. Every method has a no-op
 * default, so implementers override only what they support.
 */
public interface ContentElement {

    /**
     * Returns array of keys of all selected tabs. If no tabs are selected
     * (in this <b>or child</b> element) empty array is returned.
     *
     * @return array of keys of all selected tabs
     */
    default TabKey[] getSelectedTabKeys() {
        return new TabKey[0];
    }

    /**
     * Selects (unselects) tabs according to the array provided. All tabs not included in
     * the array have to be deselected (in this <b>or child</b> element). Empty array
     * causes that all tabs must be deselected.
     *
     * @param keys selected tabs
     * @return future, which indicates when routine is completed
     */
    default Future<Void> setSelectedTabKeys(TabKey... keys) {
        // Default selects nothing, so the future is already complete.
        return CompletableFuture.completedFuture(null);
    }

    /**
     * Recalls the GUI layout configuration according to the list tab keys.
     * It will invoke {@link ContentElement#setSelectedTabKeys(TabKey...)} method by default.
     * Override this if you need an another behaviour.
     *
     * @param keys selected tabs
     * @return future, which indicates when routine is completed
     */
    default Future<Void> recallLayoutConfiguration(TabKey... keys) {
        return setSelectedTabKeys(keys);
    }

    /**
     * Releases the resources held by current element.
     */
    default void dispose() {}

    /**
     * Default null means no selector is active; callers must handle null.
     */
    default TabSelector getActiveTabSelector() {
        return null;
    }

}
