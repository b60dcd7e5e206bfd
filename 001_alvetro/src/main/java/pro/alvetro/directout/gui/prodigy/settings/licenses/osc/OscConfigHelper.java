/*
 * Keeps one shared stored OSC container per VirtualDeviceFX in a static map, so every
 * configuration pane for the same device reads and writes the same property; getInstance creates a
 * helper on first request and deleteInstance discards it.
 */
package pro.alvetro.directout.gui.prodigy.settings.licenses.osc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javafx.beans.property.SimpleObjectProperty;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Helper class to share data between instances of {@link DefaultOscConfigurationPane}
 */
public class OscConfigHelper {

    /**
     * Holds null until a pane stores a container, for example after parsing initial content.
     */
    private final SimpleObjectProperty<OscJsonContainerFX> storedContainer = new SimpleObjectProperty<>();

    OscConfigHelper() {

    }

    public SimpleObjectProperty<OscJsonContainerFX> storedContainerProperty() {
        return storedContainer;
    }

    public OscJsonContainerFX getStoredContainer() {
        return storedContainer.get();
    }

    public void setStoredContainer(OscJsonContainerFX storedContainer) {
        this.storedContainer.set(storedContainer);
    }

    /**
     * One shared instance per {@link VirtualDeviceFX}
     */
    private static final Map<VirtualDeviceFX, OscConfigHelper> helperMap = new ConcurrentHashMap<>();
    /**
     * Synchronized so the check-then-put cannot create two helpers for one device under concurrent
     * calls.
     */
    public static synchronized OscConfigHelper getInstance(VirtualDeviceFX virtualDeviceFX) {
        if (!helperMap.containsKey(virtualDeviceFX)) {
            OscConfigHelper helper = new OscConfigHelper();
            helperMap.put(virtualDeviceFX, helper);
        }
        return helperMap.get(virtualDeviceFX);
    }

    /**
     * After removal, the next getInstance for this device returns a new helper whose stored
     * container is null.
     */
    public static synchronized void deleteInstance(VirtualDeviceFX virtualDeviceFX) {
        helperMap.remove(virtualDeviceFX);
    }
}
