/*
 * Holds the three equal-length arrays that HilbertTransform builds from its inverse FFT (real
 * parts, imaginary parts and their negations), and hands back the stored arrays themselves rather
 * than copies.
 */
package pro.alvetro.components.presentation.equalizer.transform;

public class HilbertOutput {
    private final double[] reals;
    private final double[] imaginaries;
    private final double[] negativeImaginaries;

    /**
     * Package-private, so only code in this package, such as HilbertTransform, can build one.
     */
    HilbertOutput(double[] reals, double[] imaginaries, double[] negativeImaginaries) {
        this.reals = reals;
        this.imaginaries = imaginaries;
        this.negativeImaginaries = negativeImaginaries;
    }

    public double[] getReals() {
        return reals;
    }

    public double[] getImaginaries() {
        return imaginaries;
    }

    public double[] getNegativeImaginaries() {
        return negativeImaginaries;
    }
}
