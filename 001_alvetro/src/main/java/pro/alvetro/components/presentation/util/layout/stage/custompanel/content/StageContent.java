/*
 * Wraps a child stage's content in a panel child whose background and foreground rectangles are
 * exactly the size of the content's local bounds, with no margin. Both rectangles follow those
 * bounds through bindings. The content's position is left alone, because this class makes no
 * layout binding. Both builders run inside the superclass constructor and use only their
 * arguments.
 */
package pro.alvetro.components.presentation.util.layout.stage.custompanel.content;

import static javafx.beans.binding.Bindings.createDoubleBinding;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.geometry.Bounds;
import javafx.scene.shape.Rectangle;

import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.util.layout.stage.custompanel.CustomPanelChildStageContent;
import pro.alvetro.domain.FX.modelFX.CustomPanelChildFX;

public class StageContent extends CustomPanelContent<ChildStageContent<?>> {

    public StageContent(CustomPanelChildStageContent customPanelChildStageContent, CustomPanelChildFX customPanelChildFX, ChildStageContent<?> childStageContent) {
        super(customPanelChildStageContent, customPanelChildFX, childStageContent);
    }

    @Override
    protected Rectangle buildBackgroundRectangle(CustomPanelChildFX customPanelChildFX, ChildStageContent<?> content) {
        // These two properties mirror the content's local-bounds width and height and are
        // recomputed whenever boundsInLocal changes.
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

        // Sized exactly to the content, so a 300 by 200 content gets a 300 by 200 rectangle and
        // the border stroke is centred on the content's edge.
        Rectangle rectangle = new Rectangle(widthProperty.get(), heightProperty.get());
        // Unmanaged, so only the bindings below set its size and the stack pane does not lay it
        // out.
        rectangle.setManaged(false);
        rectangle.widthProperty().bind(widthProperty);
        rectangle.heightProperty().bind(heightProperty);
        // The largest view order keeps the background behind the content and the overlay.
        rectangle.setViewOrder(Double.MAX_VALUE);

        styleBackgroundRectangle(customPanelChildFX, rectangle);

        return rectangle;
    }


    @Override
    protected Rectangle buildForegroundRectangle(CustomPanelChildFX customPanelChildFX, ChildStageContent<?> content) {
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

        Rectangle rectangle = new Rectangle(widthProperty.get(), heightProperty.get());
        rectangle.setManaged(false);
        // Mouse transparent so presses pass through to the stage content beneath.
        rectangle.setMouseTransparent(true);
        rectangle.widthProperty().bind(widthProperty);
        rectangle.heightProperty().bind(heightProperty);
        // A very low view order draws this overlay above the content, so the selection tint covers
        // it.
        rectangle.setViewOrder(-1e6);

        styleForegroundRectangle(customPanelChildFX, rectangle);

        return rectangle;
    }
}
