/*
 * Pane holding two LED toggles, ASSIGN and TRIGGERS, that share one toggle group so a single mode
 * stays selected. init wires the group, labels both LEDs, starts in assign mode and lays them out
 * side by side. Callers switch modes with setAssignMode or setTriggersMode, and read the state
 * through the assign LED's selected property.
 */
package pro.alvetro.components.presentation.remotecontroller;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Pos;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.manager.GUIHelper;

public class RemoteControllerModeToggle extends RefsStackPane {

    private final ToggleGroup modeGroup;
    private final OnOffLed assignModeLed;
    private final OnOffLed triggerModeLed;

    public RemoteControllerModeToggle() {
        modeGroup = new ToggleGroup();
        assignModeLed = new OnOffLed(100, 25);
        triggerModeLed = new OnOffLed(100, 25);
        init();
    }

    private void init() {
        GUIHelper.setPrefWidth(this, 200);

        // Keep one mode selected at all times
        modeGroup.selectedToggleProperty().addListener((ChangeListener<Toggle>) (observable, oldValue, newValue) -> {
            // Clicking the LED that is already selected would leave the group empty; reselecting
            // the old toggle undoes that.
            if (newValue == null)
                modeGroup.selectToggle(oldValue);
        });

        assignModeLed.setToggleGroup(modeGroup);
        assignModeLed.removeStandardTextListener();
        assignModeLed.setShowText(true);
        assignModeLed.setText("ASSIGN");
        triggerModeLed.setToggleGroup(modeGroup);
        triggerModeLed.removeStandardTextListener();
        triggerModeLed.setShowText(true);
        triggerModeLed.setText("TRIGGERS");

        // Assign mode is selected only after both LEDs have joined the group, so it becomes the
        // starting mode.
        modeGroup.selectToggle(assignModeLed);

        HBox hBox = new HBox(assignModeLed, triggerModeLed);
        hBox.setAlignment(Pos.CENTER);
        getChildren().setAll(hBox);
    }

    public void setAssignMode() {
        modeGroup.selectToggle(assignModeLed);
    }

    public void setTriggersMode() {
        modeGroup.selectToggle(triggerModeLed);
    }

    /**
     * Because the two modes share one group, false here means triggers mode is active.
     */
    public ReadOnlyBooleanProperty assignMode() {
        return assignModeLed.selectedProperty();
    }

    public boolean isAssignMode() {
        return assignModeLed.isSelected();
    }
}
