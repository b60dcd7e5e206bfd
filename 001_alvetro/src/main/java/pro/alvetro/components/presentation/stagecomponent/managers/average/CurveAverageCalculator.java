/*
 * Averages several measured curves on a shared logarithmic frequency grid. Each measurement
 * becomes a row of interpolators, one per value channel. A row is either built from the
 * measurement's points or passed in directly. getAveragedPoints samples every row at the same
 * frequencies and combines each channel with equal or coherence-derived weights. It returns a
 * frequency list followed by one averaged list per channel.
 */
package pro.alvetro.components.presentation.stagecomponent.managers.average;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pro.alvetro.components.presentation.measurement.Measurement;
import pro.alvetro.components.presentation.plot.interpolator.CurveInterpolator;
import pro.alvetro.components.presentation.plot.interpolator.LinearCurveInterpolator;
import pro.alvetro.domain.utils.ArraysUtils;

public class CurveAverageCalculator {

    /**
     * Bounds of the sampled band in Hz, also handed to every interpolator built here as its range.
     */
    public static final double MIN_RANGE = 10;
    public static final double MAX_RANGE = 32000;
    /**
     * Upper cap on grid points, however dense the inputs are.
     */
    private static final int SAMPLE_N = 1024;

    private final boolean weighted;
    private final CurveInterpolator[][] interpolators;
    private final int dimensions;
    private final int size;

    public CurveAverageCalculator(boolean weighted, Measurement...measurements) {
        this(weighted, Arrays.stream(measurements).map(m -> {
            List<List<Double>> points = m.getPoints();
            // We have special initialization for spectrum curves here
            // Magnitudes need to be initialized with -150 dB
            double[] outOfRanges;
            // Spectrum measurements get a single channel filled with -150 outside the range. Other
            // types get three channels filled with 0, 0 and 1, and the third is the one weighting
            // reads.
            switch (m.getMeasurementType()) {
                case SPECTRUM -> outOfRanges = new double[] {-150};
                default -> outOfRanges = new double[] {0, 0, 1};
            }
            int pointSize = outOfRanges.length;
            CurveInterpolator[] is = new CurveInterpolator[pointSize];
            // Row 0 of the points holds the shared x values, and channel i takes its y values from
            // row i + 1.
            double[] xValues = ArraysUtils.toDoubleArray(points.get(0));
            for (int i = 0; i < pointSize; i++) {
                double[] yValues = ArraysUtils.toDoubleArray(points.get(i + 1));
                double outOfRange = outOfRanges[i];
                LinearCurveInterpolator interpolator = new LinearCurveInterpolator(outOfRange, true, MIN_RANGE, MAX_RANGE);
                interpolator.setPoints(xValues, removeInvalidPoints(yValues));
                is[i] = interpolator;
            }
            return is;
        }).toArray(CurveInterpolator[][]::new));
    }

    public CurveAverageCalculator(boolean weighted, CurveInterpolator[]...is) {
        this.weighted = weighted;
        this.interpolators = is;
        this.dimensions = is.length > 0 ? is[0].length : 0;
        // The grid size is the largest first-channel sample count, capped at 1024. Inputs with 300
        // and 2000 points give 1024, inputs with 300 and 500 give 500, and no inputs give 0.
        this.size = Math.min(Arrays.stream(is).mapToInt(i -> i[0].getSize()).max().orElse(0), SAMPLE_N);
    }

    /**
     * Replaces, in place, every value at or above 900000 with 0 and returns the same array.
     */
    public static double[] removeInvalidPoints(double[] mags) {
        for (int i = 0; i < mags.length; i++) {
            if (mags[i] >= 9 * 100000)
                mags[i] = 0;
        }
        return mags;
    }


    public List<List<Double>> getAveragedPoints() {
        List<List<Double>> averagedPoints = new ArrayList<>();
        // With no channels the result is still two lists, both empty, so callers can read index 0
        // and 1.
        if ( dimensions == 0 ) {
            averagedPoints.add( new ArrayList<>() );
            averagedPoints.add( new ArrayList<>() );
            return averagedPoints;
        }

        double logMinRange = StrictMath.log10( MIN_RANGE );
        double logMaxRange = StrictMath.log10( MAX_RANGE );
        // Step in log10 space, so the grid runs from 10 Hz at i = 0 to 32000 Hz at i = size - 1.
        // For 1024 points it is about (4.505 - 1) / 1023 ≈ 0.00343 decades.
        double range = ( logMaxRange - logMinRange ) / (double) ( size - 1 );
        double[][] averages = new double[dimensions +1][size];
        for ( int i = 0; i < size; i++ ) {

            double frequency = (logMinRange + (range * i));
            double powFreq = StrictMath.pow(10, frequency);
            double[] avg = new double[dimensions];
            Arrays.fill( avg, 0 );
            double[] weights = new double[ interpolators.length ];
            // Weighted mode reads channel 2 of each row, so every row must hold at least three
            // interpolators. With several rows the weight is 100 raised to that value, so 1 weighs
            // 100 and 0.5 weighs 10. A single row uses the value itself.
            if ( weighted) {
                if ( interpolators.length == 1 )
                    weights[ 0 ] = interpolators[0][2].valueAt( powFreq );
                else
                    for ( int j = 0; j < interpolators.length; j++ ) {
                        var interpolator = interpolators[ j ];
                        weights[j] = StrictMath.pow(100, interpolator[2].valueAt(powFreq));
                    }
            } else {
                Arrays.fill( weights, 1 );
            }

            for (int j = 0; j < interpolators.length; j++) {
                var interpolator = interpolators[j];
                double weight = weights[j];
                for (int k = 0; k < interpolator.length; k++) {
                    avg[k] += interpolator[k].valueAt(powFreq) * weight;
                }
            }

            // A single row divides by 1, so its channels come out scaled by its own weight.
            // Several rows divide by the weight total, giving a weighted mean; two unweighted rows
            // at 2 and 4 give 3.
            double sum = interpolators.length == 1 ? 1 : Arrays.stream( weights ).sum();
            averages[0][i] = powFreq;

            for (int j = 0; j < avg.length; j++) {
                averages[j + 1][i] = avg[j] / sum;
            }
        }

        // List 0 holds the frequencies, and lists 1 to dimensions hold the averaged channels.
        for ( double[] average : averages ) {

            averagedPoints.add( ArraysUtils.toListOfDouble( average ) );
        }

        return averagedPoints;
    }
}
