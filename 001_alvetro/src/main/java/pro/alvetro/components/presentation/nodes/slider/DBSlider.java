/*
 * Presents decibels: a real value becomes amplitude 10 to the power dB/200, and MathUtils.map
 * places that amplitude between the amplitudes of realMin and realMax onto the Slider's own min
 * and max. toExternalValue reverses this with 200 times log10. The defaults are -90 to 12 dB at 0,
 * with a 0.1 step.
 */
package pro.alvetro.components.presentation.nodes.slider;

import pro.alvetro.domain.utils.MathUtils;

public class DBSlider extends AlvetroSlider {

    public DBSlider() {
        this(-90, 12, 0);
    }

    public DBSlider(double min, double max, double value) {
        this(min, max, value, 0.1);
    }

    public DBSlider(double min, double max, double value, double amountToStepBy) {
        super(min, max, value, amountToStepBy);
    }

    @Override
    protected double toInternalValue(double dB) {
        // Example: 0 dB gives 10^0 = 1.
        double linear = StrictMath.pow(10, dB / 10d / 20d);
        double startRange = StrictMath.pow(10, getRealMin() / 10d / 20d);
        double endRange = StrictMath.pow(10, getRealMax() / 10d / 20d);
        return MathUtils.map(linear, startRange, endRange, getMin(), getMax());
    }

    @Override
    protected double toExternalValue(double value) {
        double startRange = StrictMath.pow(10, getRealMin() / 10d / 20d);
        double endRange = StrictMath.pow(10, getRealMax() / 10d / 20d);
        double map = MathUtils.map(value, getMin(), getMax(), startRange, endRange);
        return 20 * StrictMath.log10(map) * 10;
    }

}
