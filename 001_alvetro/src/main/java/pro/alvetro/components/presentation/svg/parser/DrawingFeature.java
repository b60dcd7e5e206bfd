/*
 * Base type for one drawable piece of a parsed shape. It keeps the shape's parameters, which stay
 * null when the no-argument constructor is used, and subclasses paint themselves onto a canvas
 * GraphicsContext.
 */
package pro.alvetro.components.presentation.svg.parser;

import javafx.scene.canvas.GraphicsContext;

import pro.alvetro.components.presentation.svg.parser.parameters.DrawingParameters;

public abstract class DrawingFeature {

    protected final DrawingParameters parameters;

    public DrawingFeature() {
        this.parameters = null;
    }

    public DrawingFeature(DrawingParameters parameters) {
        this.parameters = parameters;
    }

    public DrawingParameters getParameters() {
        return parameters;
    }

    public abstract void drawFeature(GraphicsContext g2d);
}
