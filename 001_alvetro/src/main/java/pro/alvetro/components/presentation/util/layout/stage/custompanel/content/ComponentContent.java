/*
 * Wraps an arbitrary node in a panel child whose background and foreground rectangles are each 8
 * pixels wider and taller than the node's local bounds, leaving a 4-pixel margin around it. Both
 * rectangles follow the node's bounds through bindings. The background builder also binds the
 * node's layout position so the node stays centred inside that margin. The superclass constructor
 * calls both builders, so they work only from their arguments.
 */
package pro.alvetro.components.presentation.util.layout.stage.custompanel.content;

import static javafx.beans.binding.Bindings.createDoubleBinding;

import javafx.beans.binding.DoubleBinding;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.shape.Rectangle;

import pro.alvetro.components.presentation.util.layout.stage.custompanel.CustomPanelChildStageContent;
import pro.alvetro.domain.FX.modelFX.CustomPanelChildFX;

public class ComponentContent extends CustomPanelContent<Node> {

    public ComponentContent(CustomPanelChildStageContent customPanelChildStageContent,
                            CustomPanelChildFX customPanelChildFX,
                            Node content) {
        super(customPanelChildStageContent, customPanelChildFX, content);
    }

    @Override
    protected Rectangle buildBackgroundRectangle(CustomPanelChildFX customPanelChildFX, Node content) {
        // These two properties mirror the content's local-bounds width and height and are
        // recomputed whenever boundsInLocal changes, so a resized node reshapes its frame.
        DoubleProperty widthProperty = new SimpleDoubleProperty();
        DoubleProperty heightProperty = new SimpleDoubleProperty();

        widthProperty.bind(createDoubleBinding(() -> {
            Bounds bounds = content.getBoundsInLocal();
            return bounds.getWidth();
        }, content.boundsInLocalProperty()));
        heightProperty.bind(createDoubleBinding(() -> {
            Bounds bounds = content.getBoundsInLocal();
            return bounds.getHeight();
        }, content.boundsInLocalProperty()));

        // Adding 8 gives 4 pixels on each side: a 100 by 20 node yields a 108 by 28 rectangle.
        DoubleBinding rectangleWidth = widthProperty.add(8);
        DoubleBinding rectangleHeight = heightProperty.add(8);

        Rectangle rectangle = new Rectangle(rectangleWidth.get(), rectangleHeight.get());
        // Unmanaged, so the stack pane's layout neither resizes nor moves the rectangle; its size
        // comes only from the bindings below.
        rectangle.setManaged(false);
        rectangle.widthProperty().bind(rectangleWidth);
        rectangle.heightProperty().bind(rectangleHeight);
        // The largest possible view order draws the background behind both the content and the
        // foreground rectangle.
        rectangle.setViewOrder(Double.MAX_VALUE);

        styleBackgroundRectangle(customPanelChildFX, rectangle);

        // Centres the node inside the padded rectangle: for a 100-wide node the offset is 108 / 2
        // - 100 / 2 = 4. Listing only widthProperty as a dependency is enough, because
        // rectangleWidth is derived from it.
        content.layoutXProperty().bind(createDoubleBinding(() -> (rectangleWidth.get() / 2) - (widthProperty.get() / 2), widthProperty));
        content.layoutYProperty().bind(createDoubleBinding(() -> (rectangleHeight.get() / 2) - (heightProperty.get() / 2), heightProperty));

        return rectangle;
    }


    @Override
    protected Rectangle buildForegroundRectangle(CustomPanelChildFX customPanelChildFX, Node content) {
        DoubleProperty widthProperty = new SimpleDoubleProperty();
        DoubleProperty heightProperty = new SimpleDoubleProperty();

        widthProperty.bind(createDoubleBinding(() -> {
            Bounds bounds = content.getBoundsInLocal();
            return bounds.getWidth();
        }, content.boundsInLocalProperty()));
        heightProperty.bind(createDoubleBinding(() -> {
            Bounds bounds = content.getBoundsInLocal();
            return bounds.getHeight();
        }, content.boundsInLocalProperty()));

        DoubleBinding rectangleWidth = widthProperty.add(8);
        DoubleBinding rectangleHeight = heightProperty.add(8);

        Rectangle rectangle = new Rectangle(rectangleWidth.get(), rectangleHeight.get());
        rectangle.setManaged(false);
        // Mouse transparent so presses pass through this overlay to the content beneath.
        rectangle.setMouseTransparent(true);
        rectangle.widthProperty().bind(rectangleWidth);
        rectangle.heightProperty().bind(rectangleHeight);
        // A very low view order draws this overlay above the content, so the selection tint covers
        // it.
        rectangle.setViewOrder(-1e6);

        styleForegroundRectangle(customPanelChildFX, rectangle);

        return rectangle;
    }

}
