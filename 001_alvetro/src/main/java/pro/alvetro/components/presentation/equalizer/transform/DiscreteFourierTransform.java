package pro.alvetro.components.presentation.equalizer.transform;

import org.apache.commons.math3.complex.Complex;
import org.apache.commons.math3.transform.DftNormalization;
import org.apache.commons.math3.transform.FastFourierTransformer;
import org.apache.commons.math3.transform.TransformType;
import org.apache.commons.math3.util.ArithmeticUtils;

/**
 * Discrete Fourier transform of a real signal. A power-of-two length goes through the fast transform;
 * any other length is summed directly.
 */
public class DiscreteFourierTransform {
    private final double[] signal;
    private Complex[] output;

    public DiscreteFourierTransform(double[] signal) {
        this.signal = signal;
    }

    public void fft() {
        int n = signal.length;
        if (ArithmeticUtils.isPowerOfTwo(n)) {
            output = new FastFourierTransformer(DftNormalization.STANDARD).transform(signal, TransformType.FORWARD);
            return;
        }
        output = new Complex[n];
        for (int k = 0; k < n; k++) {
            double re = 0;
            double im = 0;
            for (int t = 0; t < n; t++) {
                double angle = -2 * Math.PI * k * t / n;
                re += signal[t] * Math.cos(angle);
                im += signal[t] * Math.sin(angle);
            }
            output[k] = new Complex(re, im);
        }
    }

    /**
     * One [real, imaginary] row per bin: every bin, or with onlyPositive only bins 0 to n/2.
     */
    public double[][] returnFull(boolean onlyPositive) {
        int bins = onlyPositive ? output.length / 2 + 1 : output.length;
        double[][] full = new double[bins][2];
        for (int i = 0; i < bins; i++) {
            full[i][0] = output[i].getReal();
            full[i][1] = output[i].getImaginary();
        }
        return full;
    }
}
