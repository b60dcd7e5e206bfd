/*
 * Keeps a "75 Ohm" check box and the device property WCKTerm75Ohm in step both ways: property
 * changes set the box, and toggling the box writes the property. Whenever syncSource is
 * invalidated and then reads 2, the box's current state is also written back to the property.
 * Listeners on device properties are attached through weak wrappers, so the RefsHolder
 * strong-reference set holds the change listener alive.
 */
package pro.alvetro.directout.gui.andiamo.checkbox;

import java.util.HashSet;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.scene.control.CheckBox;

import pro.alvetro.components.util.RefsHolder;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class WCKTermCheckBox extends CheckBox implements RefsHolder {
    private HashSet<Object> refs;
    public WCKTermCheckBox(VirtualDeviceFX virtualDeviceFX) {
        super("75 Ohm");
        PropertyFX WCKTerm75OhmProperty =  virtualDeviceFX.getProperty("WCKTerm75Ohm");
        PropertyFX syncSourceProperty = virtualDeviceFX.getProperty("syncSource");
        InvalidationListener invalidationListener = observable -> {
            if ((int) syncSourceProperty.getValue() == 2) {
                boolean selected = isSelected();
                WCKTerm75OhmProperty.setValue(selected);
            }
        };
        syncSourceProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
        setSelected((Boolean) WCKTerm75OhmProperty.getValue());

        // Kept strongly reachable so the weak wrapper below is not collected
        ChangeListener changeListener = (observable, oldValue, newValue) -> setSelected((Boolean) newValue);
        storeStrongReference(changeListener);
        WCKTerm75OhmProperty.valueProperty().addListener(new WeakChangeListener(changeListener));

        // Writes only when the states differ, so a property change echoed back through setSelected
        // does not write the same value again.
        selectedProperty().addListener((observable, oldValue, newValue) -> {
            if ((Boolean) newValue != (Boolean) WCKTerm75OhmProperty.getValue()) {
                WCKTerm75OhmProperty.setValue(newValue);
            }
        });
    }
    @Override
    public HashSet<Object> getStrongReferencesSet() {
        // Created lazily on first use, and later calls return the same set.
        if (refs == null) refs = new HashSet<>();
        return refs;
    }
}
