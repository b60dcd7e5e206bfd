/*
 * Shows a row of LEDs, one per ViewMode, that choose which block of sixteen matrix channels is
 * shown, and exposes that choice as a property. All LEDs share one ToggleGroup. A listener stops
 * the group from ending up with nothing selected, and a binding turns the selected LED's user data
 * back into a ViewMode. The constructor builds the LEDs in enum order and selects MASTER_16, so
 * the property starts at MASTER_16.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.led.matrix;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.geometry.Pos;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;

public class MasterFilterSelector extends RefsStackPane {

    /**
     * Bound to the group's selection in the constructor, so it changes only through the LEDs;
     * calling set on it while it is bound throws in JavaFX.
     */
    private final ReadOnlyObjectWrapper<ViewMode> selectedMode;
    private final ToggleGroup theGroup;
    private final HBox container;

    public MasterFilterSelector() {
        selectedMode = new ReadOnlyObjectWrapper<>();
        theGroup = new ToggleGroup();
        // keep one mode selected at all times
        theGroup.selectedToggleProperty().addListener((observable, oldValue, newValue) -> {
            if (Objects.isNull(newValue)) {
                // Clicking the LED that is already selected clears a ToggleGroup and reports null;
                // putting oldValue back keeps exactly one mode lit.
                theGroup.selectToggle(oldValue);
            }
        });
        // Recomputed on every selectedToggle change; with no toggle, or a toggle without user
        // data, it falls back to MASTER_16.
        selectedMode.bind(Bindings.createObjectBinding(() -> {
            Toggle selectedToggle = theGroup.getSelectedToggle();
            if (selectedToggle == null) {
                return ViewMode.MASTER_16;
            }
            Object selectedMode = selectedToggle.getUserData();
            if (selectedMode == null) {
                return ViewMode.MASTER_16;
            }
            // createLed stores a ViewMode as user data on every LED, so the cast holds for the
            // LEDs built here.
            return (ViewMode) selectedMode;
        }, theGroup.selectedToggleProperty()));

        container = new HBox();
        container.setAlignment(Pos.CENTER);
        getChildren().setAll(container);
        // Enum order gives the left-to-right order "1-16", "17-32", "33-49", "49-64".
        for (ViewMode viewMode : ViewMode.values()) {
            OnOffLed modeLed = createLed(viewMode);
            container.getChildren().add(modeLed);
            if (Objects.equals(viewMode, ViewMode.MASTER_16)) {
                // createLed has already put the LED into theGroup, so this selection goes through
                // the group and fires the binding.
                theGroup.selectToggle(modeLed);
            }
        }
    }

    private OnOffLed createLed(ViewMode viewMode) {
        OnOffLed led = new OnOffLed(45, 28);
        led.removeStandardTextListener();
        led.setShowText(true);
        led.setText(viewMode.getDescription());
        led.setToggleGroup(theGroup);
        // The binding reads this value back to turn the selected toggle into a ViewMode.
        led.setUserData(viewMode);
        return led;
    }

    public ReadOnlyObjectWrapper<ViewMode> selectedModeProperty() {
        return selectedMode;
    }

    public ViewMode getSelectedMode() {
        return selectedMode.get();
    }

    /**
     * from and to are zero-based inclusive channel indices, and description is the one-based
     * label; for example, MASTER_32 covers 16..31 and shows "17-32".
     */
    public enum ViewMode {

        MASTER_16(0, 15, "1-16"),
        MASTER_32(16, 31, "17-32"),
        MASTER_48(32, 47, "33-48"),
        MASTER_64(48, 63, "49-64");

        private final int from, to;
        private final String description;

        ViewMode(int from, int to, String description) {
            this.from = from;
            this.to = to;
            this.description = description;
        }

        public int getFrom() {
            return from;
        }

        public int getTo() {
            return to;
        }

        public String getDescription() {
            return description;
        }
    }
}
