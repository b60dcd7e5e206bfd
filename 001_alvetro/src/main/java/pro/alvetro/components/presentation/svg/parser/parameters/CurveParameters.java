package pro.alvetro.components.presentation.svg.parser.parameters;

public class CurveParameters extends DrawingParameters {

    // first control point x
    public final double cx1;
    // first control point y
    public final double cy1;
    // second control point x
    public final double cx2;
    // second control point y
    public final double cy2;

    public CurveParameters(double x1, double y1, double x2, double y2, double x3, double y3) {
        // The last point is the curve's end point. The earlier points are control points.
        super(x3, y3);
        this.cx1 = x1;
        this.cy1 = y1;
        this.cx2 = x2;
        this.cy2 = y2;
    }

    public CurveParameters(double x1, double y1, double x2, double y2) {
        // For (1, 2, 5, 6) this gives cx1=1, cy1=2, the second control point at (0, 0), and the
        // end at (5, 6).
        this(x1, y1, 0, 0, x2, y2);
    }
}
