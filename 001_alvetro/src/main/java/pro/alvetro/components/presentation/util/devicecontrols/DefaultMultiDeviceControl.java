package pro.alvetro.components.presentation.util.devicecontrols;

import java.util.List;
import java.util.Map;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.WeakInvalidationListener;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.WeakListChangeListener;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Control that watches several VirtualDeviceFX at once and refreshes itself through updateStatus
 * whenever a watched property or the device list changes.
 */
public interface DefaultMultiDeviceControl {

    /**
     * Name of the key within map params that holds the strong reference to the ListChangeListener that need to be prevent from weakly
     * referencing in the events of the list of VirtualDeviceFX, so the GC will not collect the listener.
     */
    String STRONG_LIST_LISTENER_KEY = "strongListListenerKey";

    DefaultControlParams getDefaultControlParams();

    /**
     * setup runs first, before any listener exists, so nothing it changes can trigger updateStatus
     * through them.
     */
    default void configure(ObservableList<VirtualDeviceFX> virtualDevices) {
        setup(virtualDevices);

        for (VirtualDeviceFX virtualDevice : virtualDevices)
            addListeners(virtualDevice);

        // updateStatus is called once per change notification, after all added and removed devices
        // have been handled.
        ListChangeListener<VirtualDeviceFX> listChangeListener = c -> {
            while (c.next()) {
                if (c.wasAdded()) {
                    for (VirtualDeviceFX virtualDeviceFX : c.getAddedSubList())
                        addListeners(virtualDeviceFX);
                }
                if (c.wasRemoved()) {
                    for (VirtualDeviceFX virtualDeviceFX : c.getRemoved())
                        removeListeners(virtualDeviceFX);
                }
            }

            updateStatus();
        };

        // adding a weak list listener to virtualDevices list so the list does not keep the DefaultMultiDeviceControl
        // from being garbage collected
        virtualDevices.addListener(new WeakListChangeListener<>(listChangeListener));

        // To prevent weak listeners from being collected, we need to keep a strong reference to them (listChangeListener)
        final Map<String, Object> parameters = getDefaultControlParams().getParameters();
        parameters.put(STRONG_LIST_LISTENER_KEY, listChangeListener);

        // Shows the initial state even if neither the list nor any device changes later.
        updateStatus();
    }

    default void setup(ObservableList<VirtualDeviceFX> virtualDevices) {
    }

    /**
     * Return a list of observable to monitor on a single {@link VirtualDeviceFX}
     */
    List<Observable> extractProperties(VirtualDeviceFX virtualDeviceFX);

    /**
     * Invoked when {@link VirtualDeviceFX} is removed from list of observed device of the multi device control
     */
    default void removeListeners(VirtualDeviceFX virtualDeviceFX) {
        // No weak listener means addListeners never attached anything, so there is nothing to
        // remove.
        final WeakInvalidationListener listener = getDefaultControlParams().getWeakListeners();
        if (listener == null) return;

        final List<Observable> observables = extractProperties(virtualDeviceFX);
        if (observables == null) return;

        for (Observable o : observables) {
            o.removeListener(listener);
        }
    }

    /**
     * Invoked when {@link VirtualDeviceFX} is added to list of observed device of the multi device control
     */
    default void addListeners(VirtualDeviceFX virtualDeviceFX) {
        final List<Observable> observables = extractProperties(virtualDeviceFX);
        if (observables == null) return;

        final DefaultControlParams defaultControlParams = getDefaultControlParams();
        // One shared listener serves every device. removeListener matches by instance, so removal
        // must use this same weak wrapper.
        WeakInvalidationListener weakListener = defaultControlParams.getWeakListeners();
        if (weakListener == null) {
            final InvalidationListener invalidationListener = observable -> {
                updateStatus();
            };
            final WeakInvalidationListener weakInvalidationListener = new WeakInvalidationListener(invalidationListener);

            // The strong listener is kept in the params so the garbage collector does not empty
            // the weak wrapper while the control lives.
            defaultControlParams.setListeners(invalidationListener);
            defaultControlParams.setWeakListeners(weakInvalidationListener);

            weakListener = weakInvalidationListener;
        }

        for (Observable o : observables) {
            o.addListener(weakListener);
        }
    }

    void updateStatus();

}
