/*
 * Variant of the LED helpers for XT racks, with the box field fixed to HBox. The LED sits above
 * its caption in a centered column.
 */
package pro.alvetro.directout.utils.rack;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;

import pro.alvetro.components.presentation.canvas.skin.rack.RackSkin;
import pro.alvetro.components.presentation.stagecomponent.led.readonly.ReadOnlyLed;
import pro.alvetro.components.presentation.util.manager.GUIHelper;

public abstract class AndiamoXTAbstractRack<S extends RackSkin> extends AndiamoAbstractRack<S, HBox> {


  public AndiamoXTAbstractRack(S skin) {
    super(skin);
  }

  /**
   * Narrows the return type to VBox, so callers in XT subclasses can use VBox methods directly.
   */
  @Override
  protected VBox createLedBox(String labelText, ReadOnlyLed led) {
    VBox box = new VBox(2.0);
    box.getChildren().add(led);
    Text text = new Text(labelText);
    text.setTextAlignment(TextAlignment.CENTER);
    // Text wider than 40 wraps onto further centered lines below the LED instead of widening the
    // column.
    text.setWrappingWidth(40);
    GUIHelper.addStyleClass(text,GUIHelper.AlvetroStyleClass.RACK_LABEL);
    box.getChildren().add(text);
    box.setAlignment(Pos.CENTER);
    return box;
  }

  /**
   * Unlike the base version, the Label is added directly with no StackPane. The column's center
   * alignment positions it under the LED.
   */
  @Override
  protected VBox createLedBox(Label label, ReadOnlyLed led) {
    VBox box = new VBox(2.0);
    box.getChildren().add(led);

    GUIHelper.addStyleClass(label,GUIHelper.AlvetroStyleClass.RACK_LABEL);
    box.getChildren().add(label);
    box.setAlignment(Pos.CENTER);
    return box;
  }

}
