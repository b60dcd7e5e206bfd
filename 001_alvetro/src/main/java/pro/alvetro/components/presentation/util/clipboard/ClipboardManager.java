/*
 * Keeps the last copied equalizer filter and the last copied layer of filters as snapshots in one
 * eagerly created instance shared by the whole application. Each store call replaces the previous
 * snapshot, and both getters return null until something has been stored.
 */
package pro.alvetro.components.presentation.util.clipboard;

import java.util.List;
import java.util.stream.Collectors;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;

public class ClipboardManager {
    private static final ClipboardManager instance = new ClipboardManager();
    private StoredFilter storedFilter;
    private List<StoredFilter> storedLayer;

    public static ClipboardManager getInstance() {
        return instance;
    }

    private ClipboardManager() {
    }

    public void storeFilter(EqualizerFilterFacade filterFacade) {
        storedFilter = new StoredFilter(filterFacade);
    }

    public StoredFilter getStoredFilter() {
        return storedFilter;
    }

    public void storeLayer(List<EqualizerFilterFacade> filterFacades) {
        storedLayer = filterFacades.stream().map(StoredFilter::new).collect(Collectors.toList());
    }

    public List<StoredFilter> getStoredLayer() {
        return storedLayer;
    }
}
