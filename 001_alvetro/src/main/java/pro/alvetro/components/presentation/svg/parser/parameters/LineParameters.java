/*
 * A straight line segment described only by its end point.
 */
package pro.alvetro.components.presentation.svg.parser.parameters;

public class LineParameters extends DrawingParameters {

    public LineParameters(double endx, double endy) {
        super(endx, endy);
    }
}
