/*
 * Indexes one selector's tabs by key, by button and by pane class, so a click, a key or a class
 * all lead to the same TabInfo. put fills the three maps together, and dispose clears them
 * together.
 */
package pro.alvetro.components.presentation.tabselector.selector;

import java.util.HashMap;
import java.util.Set;

import javafx.scene.control.ToggleButton;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.domain.tab.TabKey;

public class TabInfoHolder {
    private final TabSelector tabSelector;
    private final HashMap<TabKey, TabInfo> keyMap;
    private final HashMap<ToggleButton, TabInfo> buttonMap;
    private final HashMap<Class<? extends TabStackPane>, TabInfo> clazzMap;

    TabInfoHolder(TabSelector tabSelector) {
        this.tabSelector = tabSelector;
        keyMap = new HashMap<>();
        buttonMap = new HashMap<>();
        clazzMap = new HashMap<>();
    }

    /**
     * A later info with an equal key, the same button or the same class replaces the earlier entry
     * in that map only, so the maps can then disagree. A null class is stored under the null key.
     */
    void put(TabInfo tabInfo) {
        keyMap.put(tabInfo.getKey(), tabInfo);
        buttonMap.put(tabInfo.getButton(), tabInfo);
        clazzMap.put(tabInfo.getClazz(), tabInfo);
    }

    /**
     * Goes through the selector's button list, so the index follows the order in which buttons
     * were added there, not these hash maps.
     */
    public TabInfo getByIndex(int index) {
        return getByButton((ToggleButton) tabSelector.getButtons().get(index));
    }

    public TabInfo getByKey(TabKey key) {
        return keyMap.get(key);
    }

    public TabInfo getByButton(ToggleButton button) {
        return buttonMap.get(button);
    }

    public TabInfo getByClazz(Class<? extends TabStackPane> clazz) {
        return clazzMap.get(clazz);
    }

    void dispose() {
        keyMap.clear();
        buttonMap.clear();
        clazzMap.clear();
    }

    /**
     * Returns live views of the map keys, which change with later puts and empty on dispose.
     */
    public Set<TabKey> getKeys() {
        return keyMap.keySet();
    }

    public Set<ToggleButton> getButtons() {
        return buttonMap.keySet();
    }

    public Set<Class<? extends TabStackPane>> getClazzes() {
        return clazzMap.keySet();
    }
}
