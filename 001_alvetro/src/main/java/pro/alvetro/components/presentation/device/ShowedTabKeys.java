package pro.alvetro.components.presentation.device;

import pro.alvetro.domain.tab.TabKey;

/**
 * The path of tab keys, from the home's top tab down, that a scope-set button opens in the device home.
 */
public class ShowedTabKeys {

    private final TabKey[] keys;

    public ShowedTabKeys(TabKey... keys) {
        this.keys = keys;
    }

    public TabKey[] getKeys() {
        return keys;
    }
}
