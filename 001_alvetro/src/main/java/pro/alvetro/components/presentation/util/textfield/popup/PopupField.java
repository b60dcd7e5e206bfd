/*
 * Base popup editor: a ControlsFX PopOver whose only content is one fixed-size text field of type
 * T. Escape pressed anywhere in the popup hides it. Enter in the field runs the single handler set
 * through setOnAction and then hides the popup at once. Callers set the handler, show the popover,
 * and read the entry through getTextField.
 */
package pro.alvetro.components.presentation.util.textfield.popup;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.Region;
import javafx.util.Duration;

import org.controlsfx.control.PopOver;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.textfield.type.TextFieldWithValue;

public abstract class PopupField<T extends TextFieldWithValue> extends PopOver {
    private final T field;
    private EventHandler<ActionEvent> handler;

    public PopupField(T field) {
        this.field = field;
        this.field.setPrefColumnCount(5);
        this.field.setAlignment(Pos.CENTER_RIGHT);
        init();

    }

    private void init() {
        // Pref, min and max sizes all tie to 50 by 20, so the field keeps that size in any layout.
        field.setPrefWidth(50);
        field.setMinWidth(Region.USE_PREF_SIZE);
        field.setMaxWidth(Region.USE_PREF_SIZE);
        field.setPrefHeight(20);
        field.setMinHeight(Region.USE_PREF_SIZE);
        field.setMaxHeight(Region.USE_PREF_SIZE);

        setArrowSize(5);
        setArrowIndent(5);
        setCornerRadius(5);

        getRoot().setPadding(new Insets(2, 5, 2, 5));
        getRoot().getStylesheets().add(GUIHelper.UtilsStylesheet.POPUP_FIELD.getPath());

        setContentNode(field);

        getRoot().setOnKeyPressed(event -> {
            if (event.getCode().equals(KeyCode.ESCAPE)) {
                hide();
            }
        });

        field.setOnKeyPressed(event -> {
            if (event.getCode().equals(KeyCode.ENTER)) {
                // Consumed so the Enter press does not bubble to the root; the handler runs before
                // the hide, while the field still holds the entry.
                event.consume();
                action();
                hide(Duration.ZERO);
            }
        });

        // Runs on every showing, so animation is switched off each time the popover opens.
        setOnShowing(event -> setAnimated(false));

    }

    public void action() {
        if (handler != null) {
            handler.handle(new ActionEvent());
        }
    }

    public void setOnAction(EventHandler<ActionEvent> handler) {
        this.handler = handler;
    }

    public T getTextField() {
        return field;
    }

}
