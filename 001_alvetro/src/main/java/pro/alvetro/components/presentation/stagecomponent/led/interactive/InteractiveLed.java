/*
 * Rectangular lamp with slightly rounded corners that defaults to a 22×22 square.
 */
package pro.alvetro.components.presentation.stagecomponent.led.interactive;

import javafx.scene.shape.Rectangle;

import pro.alvetro.components.presentation.stagecomponent.led.Led;

public abstract class InteractiveLed extends Led<Rectangle> {
    public InteractiveLed() {
        this(22);
    }

    /**
     * The square form leaves the pane's preferred size computed from the shape, while the
     * width/height form binds it.
     */
    public InteractiveLed(double size) {
        super(new Rectangle(size, size));
        Rectangle rectangle = getLedShape();
        rectangle.setArcHeight(2);
        rectangle.setArcWidth(2);

    }

    public InteractiveLed(double width, double height) {
        super(new Rectangle(width, height));
        Rectangle rectangle = getLedShape();
        rectangle.setArcHeight(2);
        rectangle.setArcWidth(2);
        // From here on, the pane's preferred width and height follow the rectangle, so
        // setRectWidth and setRectHeight resize the pane as well.
        bindSize();
    }

    public void setRectWidth(double width) {
        getLedShape().setWidth(width);
    }

    public void setRectHeight(double height) {
        getLedShape().setHeight(height);
    }

    /**
     * Once bound, the preferred size can no longer be set directly on the pane.
     */
    private void bindSize() {
        Rectangle rectangle = getLedShape();
        prefWidthProperty().bind(rectangle.widthProperty());
        prefHeightProperty().bind(rectangle.heightProperty());
    }
}
