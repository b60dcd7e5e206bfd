/*
 * A rectangle that asks its fader, cast to StereoFader, to recompute the right meter just before
 * every draw, then paints as a plain DrawableRect.
 */
package pro.alvetro.components.presentation.canvas.elements.shape.rect;

import javafx.geometry.Rectangle2D;
import javafx.scene.canvas.GraphicsContext;

import pro.alvetro.components.presentation.canvas.skin.fader.StereoFader;

public class RightMeterRect extends DrawableRect {
    public RightMeterRect(double originalX, double originalY, double originalWidth, double originalHeight) {
        super(originalX, originalY, originalWidth, originalHeight);
    }

    public RightMeterRect(Rectangle2D rectangle2D) {
        super(rectangle2D);
    }

    /**
     * Throws ClassCastException if this element's fader is not a StereoFader.
     */
    @Override
    protected void drawElement(GraphicsContext gc) {
        ((StereoFader) getFader()).computeMeterRight();
        super.drawElement(gc);
    }
}
