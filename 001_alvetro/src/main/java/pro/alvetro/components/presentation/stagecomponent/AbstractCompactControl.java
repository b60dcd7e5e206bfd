/*
 * A fixed 200-pixel-wide row with a name label on the left and, on the right, a horizontal box
 * that starts with an on/off LED. The label is bound to an internal string property that starts as
 * "-" and is changed through setName. Subclasses reach the LED through getOnOffLed and can add
 * more controls to the right box.
 */
package pro.alvetro.components.presentation.stagecomponent;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.geometry.Insets;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;

import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;

public class AbstractCompactControl extends BorderPane {


    private StringProperty nameProperty;
    private OnOffLed onOffLed;
    private HBox rightHBox;
    private Label nameLabel;

    protected AbstractCompactControl(){

        // Setting min, preferred and max width to the same 200 pins the width, so layouts can
        // neither stretch nor shrink the control.
        setMinWidth(200);
        setPrefWidth(200);
        setMaxWidth(200);
        setPadding(new Insets(5));

        this.nameProperty = new SimpleStringProperty();
        nameProperty.setValue("-");
        nameLabel = new Label();
        nameLabel.textProperty().bind(nameProperty);

        onOffLed = new OnOffLed();
        onOffLed.setShowText(true);
        // The LED shows its text, but its standard click listener is removed, so a click no longer
        // goes through that listener.
        onOffLed.removeStandardClickListener();
        setLeft(nameLabel);
        rightHBox = new HBox(10);
        rightHBox.getChildren().add(onOffLed);
        setRight(rightHBox);
    }

    public void setName(String nameProperty){
        this.nameProperty.set(nameProperty);
    }

    protected OnOffLed getOnOffLed() {
        return onOffLed;
    }

    public HBox getRightHBox() {
        return rightHBox;
    }
}
