/*
 * Offers a choice between "ALL VALUES" and "CUSTOM VALUE" as two LEDs in one toggle group,
 * starting on all values. A listener on the group keeps exactly one LED selected. The customLocked
 * flag disables the custom LED, makes setCustomMode a no-op and, if custom is selected when the
 * lock is set, switches back to all values. Callers watch the mode through customMode, which is
 * the custom LED's selected property.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.led;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Pos;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;

public class CustomValueSelector extends RefsStackPane {

    private static final double WIDTH_LED = 112.5, HEIGHT_LED = 25;

    private final ToggleGroup optionalGroup = new ToggleGroup();
    private final OnOffLed allValuesLed = new OnOffLed(WIDTH_LED, HEIGHT_LED);
    private final OnOffLed customLed = new OnOffLed(WIDTH_LED, HEIGHT_LED);
    /**
     * invalidated runs on each change of the lock, so setting it while custom is selected forces
     * all values mode at once.
     */
    private BooleanProperty customLocked = new SimpleBooleanProperty(){

        @Override
        protected void invalidated() {
            super.invalidated();
            if (isCustomLocked() && isCustomMode()) {
                setAllValuesMode();
            }
        }
    };

    public CustomValueSelector() {
        init();
    }

    private void init() {
        // keep one toggle always selected
        optionalGroup.selectedToggleProperty().addListener((ChangeListener) (observable, oldValue, newValue) -> {
            if (newValue==null) {
                optionalGroup.selectToggle((Toggle) oldValue);
            }
        });

        allValuesLed.setToggleGroup(optionalGroup);
        allValuesLed.removeStandardTextListener();
        allValuesLed.setShowText(true);
        allValuesLed.setText("ALL VALUES");

        customLed.setToggleGroup(optionalGroup);
        customLed.removeStandardTextListener();
        customLed.setShowText(true);
        customLed.setText("CUSTOM VALUE");
        // While the lock is set, the custom LED is disabled and cannot be clicked.
        customLed.disableProperty().bind(customLocked);

        optionalGroup.selectToggle(allValuesLed);

        HBox hBox = new HBox(allValuesLed,customLed);
        hBox.setAlignment(Pos.CENTER_RIGHT);


        getChildren().setAll(hBox);
    }

    public void setCustomMode() {
        // While locked, a request for custom mode is ignored and the current mode stays.
        if (isCustomLocked()) {
            return;
        }
        optionalGroup.selectToggle(customLed);
    }

    public void setAllValuesMode() {
        optionalGroup.selectToggle(allValuesLed);
    }

    public ReadOnlyBooleanProperty customMode() {
        return customLed.selectedProperty();
    }

    public boolean isCustomMode() {
        return customLed.isSelected();
    }

    public BooleanProperty customLockedProperty() {
        return  this.customLocked;
    }

    public boolean isCustomLocked() {
        return this.customLocked.get();
    }

    public void setCustomLocked(boolean customLocked) {
        this.customLocked.set(customLocked);
    }
}
