/*
 * Mutable per-control state behind DefaultControl: the parameter map, plus the listener pair that
 * initializeListeners sets and removeListeners clears.
 */
package pro.alvetro.components.presentation.util.devicecontrols;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;

public class DefaultControlParams {

    /**
     * ConcurrentHashMap rejects null keys and values, which is why configure skips null parameter
     * values.
     */
    final Map<String, Object> parameters = new ConcurrentHashMap<>();
    /**
     * Strong reference that keeps reachable the lambda that weakListeners wraps.
     */
    InvalidationListener listeners;
    WeakInvalidationListener weakListeners;

    public Map<String, Object> getParameters(){
        return parameters;
    }

    public InvalidationListener getListeners(){
        return listeners;
    }

    public void setListeners(final InvalidationListener listeners){
        this.listeners = listeners;
    }

    public WeakInvalidationListener getWeakListeners(){
        return weakListeners;
    }

    public void setWeakListeners(WeakInvalidationListener weakListeners) {
        this.weakListeners = weakListeners;
    }
}
