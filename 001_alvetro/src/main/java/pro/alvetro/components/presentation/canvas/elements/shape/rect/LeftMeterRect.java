/*
 * A rectangle that asks its fader, cast to MonoFader, to recompute the left meter just before
 * every draw, then paints as a plain DrawableRect.
 */
package pro.alvetro.components.presentation.canvas.elements.shape.rect;

import javafx.geometry.Rectangle2D;
import javafx.scene.canvas.GraphicsContext;

import pro.alvetro.components.presentation.canvas.skin.fader.MonoFader;

public class LeftMeterRect extends DrawableRect {
    public LeftMeterRect(double originalX, double originalY, double originalWidth, double originalHeight) {
        super(originalX, originalY, originalWidth, originalHeight);
    }

    public LeftMeterRect(Rectangle2D rectangle2D) {
        super(rectangle2D);
    }

    /**
     * Throws ClassCastException if this element's fader is not a MonoFader.
     */
    @Override
    protected void drawElement(GraphicsContext gc) {
        ((MonoFader) getFader()).computeMeterLeft();
        super.drawElement(gc);
    }
}
