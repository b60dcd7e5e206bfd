/*
 * Turns a scale's tick steps into meter labels shifted by the unit offset and formats them as
 * whole numbers without a plus sign.
 */
package pro.alvetro.components.presentation.loudness;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.util.FastMath;

import pro.alvetro.domain.FX.modelFX.configuration.meter.MeterConfiguration;

public class LoudnessMeterConfiguration extends MeterConfiguration {

    public LoudnessMeterConfiguration(EBUEnums.Scale scale, EBUEnums.Unit unit) {
        Double[] meterLabels = computeMeterLabels(scale, unit);
        this.setMeterLabels(meterLabels);
    }

    private Double[] computeMeterLabels(EBUEnums.Scale scale, EBUEnums.Unit unit) {

        double[] steps = scale.getSteps();

        // consume the values and adjust them to scale + unit:
        List<Double> result = new ArrayList<>();

        // EBU18 in LU with steps -59, -41, -29, -17, -5 and offset 23 gives -36, -18, -6, 0, 6,
        // 18, with 0 added once before -17. In LUFS every step stays unchanged.
        for (double step : steps) {
            // Rule: in case of LU, 0.0 has to be a label once
            if (unit.getCode() == EBUEnums.Unit.LU.getCode() && step < 0 && FastMath.abs(step) < unit.getOffset()
                    && !result.contains(0.0)) {
                result.add(0.0);
            }

            result.add(step + unit.getOffset());
        }

        return result.toArray(new Double[0]);
    }

    @Override
    protected DecimalFormat createScaleFormatter() {
        // Labels are whole numbers, so for example 6.0 shows as "6".
        DecimalFormat formatter = createDefaultFormatter();
        formatter.setMinimumFractionDigits(0);
        formatter.setMaximumFractionDigits(0);
        formatter.setPositivePrefix(""); // no prefix
        formatter.setNegativePrefix("-");
        return formatter;
    }

}
