/*
 * Builds the analytic signal of the input when the object is constructed. It takes the forward
 * FFT, weights each spectrum row by h so that positive frequencies are doubled and negative ones
 * zeroed, then inverts the result. The complex output is split into real, imaginary and negated
 * imaginary arrays and kept for getOutput.
 */
package pro.alvetro.components.presentation.equalizer.transform;

import java.util.Arrays;

import org.apache.commons.math3.complex.Complex;

public class HilbertTransform {
    private final double[] signal;
    private final double[] h;
    private HilbertOutput output;

    public HilbertTransform(double[] s){
        this.signal = s;
        h = new double[s.length];
        Arrays.fill(h,0);
        // fillH must run before transform, which reads h, and it needs a non-empty signal because
        // h[0] is written unconditionally.
        this.fillH();
        this.transform();
    }

    /**
     * Builds the weight vector. For length 4 it is [1,2,1,0], keeping the Nyquist bin at 1. For
     * length 5 it is [1,2,2,0,0]. Unset entries stay 0.
     */
    private void fillH(){
        h[0] = 1;
        if (h.length % 2 == 0){
            for(int i = 1; i < h.length/2; i++){
                h[i] = 2;
            }
            h[h.length/2] = 1;
        } else {
            for(int i = 1; i < (h.length + 1)/2; i++) {
                h[i] = 2;
            }
        }
    }

    private void transform(){
        DiscreteFourierTransform dft = new DiscreteFourierTransform(signal);
        dft.fft();
        double[][] dftOut = dft.returnFull(false);
        //modify
        double[][] modOut = new double[dftOut.length][dftOut[0].length];

        // Column 0 and column 1 of each row are scaled by the same weight, so row i's complex
        // value is multiplied by h[i].
        for(int i = 0; i < modOut.length; i++){
            modOut[i][0] = dftOut[i][0]*h[i];
            modOut[i][1] = dftOut[i][1]*h[i];
        }
        InverseDiscreteFourierTransform idft = new InverseDiscreteFourierTransform(modOut);
        idft.ifft();
        Complex[] output = idft.get_as_complex();
        double[] r = new double[output.length];
        double[] im = new double[output.length];
        double[] nim = new double[output.length];

        for(int i = 0; i < output.length; i++){
            Complex complex = output[i];
            r[i] = complex.getReal();
            im[i] = complex.getImaginary();
            // The negated imaginary part is stored alongside, so callers get both signs without
            // recomputing.
            nim[i] = -complex.getImaginary();
        }
        this.output = new HilbertOutput(r, im, nim);
    }

    public HilbertOutput getOutput() {
        return output;
    }
}
