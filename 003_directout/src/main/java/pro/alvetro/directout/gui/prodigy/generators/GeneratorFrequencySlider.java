/*
 * A logarithmic slider that edits the tone frequency of one numbered generator, linked to the
 * device property toneFrequency followed by that number, e.g. toneFrequency2. Slider actions write
 * the value back to the property, and status updates move the slider to the property's value.
 */
package pro.alvetro.directout.gui.prodigy.generators;

import javafx.geometry.Orientation;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.slider.DefaultLogarithmicSlider;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class GeneratorFrequencySlider extends DefaultLogarithmicSlider {

    private PropertyFX property;

    public GeneratorFrequencySlider(VirtualDeviceFX virtualDeviceFX, int number) {
        super(virtualDeviceFX, 10, 20000, 1000, new DefaultControlParameter("number", number));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        setOrientation(Orientation.HORIZONTAL);

        // The lambda reads the field only when it fires, so it works even though property is
        // assigned later in linkToProperties. The value is truncated, so 999.7 becomes 999.
        setOnAction(() -> property.setValue((int) this.getRealValue()));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int number = (int) this.getParameters().get("number");

        property = virtualDeviceFX.getProperty("toneFrequency" + number);

        wrap(virtualDeviceFX, property);
    }

    @Override
    public void updateStatus() {
        setRealValue((int) property.getValue());
    }
}
