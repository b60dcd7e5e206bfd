/*
 * Computes the magnitude-versus-frequency curve of the equalizer's custom filter for plotting.
 * User points are inverted, scaled, offset and capped, optionally Gaussian-smoothed, and then fed
 * to a linear interpolator. Each interpolated value is multiplied by a raised-cosine window built
 * from the low and high limit frequencies. Three weakly registered listeners redo the
 * interpolation, redo the window coefficients, or only redraw, depending on which facade property
 * changed. Every redraw also refreshes the EqualizerFunctionDefinition for the same equalizer.
 */
package pro.alvetro.components.presentation.equalizer.drawing;

import java.util.Arrays;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;

import org.apache.commons.math3.util.FastMath;

import pro.alvetro.components.facade.equalizer.EqualizerCustomFilterFacade;
import pro.alvetro.components.facade.equalizer.EqualizerFacade;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;
import pro.alvetro.components.presentation.plot.definition.continuous.ContinuousFunctionDefinition;
import pro.alvetro.components.presentation.plot.interpolator.CurveInterpolator;
import pro.alvetro.components.presentation.plot.interpolator.LinearCurveInterpolator;
import pro.alvetro.components.presentation.plot.value.FunctionValue;
import pro.alvetro.components.presentation.plot.value.MagnitudeFunctionValue;
import pro.alvetro.domain.utils.ArraysUtils;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;

public class CustomFilterFunctionDefinition extends ContinuousFunctionDefinition {

    private final EqualizerCustomFilterFacade equalizerCustomFilterFacade;
    private final CurveInterpolator interpolator;
    /**
     * The listeners are held in fields because the facade only gets WeakInvalidationListener
     * wrappers. Without these strong references the listeners could be garbage-collected and stop
     * firing while this definition is still alive.
     */
    private final InvalidationListener parameterInvalidationListener;
    private final InvalidationListener pointsInvalidationListener;
    private final InvalidationListener coefficientsInvalidationListener;

    /**
     * Set by computeCoefficients: bypass flags, edge centres in octaves relative to 1 kHz, and
     * transition widths in octaves.
     */
    private boolean B_lo;
    private double F_lo;
    private double W_lo;
    private boolean B_hi;
    private double F_hi;
    private double W_hi;

    public CustomFilterFunctionDefinition(EqualizerCustomFilterFacade equalizerCustomFilterFacade) {
        super(PlotAxisType.FREQUENCY, PlotAxisType.MAGNITUDE);
        this.equalizerCustomFilterFacade = equalizerCustomFilterFacade;

        // Changes to point shaping (points, max boost, smoothing, inversion, contribution, gain)
        // are not recomputed inline. The interpolation and the redraw are wrapped in a
        // RunOnceRunnable whose id is this object's hash code plus 17, and that runnable is passed
        // to reverseSubmit with 10L.
        pointsInvalidationListener = observable -> RunOnceSingleton.getInstance()
                .getRunOnce()
                .reverseSubmit(new RunOnceRunnable() {

                    @Override
                    public Integer getRunOnceRunnableId() {
                        return CustomFilterFunctionDefinition.this.hashCode() + 17;
                    }

                    @Override
                    public void run() {
                        CustomFilterFunctionDefinition.this.computeInterpolation();
                        CustomFilterFunctionDefinition.this.update();
                    }
                }, 10L);

        // Limit frequencies, edge widths and bypass flags only feed the six coefficient fields, so
        // they are recomputed synchronously before the redraw.
        coefficientsInvalidationListener = observable -> {
            computeCoefficients();
            update();
        };
        // Enabling the custom layer or changing the plot alters nothing computed here, so a redraw
        // is enough.
        parameterInvalidationListener = observable -> update();

        WeakInvalidationListener weakPointsInvalidationListener = new WeakInvalidationListener(pointsInvalidationListener);
        WeakInvalidationListener weakCoefficientsInvalidationListener = new WeakInvalidationListener(coefficientsInvalidationListener);
        WeakInvalidationListener weakParametersInvalidationListener = new WeakInvalidationListener(parameterInvalidationListener);

        equalizerCustomFilterFacade.pointsProperty().addListener(weakPointsInvalidationListener);
        equalizerCustomFilterFacade.maxBoostProperty().addListener(weakPointsInvalidationListener);
        equalizerCustomFilterFacade.smoothingProperty().addListener(weakPointsInvalidationListener);
        equalizerCustomFilterFacade.invertedProperty().addListener(weakPointsInvalidationListener);
        equalizerCustomFilterFacade.contributionProperty().addListener(weakPointsInvalidationListener);
        equalizerCustomFilterFacade.gainProperty().addListener(weakPointsInvalidationListener);


        equalizerCustomFilterFacade.highFrequencyProperty().addListener(weakCoefficientsInvalidationListener);
        equalizerCustomFilterFacade.lowFrequencyProperty().addListener(weakCoefficientsInvalidationListener);
        equalizerCustomFilterFacade.lowEdgeCorrectionFactorProperty().addListener(weakCoefficientsInvalidationListener);
        equalizerCustomFilterFacade.highEdgeCorrectionFactorProperty().addListener(weakCoefficientsInvalidationListener);
        equalizerCustomFilterFacade.bypassLowLimitProperty().addListener(weakCoefficientsInvalidationListener);
        equalizerCustomFilterFacade.bypassHighLimitProperty().addListener(weakCoefficientsInvalidationListener);

        equalizerCustomFilterFacade.getEqualizerFacade().customLayerEnabledProperty().addListener(weakParametersInvalidationListener);
        equalizerCustomFilterFacade.plotProperty().addListener(weakParametersInvalidationListener);

        // The interpolator must exist before the first computeInterpolation. Both compute steps
        // must run before update, because valueAt reads the interpolator and the coefficient
        // fields.
        interpolator = new LinearCurveInterpolator(0.0, true);
        computeInterpolation();
        computeCoefficients();
        update();
    }

    /**
     * With no custom filter, the interpolator is left unchanged; with fewer than three frequency
     * points it is reset instead. Row 0 of the points holds frequencies and row 1 holds
     * magnitudes.
     */
    private void computeInterpolation() {

        EqualizerCustomFilterFacade equalizerCustomFilterFacade = getEqualizerCustomFilterFacade();

        if (!equalizerCustomFilterFacade.getEqualizerFacade().hasCustomFilter()) {
            return;
        }

        List<List<Double>> points = equalizerCustomFilterFacade.getPoints();

        if (points.isEmpty() || points.get(0).size() < 3) {
            interpolator.reset();
            return;
        }

        double contribution = equalizerCustomFilterFacade.getContribution();
        double inverted = equalizerCustomFilterFacade.isInverted() ? -1.0 : 1.0;
        double gain = equalizerCustomFilterFacade.getGain();
        double maxBoost = equalizerCustomFilterFacade.getMaxBoost();

        double[] freqs = ArraysUtils.toDoubleArray(points.get(0));

        // Example: a magnitude of 4 with inversion, contribution 0.5, gain 3 and maxBoost 6
        // becomes -4, then -2, then 1, and stays 1 under the cap. The ordered stream keeps element
        // order in toArray.
        double[] mags = Arrays.stream(ArraysUtils.toDoubleArray(points.get(1)))
                .parallel()
                .map(operand -> operand * inverted)
                .map(operand -> operand * contribution)
                .map(operand -> operand + gain)
                .map(operand -> Math.min(operand, maxBoost))
                .toArray();

        double[] smoothing = smoothing(freqs, mags, equalizerCustomFilterFacade.getSmoothing());

        interpolator.setPoints(freqs, smoothing);
    }

    /**
     * For a positive oct, each output value is the average of all magnitudes weighted by gauss
     * centred on that point's frequency; a zero or negative oct returns the input array itself.
     */
    private double[] smoothing(double[] freqs, double[] mags, int oct) {

        if (oct <= 0) {
            return mags;
        }

        double[] smoothed = new double[mags.length];

        for (int i = 0, freqsLength = freqs.length; i < freqsLength; i++) {

            double[] g = gauss(freqs, freqs[i], oct);

            double sum = 0.0;

            for (int j = 0, magsLength = mags.length; j < magsLength; j++) {
                sum += mags[j] * g[j];
            }

            smoothed[i] = sum;
        }

        // When every input magnitude is non-negative, each negative smoothed value is found with
        // ArraysUtils.indexOf and set to 0, so an all-boost curve does not dip below zero.
        if (Arrays.stream(mags).parallel().allMatch(value -> value >= 0.0)) {

            int[] indexes = Arrays.stream(smoothed)
                    .parallel()
                    .filter(value -> value < 0.0)
                    .mapToInt(value -> ArraysUtils.indexOf(smoothed, value))
                    .toArray();

            Arrays.stream(indexes)
                    .parallel()
                    .forEach(index -> smoothed[index] = 0.0);
        }

        return smoothed;
    }

    /**
     * The value of sigma grows with F, so higher frequencies are averaged over a wider span in Hz,
     * and a larger oct narrows it. With F=1000 and oct=3, sigma≈106.1 and sigSq≈22516, so a point
     * at 1100 Hz weighs exp(-0.444)≈0.641 before normalising. Dividing by the sum makes the
     * weights add up to 1.
     */
    private double[] gauss(double[] freqs, double F, int oct) {

        double sigma = F / oct / Math.PI;
        double sigSq = 2.0 * sigma * sigma;

        double[] g = Arrays.stream(freqs)
                .parallel()
                .map(freq -> StrictMath.pow(freq - F, 2.0) / sigSq)
                .map(operand -> StrictMath.exp(-operand))
                .toArray();

        double sum = Arrays.stream(g).parallel().sum();

        return Arrays.stream(g)
                .parallel()
                .map(operand -> operand / sum)
                .toArray();
    }

    /**
     * Edges are expressed in octaves from 1 kHz: 250 Hz gives log2(0.25) = -2 and 4000 Hz gives 2.
     * The correction factors serve directly as transition widths in octaves.
     */
    private void computeCoefficients() {

        B_lo = equalizerCustomFilterFacade.getBypassLowLimit();
        B_hi = equalizerCustomFilterFacade.getBypassHighLimit();

        double lowFrequency = equalizerCustomFilterFacade.getLowFrequency();
        double highFrequency = equalizerCustomFilterFacade.getHighFrequency();
        double lowEdgeCorrectionFactor = equalizerCustomFilterFacade.getLowEdgeCorrectionFactor();
        double highEdgeCorrectionFactor = equalizerCustomFilterFacade.getHighEdgeCorrectionFactor();

        F_lo = FastMath.log(2.0, lowFrequency / 1000.0);
        W_lo = lowEdgeCorrectionFactor;

        F_hi = FastMath.log(2.0, highFrequency / 1000.0);
        W_hi = highEdgeCorrectionFactor;
    }

    /**
     * Falls from 1 to 0 around the high limit, with 1 below F_hi - W_hi/2, 0.5 at F_hi and 0 above
     * F_hi + W_hi/2. With F_hi=2 (4 kHz) and W_hi=1, 2 kHz gives 1, 4 kHz gives 0.5 and 8 kHz
     * gives 0.
     */
    private double lowShelf(double frequency) {

        double f = FastMath.log(2.0, frequency / 1000.0);

        double dBGain = 1.0; // low pass gain in filter's band
        double mag = dBGain;

        if ((f > F_hi - W_hi / 2.0) && (f <= F_hi + W_hi / 2.0)) {
            mag = dBGain * (0.5 + 0.5 * StrictMath.cos(Math.PI * (-f + F_hi - W_hi / 2.0) / W_hi));
        } else if (f > F_hi + W_hi / 2.0) {
            mag = 0.0;
        }
        return mag;
    }

    /**
     * Mirror of lowShelf around the low limit: 0 below F_lo - W_lo/2, 0.5 at F_lo and 1 above F_lo
     * + W_lo/2.
     */
    private double highShelf(double frequency) {

        double f = FastMath.log(2.0, frequency / 1000.0);

        double dBGain = 1.0; // high pass gain in filter's band
        double mag = 0.0;

        if ((f > F_lo - W_lo / 2.0) && (f <= F_lo + W_lo / 2.0)) {
            mag = dBGain * (0.5 + 0.5 * StrictMath.cos(Math.PI * (f - F_lo - W_lo / 2.0) / W_lo));
        } else if (f > F_lo + W_lo / 2.0) {
            mag = dBGain;
        }
        return mag;
    }

    @Override
    public FunctionValue valueAt(double frequency) {

        EqualizerCustomFilterFacade equalizerCustomFilterFacade = getEqualizerCustomFilterFacade();
        EqualizerFacade equalizerFacade = equalizerCustomFilterFacade.getEqualizerFacade();

        double mag = 0.0;

        if (equalizerFacade.hasCustomFilter()) {

            // The values 0 and 32000 stand in for bypassed limits only to decide the band order
            // below; a bypassed side's shelf itself contributes a constant 1.
            double lowFrequency = B_lo ? 0.0 : equalizerCustomFilterFacade.getLowFrequency();
            double highFrequency = B_hi ? 32000.0 : equalizerCustomFilterFacade.getHighFrequency();

            mag = interpolator.valueAt(frequency);

            // In an ordinary band, inside both edges gives 1 + 1 - 1 = 1 and past either edge
            // gives 0. When the low limit lies above the high limit, the shelves are summed
            // without the -1: this gives 1 below the high edge and above the low edge, and 0
            // between them.
            if (lowFrequency <= highFrequency) {
                mag *= (B_hi ? 1.0 : lowShelf(frequency)) + (B_lo ? 1.0 : highShelf(frequency)) - 1.0;
            } else {
                mag *= (B_hi ? 1.0 : lowShelf(frequency)) + (B_lo ? 1.0 : highShelf(frequency));
            }
        }

        return new MagnitudeFunctionValue(frequency, mag);
    }

    @Override
    public void update() {

        // The EqualizerFunctionDefinition obtained for the same equalizer facade is then updated,
        // so the combined curve picks up this change.
        super.update();

        EqualizerFacade equalizerFacade = getEqualizerCustomFilterFacade().getEqualizerFacade();
        EqualizerFunctionDefinition equalizerFunctionDefinition = EqualizerFunctionDefinition.getInstance(equalizerFacade);

        equalizerFunctionDefinition.update();
    }

    public EqualizerCustomFilterFacade getEqualizerCustomFilterFacade() {
        return equalizerCustomFilterFacade;
    }
}
