/*
 * Mutable pair of public x and y doubles; the no-argument constructor starts the point at (0, 0).
 */
package pro.alvetro.components.presentation.plot.curve;

public class CurvePoint {

    public double x;

    public double y;

    public CurvePoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public CurvePoint() {
        this(0, 0);
    }

}
