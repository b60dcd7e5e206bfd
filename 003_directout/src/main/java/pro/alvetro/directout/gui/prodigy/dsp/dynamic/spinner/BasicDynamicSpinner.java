/*
 * Base double spinner tied to one DynamicFacade value, which each subclass picks through
 * getProperty and setPropertyValue. relinkToProperties stores the facade and fetches the property,
 * and updateStatus copies that property into the value factory. The action registered in setup
 * writes the spinner value back. Without a facade the spinner shows 0.01, is disabled, and edits
 * are dropped.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.spinner;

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

    public BasicDynamicSpinner(VirtualDeviceFX virtualDeviceFX, double min, double max, double initialValue) {
        // Leaving out the step size gives a step of 0.01, which AttackSpinner, ExpRatioSpinner and
        // the other four-argument subclasses rely on.
        this(virtualDeviceFX, min, max, initialValue, 0.01d);
    }

    public BasicDynamicSpinner(VirtualDeviceFX virtualDeviceFX, double min, double max, double initialValue, double amountToStepBy) {
        super(virtualDeviceFX, min, max, initialValue, amountToStepBy);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefWidth(this, 90);

        setOnAction(() -> {
            if (dynamicFacade != null) {
                double value = getValue();
                setPropertyValue(value);
            }
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    public void updateStatus() {
        if (dynamicFacade == null) {
            getValueFactory().setValue(0.01);
            setDisable(true);
            return;
        }

        setDisable(false);
        getValueFactory().setValue(property.get());
    }

    protected abstract ReadOnlyDoubleProperty getProperty();

    protected abstract void setPropertyValue(double newVal);

    @Override
    public void relinkToProperties(DynamicFacade dynamicFacade) {
        // The facade is stored before getProperty runs because subclass implementations read this
        // field. A null relink keeps the old property, but updateStatus never reads it then.
        this.dynamicFacade = dynamicFacade;

        if (dynamicFacade != null) {
            property = getProperty();
        }
    }
}
