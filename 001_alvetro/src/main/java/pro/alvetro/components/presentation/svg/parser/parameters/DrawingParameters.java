/*
 * Common base for drawing commands, holding the end point that each command reaches.
 */
package pro.alvetro.components.presentation.svg.parser.parameters;

public abstract class DrawingParameters {

    public final double endx;
    public final double endy;

    public DrawingParameters(double endx, double endy) {
        this.endx = endx;
        this.endy = endy;
    }
}
