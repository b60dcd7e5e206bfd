/*
 * Base for horizontal logarithmic sliders that each edit one value of a dynamics facade;
 * subclasses supply the property to read and the setter to call. relinkToProperties stores the
 * facade and fetches its property, and updateStatus copies that value into the slider. Each slider
 * action writes the real value back through setPropertyValue.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.slider;

import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.geometry.Orientation;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.devicecontrols.slider.DefaultLogarithmicSlider;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class BasicDynamicSlider extends DefaultLogarithmicSlider implements RebindableControl<DynamicFacade> {

    protected DynamicFacade dynamicFacade;

    @DefaultListenable
    protected ReadOnlyDoubleProperty property;


    public BasicDynamicSlider(VirtualDeviceFX virtualDeviceFX, double min, double max, double initialValue) {
        // The .01 is passed to the logarithmic slider base after the range and initial value; the
        // subclass ranges span many decades, for example .0025 to 10000 is about 6.6.
        super(virtualDeviceFX, min, max, initialValue, .01, new DefaultControlParameter[]{});
    }

    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setOrientation(Orientation.HORIZONTAL);
        // Every slider action pushes getRealValue to the facade through the subclass setter.
        setOnAction(() -> setPropertyValue(getRealValue()));
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    public void updateStatus() {
        if (dynamicFacade == null) {
            // With no facade the slider rests at its real minimum and is disabled.
            setRealValue(getRealMin());
            setDisable(true);
        } else {
            setDisable(false);
            setRealValue(property.get());
        }
    }
    protected abstract void setPropertyValue(double newValue);

    protected abstract ReadOnlyDoubleProperty getProperty();

    @Override
    public void relinkToProperties(DynamicFacade dynamicFacade) {
        // The facade is stored before getProperty, because each subclass dereferences it there;
        // getProperty is skipped for null.
        this.dynamicFacade = dynamicFacade;
        if (dynamicFacade != null) {
            property = getProperty();
        }
    }
}
