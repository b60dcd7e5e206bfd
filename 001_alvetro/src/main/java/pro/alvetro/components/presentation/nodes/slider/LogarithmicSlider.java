/*
 * Stores the base-10 logarithm on the track, so equal distances are equal ratios: the default 0.1
 * to 10 becomes -1 to 1 internally, with the value 1 at 0, the centre.
 */
package pro.alvetro.components.presentation.nodes.slider;

public class LogarithmicSlider extends AlvetroSlider {

    public LogarithmicSlider() {
        this(0.1, 10, 1);
    }

    public LogarithmicSlider(double min, double max, double value) {
        this(min, max, value, 1);
    }

    public LogarithmicSlider(double min, double max, double value, double amountToStepBy) {
        super(min, max, value, amountToStepBy);
    }

    @Override
    protected double toInternalValue(double value) {
        return StrictMath.log10(value);
    }

    @Override
    protected double toExternalValue(double value) {
        return StrictMath.pow(10, value);
    }

}
