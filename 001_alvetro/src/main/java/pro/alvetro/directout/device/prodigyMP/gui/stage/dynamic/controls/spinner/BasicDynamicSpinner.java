/*
 * Shared base for double spinners that each mirror one value of a DynamicFacade; subclasses give
 * min, max and start, name the property to read and the setter to write. relinkToProperties stores
 * the facade and fetches that property, updateStatus copies its value into the spinner or disables
 * it, and the action handler pushes edits back to the facade. relinkToProperties has to run with a
 * facade before updateStatus can show a live value.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.spinner;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.devicecontrols.spinner.DefaultDoubleSpinner;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class BasicDynamicSpinner extends DefaultDoubleSpinner implements RebindableControl<DynamicFacade> {

    protected DynamicFacade dynamicFacade;
    @DefaultListenable
    protected ReadOnlyDoubleProperty property;

    public BasicDynamicSpinner(VirtualDeviceFX perspectiveProperty, double min, double max, double initial) {
        // Every subclass shares the same fixed fifth argument of 0.01.
        super(perspectiveProperty, min, max, initial, 0.01);
    }

    @Override
    public void setup(VirtualDeviceFX perspectiveProperty) {
        super.setup(perspectiveProperty);
        GUIHelper.setPrefWidth(this, 90);
        // The facade is checked when the edit happens, not at setup, because a relink can later
        // replace or clear it; edits made with no facade are dropped.
        setOnAction(() -> {
            if (dynamicFacade != null) {
                setPropertyValue(getValue());
            }
        });
    }

    public void linkToProperties(VirtualDeviceFX perspectiveProperty) {
    }

    public void updateStatus() {
        // With no facade the control is disabled and shows 0.01; property is not read on this
        // path, so an unset or stale reference does no harm.
        if (dynamicFacade == null) {
            getValueFactory().setValue(0.01);
            setDisable(true);
            return;
        }
        setDisable(false);
        getValueFactory().setValue(property.get());
    }

    protected abstract ReadOnlyDoubleProperty getProperty();

    protected abstract void setPropertyValue(double val);

    @Override
    public void relinkToProperties(DynamicFacade facades) {
        dynamicFacade = facades;
        if (dynamicFacade != null) {
            // property is only refreshed when a facade is given; after a null relink the old
            // reference remains but is never read.
            property = getProperty();
        }
    }
}
