/*
 * Rows are turned into Complex values first. ifft then fills output, which get_as_complex returns
 * and which is null before ifft runs. Power-of-two lengths go to the Commons Math inverse
 * transform, whose STANDARD normalization divides by n. Other lengths are summed directly and
 * divided by n, so both paths give the same scale.
 */
package pro.alvetro.components.presentation.equalizer.transform;

import org.apache.commons.math3.complex.Complex;
import org.apache.commons.math3.transform.DftNormalization;
import org.apache.commons.math3.transform.FastFourierTransformer;
import org.apache.commons.math3.transform.TransformType;
import org.apache.commons.math3.util.ArithmeticUtils;

/**
 * Inverse discrete Fourier transform of a full spectrum given as [real, imaginary] rows, scaled by 1/n so
 * that it undoes DiscreteFourierTransform.
 */
public class InverseDiscreteFourierTransform {
    private final Complex[] spectrum;
    private Complex[] output;

    /**
     * Each row needs at least two entries; any entries after the first two are ignored.
     */
    public InverseDiscreteFourierTransform(double[][] complexSignal) {
        spectrum = new Complex[complexSignal.length];
        for (int i = 0; i < complexSignal.length; i++) {
            spectrum[i] = new Complex(complexSignal[i][0], complexSignal[i][1]);
        }
    }

    public void ifft() {
        int n = spectrum.length;
        // A length of zero is not a power of two, so the direct loop runs and leaves output empty.
        if (ArithmeticUtils.isPowerOfTwo(n)) {
            output = new FastFourierTransformer(DftNormalization.STANDARD).transform(spectrum, TransformType.INVERSE);
            return;
        }
        output = new Complex[n];
        for (int t = 0; t < n; t++) {
            double re = 0;
            double im = 0;
            for (int k = 0; k < n; k++) {
                // The angle is positive, the opposite sign to the forward transform.
                double angle = 2 * Math.PI * k * t / n;
                double cos = Math.cos(angle);
                double sin = Math.sin(angle);
                // This is the complex product of spectrum[k] and e^(i·angle). Example: n = 3 with
                // only bin 0 equal to [3, 0] gives 1 + 0i at every t.
                re += spectrum[k].getReal() * cos - spectrum[k].getImaginary() * sin;
                im += spectrum[k].getReal() * sin + spectrum[k].getImaginary() * cos;
            }
            output[t] = new Complex(re / n, im / n);
        }
    }

    public Complex[] get_as_complex() {
        return output;
    }
}
