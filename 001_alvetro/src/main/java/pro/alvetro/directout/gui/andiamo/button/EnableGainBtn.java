/*
 * Toggle button kept in step both ways with the device's gainEnabled property. A user change
 * writes the property, and updateStatus copies the property back into the selection. Both
 * directions write only when the values differ, so a change doesn't bounce between the button and
 * the device.
 */
package pro.alvetro.directout.gui.andiamo.button;

import java.util.HashSet;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultToggleButton;
import pro.alvetro.components.util.RefsHolder;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class EnableGainBtn extends DefaultToggleButton implements RefsHolder {

    /**
     * Sets the selection only if it differs, so the selection listener is not triggered by a no-op
     * update.
     */
    private void check(PropertyFX gainEnabledProperty) {
        Boolean value = (Boolean) gainEnabledProperty.getValue();
        if (isSelected() != value)
            setSelected(value);
    }

    private HashSet<Object> refs;

    @Override
    public HashSet<Object> getStrongReferencesSet() {
        if (refs == null) {
            refs = new HashSet<>();
        }
        return refs;
    }

    private PropertyFX gainEnabledProperty;

    public EnableGainBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "Enable Gain");
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        gainEnabledProperty = virtualDeviceFX.getProperty("gainEnabled");
        // Pushes user toggles to the device. It skips the write when the property already holds
        // the new value, such as when check itself changed the selection.
        selectedProperty().addListener((observable, oldValue, newValue) -> {
            if (gainEnabledProperty.getValue() != newValue)
                gainEnabledProperty.setValue(newValue);
        });

        wrap(virtualDeviceFX, gainEnabledProperty);
    }

    @Override
    public void updateStatus() {
        // Depends on linkToProperties having set gainEnabledProperty first.
        check(gainEnabledProperty);
    }
}
