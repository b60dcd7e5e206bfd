/*
 * Caption showing the name of the length unit currently chosen in the global preferences,
 * refreshed through its listenable unit property.
 */
package pro.alvetro.components.presentation.delay.controls;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.geometry.Insets;
import javafx.scene.paint.Color;

import pro.alvetro.components.preferences.AlvetroPreferencesData;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MetersLabel extends DefaultLabel {

    @DefaultListenable
    private ReadOnlyObjectProperty<AlvetroPreferencesData.LenUnit> lengthUnitProperty;

    public MetersLabel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);

        setTextFill(Color.BLACK);
        // Padding is applied on the left side only.
        setPadding(new Insets(0.0, 0.0, 0.0, 5.0));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // The property comes from the preferences singleton, so it does not depend on any device
        // facade.
        lengthUnitProperty = AlvetroPreferencesFacade.getInstance().lenUnitProperty();
    }

    @Override
    public void updateStatus() {
        // Shows the unit's name, not the short unit text that the other labels append to numbers.
        setText(lengthUnitProperty.get().getName());
    }
}
