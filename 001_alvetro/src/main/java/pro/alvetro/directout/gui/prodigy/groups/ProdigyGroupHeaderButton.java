/*
 * Abstract header control that wraps a small button in a Group. Subclasses supply the click
 * handler through setAction, which runs it only for primary-button clicks. They also share the
 * protected toggle flag, which starts false.
 */
package pro.alvetro.directout.gui.prodigy.groups;

import javafx.event.EventHandler;
import javafx.scene.Group;
import javafx.scene.control.Button;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;

public abstract class ProdigyGroupHeaderButton extends Group {

  private final Button button;

  protected boolean toggle;

  public ProdigyGroupHeaderButton(String text) {

    button = new Button(text);
    button.setFocusTraversable(false);
    button.setFont(FontManager.getFont(10.0));
    // Inside a Group the layout bounds include the rotation, so the 48 by 19 button takes up a
    // 19-wide, 48-tall slot.
    button.setRotate(90.0);
    button.setStyle("-fx-background-insets: 0;");

    GUIHelper.setPrefSize(button, 48.0, 19.0);
    getChildren().setAll(button);

    toggle = false;

  }

  protected void setAction(EventHandler<MouseEvent> action) {

    button.setOnMouseClicked(mouseEvent -> {

      // Secondary and middle clicks are ignored.
      if (mouseEvent.getButton().equals(MouseButton.PRIMARY)) {

        action.handle(mouseEvent);

      }

    });

  }

}
