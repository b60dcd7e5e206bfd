/*
 * Clickable status badge: a 22×20 rectangle with the text "MS" stacked on top. Subclasses handle
 * clicks through onMouseClicked, and opacity follows the disabled state.
 */
package pro.alvetro.components.presentation.util;

import javafx.beans.binding.Bindings;
import javafx.scene.Group;
import javafx.scene.layout.StackPane;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Text;

import pro.alvetro.components.presentation.util.manager.GUIHelper;

public abstract class StatusIndicator extends Group {

    private final Rectangle rectangle = new Rectangle(22, 20);
    private final Text text;

    public StatusIndicator() {
        GUIHelper.addStyleClass(rectangle, GUIHelper.AlvetroStyleClass.STATUS_INDICATOR_RECT);

        text = new Text("MS");
        GUIHelper.addStyleClass(text, GUIHelper.AlvetroStyleClass.STATUS_INDICATOR_TEXT);

        getChildren().addAll(new StackPane(rectangle, text));

        setOnMouseClicked(event -> onMouseClicked());

        // Opacity is bound, so it stays at 0.3 while disabled and 1.0 otherwise; setting it
        // directly would fail while the binding holds.
        opacityProperty().bind(Bindings.createDoubleBinding(() -> isDisable() ? 0.3 : 1.0, disableProperty()));
    }

    public abstract void onMouseClicked();

    protected Text getText() {
        return text;
    }

    public Rectangle getRectangle() {
        return rectangle;
    }
}
