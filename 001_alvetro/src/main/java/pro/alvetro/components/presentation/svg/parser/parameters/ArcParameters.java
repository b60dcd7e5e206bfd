/*
 * Holds an elliptical arc as a centre, x and y radii, a start angle theta1, a sweep deltaTheta and
 * a rotation.
 */
package pro.alvetro.components.presentation.svg.parser.parameters;

public class ArcParameters extends DrawingParameters {
    public final double cx;
    public final double cy;
    public final double rx;
    public final double ry;
    public final double theta1;
    public final double deltaTheta;
    public final double rotation;

    public ArcParameters(double cx, double cy, double rx, double ry, double theta1, double deltaTheta, double rotation) {
        // The inherited end point is fixed at 0,0, so the arc's extent is carried only by its own
        // fields.
        super(0, 0);
        this.cx = cx;
        this.cy = cy;
        this.rx = rx;
        this.ry = ry;
        this.theta1 = theta1;
        this.deltaTheta = deltaTheta;
        this.rotation = rotation;
    }
}
