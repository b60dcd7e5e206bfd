/*
 * Abstract header button for a group column: a 48 by 19 button rotated 90 degrees inside a Group,
 * so the Group's bounds follow the rotated shape. Subclasses supply the click handler through
 * setAction and may track state in toggle, which starts false.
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
  protected boolean toggle;

  private final Button button;

  public ProdigyGroupHeaderButton(String text) {
    button = new Button(text);

    button.setFocusTraversable(false);
    button.setFont(FontManager.getFont(10));
    button.setRotate(90);

    button.setStyle("-fx-background-insets: 0;");
    GUIHelper.setPrefSize(button, 48, 19);

    getChildren().setAll(button);

    toggle = false;
  }

  protected void setAction(final EventHandler<MouseEvent> action) {
    button.setOnMouseClicked(event -> {
      // Only primary-button clicks reach the handler; right and middle clicks are ignored.
      if(event.getButton().equals(MouseButton.PRIMARY)) {
        action.handle(event);
      }
    });
  }

  public Button getButton() {
    return button;
  }
}
