/*
 * The conversion is the identity, so the real min, max and value equal the Slider's own, and the
 * no-argument constructor takes the base defaults of 0 to 100 at 50.
 */
package pro.alvetro.components.presentation.nodes.slider;

public class LinearSlider extends AlvetroSlider {

    public LinearSlider() {
    }

    public LinearSlider(double min, double max, double value) {
        super(min, max, value);
    }

    public LinearSlider(double min, double max, double value, double amountToStepBy) {
        super(min, max, value, amountToStepBy);
    }

    @Override
    protected double toInternalValue(double value) {
        return value;
    }

    @Override
    protected double toExternalValue(double value) {
        return value;
    }

}
