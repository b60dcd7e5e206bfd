/*
 * Watches a configured set of GUI, plain and status properties on one virtual device. Whenever any
 * of them takes a non-null value, it snapshots the current value of every configured property into
 * a name-to-value map and hands that map to the manager. startInterface fills the map with null
 * entries for all configured names and attaches one shared weak listener to each property.
 * stopInterface marks the adapter stopped, empties the map and detaches that listener. The running
 * flag gates snapshotting, so a change that reaches the listener while stopped leaves the map
 * untouched.
 */
package pro.alvetro.components.trigger.internal;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;

import pro.alvetro.components.trigger.core.AdapterInterface;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.InternalConfiguration;

public class SinglePropertyAdapter implements AdapterInterface {

    private final InternalConfiguration triggerConfiguration;
    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Strong reference to the listener lambda. The weak wrapper below holds it only weakly, so
     * without this field the lambda could be garbage collected and property changes would stop
     * arriving.
     */
    private ChangeListener<Object> propertyListener;
    private WeakChangeListener<Object> propertyWeakListener;
    /**
     * Keyed by property name across all three groups. A name used in more than one group shares
     * one entry, and during a snapshot the later group wins: status over plain over GUI.
     */
    private Map<String, Object> valuesMap;
    private final SimpleBooleanProperty running;

    public SinglePropertyAdapter(VirtualDeviceFX virtualDeviceFX,
                                 InternalConfiguration triggerConfiguration,
                                 InternalManager manager) {
        this.triggerConfiguration = triggerConfiguration;
        this.virtualDeviceFX = virtualDeviceFX;
        this.valuesMap = new HashMap<>();
        this.running = new SimpleBooleanProperty(false);
        // A null new value is ignored. Otherwise every configured property is re-read, not just
        // the one that changed, and the same map instance is passed to the manager each time.
        this.propertyListener = (observable, oldValue, newValue) -> {
            if (newValue == null) {
                return;
            }
            parsePropertyValues();
            manager.parse(valuesMap);
        };
        // This single wrapper is the instance both added and removed, so removeListener in
        // stopInterface matches what initProperties attached.
        propertyWeakListener = new WeakChangeListener<>(propertyListener);
    }

    private void initProperties() {
        // Seeds every name with null so the manager sees all expected keys even before the first
        // change.
        for (String property : triggerConfiguration.getAllProperties()) {
            valuesMap.put(property, null);
        }
        // Each group may be null in the configuration and is then skipped; the same three null
        // checks repeat in stopInterface and parsePropertyValues.
        if (triggerConfiguration.getGuiProperties() != null) {
            for (String guiProperty : triggerConfiguration.getGuiProperties()) {
                virtualDeviceFX.getGuiProperty(guiProperty).valueProperty().addListener(propertyWeakListener);
            }
        }
        if (triggerConfiguration.getProperties() != null) {
            for (String property : triggerConfiguration.getProperties()) {
                virtualDeviceFX.getProperty(property).valueProperty().addListener(propertyWeakListener);
            }
        }
        if (triggerConfiguration.getStatusProperties() != null) {
            for (String statusProperty : triggerConfiguration.getStatusProperties()) {
                virtualDeviceFX.getStatusProperty(statusProperty).valueProperty().addListener(propertyWeakListener);
            }
        }
    }

    @Override
    public void startInterface() {
        running.set(true);
        initProperties();
    }

    @Override
    public void stopInterface() {
        running.set(false);
        // Clearing drops the seeded keys as well; the next startInterface seeds them again.
        valuesMap.clear();
        if (triggerConfiguration.getGuiProperties() != null) {
            for (String guiProperty : triggerConfiguration.getGuiProperties()) {
                virtualDeviceFX.getGuiProperty(guiProperty).valueProperty().removeListener(propertyWeakListener);
            }
        }
        if (triggerConfiguration.getProperties() != null) {
            for (String property : triggerConfiguration.getProperties()) {
                virtualDeviceFX.getProperty(property).valueProperty().removeListener(propertyWeakListener);
            }
        }
        if (triggerConfiguration.getStatusProperties() != null) {
            for (String statusProperty : triggerConfiguration.getStatusProperties()) {
                virtualDeviceFX.getStatusProperty(statusProperty).valueProperty().removeListener(propertyWeakListener);
            }
        }
    }

    private void parsePropertyValues() {
        if (!running.get()) {
            return;
        }
        if (triggerConfiguration.getGuiProperties() != null) {
            for (String guiProperty : triggerConfiguration.getGuiProperties()) {
                Object value = virtualDeviceFX.getGuiProperty(guiProperty).getValue();
                valuesMap.put(guiProperty, value);
            }
        }
        if (triggerConfiguration.getProperties() != null) {
            for (String property : triggerConfiguration.getProperties()) {
                Object value = virtualDeviceFX.getProperty(property).getValue();
                valuesMap.put(property, value);
            }
        }
        if (triggerConfiguration.getStatusProperties() != null) {
            for (String statusProperty : triggerConfiguration.getStatusProperties()) {
                Object value = virtualDeviceFX.getStatusProperty(statusProperty).getValue();
                valuesMap.put(statusProperty, value);
            }
        }
    }

    @Override
    public String getDescription() {
        return triggerConfiguration.getTriggerDescription();
    }

    @Override
    public boolean equals(Object obj) {
        // Two adapters count as equal when their devices' project identifiers match and their
        // trigger names are equal; no other configuration field is compared.
        if (!(obj instanceof SinglePropertyAdapter toCompare)) {
            return false;
        }
        boolean equals = true;
        if (toCompare.virtualDeviceFX.getProjectIdentifier() != virtualDeviceFX.getProjectIdentifier()) {
            equals = false;
        }

        if (!toCompare.triggerConfiguration.getTriggerName().equals(triggerConfiguration.getTriggerName())) {
            equals = false;
        }
        return equals;
    }

    public InternalConfiguration getTriggerConfiguration() {
        return triggerConfiguration;
    }
}
