/*
 * Combo box extending plain ComboBox that only reflects the device's clockSource. A weak
 * invalidation listener on that property's value reruns updateStatus, which moves the selection
 * between the two internal rates. It adds no listener on its own selection, so choosing an item
 * does not change the device.
 */
package pro.alvetro.directout.device.exbox.gui.guicontrol.combobox;

import java.util.HashSet;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.collections.FXCollections;
import javafx.scene.control.ComboBox;

import pro.alvetro.components.util.RefsHolder;
import pro.alvetro.directout.device.exbox.controller.http.enums.ClockSource;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Class represent combo-box showing the internal clock rate (44.1kHz / 48kHz)
 */
public class INTClockComboBox extends ComboBox<String> implements RefsHolder {

    private final PropertyFX masterClockProperty;
    private HashSet<Object> refs;

    /**
     * Updates combo selection according to the clock source property
     */
    private void updateStatus() {
        // Index 0 is "44.1kHz" and index 1 is "48kHz", matching the item order set in the
        // constructor; other clock sources leave the selection as it was.
        if (masterClockProperty.getValue() == ClockSource.INT_44_1_KHZ.getCode()) {
            getSelectionModel().select(0);
        } else if (masterClockProperty.getValue() == ClockSource.INT_48_KHZ.getCode()) {
            getSelectionModel().select(1);
        }
    }

    /**
     * Constructor
     *
     * @param virtualDeviceFX  - device holding the clock source property
     */
    public INTClockComboBox(
            VirtualDeviceFX virtualDeviceFX) {

        masterClockProperty = virtualDeviceFX.getProperty("clockSource");

        // Setting size settings
        setMinSize(USE_PREF_SIZE, USE_PREF_SIZE);
        setMaxSize(USE_PREF_SIZE, USE_PREF_SIZE);
        setPrefSize(110, 25);

        // Default properties
        setItems(FXCollections.observableArrayList(
                "44.1kHz",
                "48kHz"
        ));

        InvalidationListener invalidationListener = observable -> updateStatus();
        // The weak wrapper alone would let the lambda be collected. Keeping it in this control's
        // reference set ties the listener's lifetime to the combo box, while the property still
        // does not keep the combo alive.
        storeStrongReference(invalidationListener);
        masterClockProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));

        // Defaults to 44.1kHz before the first sync, and this stays shown when the source is
        // neither internal rate.
        getSelectionModel().select(0);
        updateStatus();

    }

    @Override
    public HashSet<Object> getStrongReferencesSet() {
        if (refs == null) {
            refs = new HashSet<>();
        }
        return refs;
    }
}
