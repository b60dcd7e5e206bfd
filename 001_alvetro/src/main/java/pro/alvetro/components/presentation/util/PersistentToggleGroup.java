package pro.alvetro.components.presentation.util;

import javafx.collections.ListChangeListener;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.MouseEvent;

/**
 * Extended {@link ToggleGroup} maintain the non toggling state of toggles. This means that once a toggle
 * is selected it can only be switched of through another toggle
 */
public class PersistentToggleGroup extends ToggleGroup {

    /**
     * Constructor
     */
    public PersistentToggleGroup() {

        // listen for added toggles
        getToggles().addListener((ListChangeListener<Toggle>) c -> {
            // Every added toggle is cast to ToggleButton, so adding another Toggle type throws
            // ClassCastException.
            while (c.next()) {

                // add select on added toggles
                for (Toggle addedToggle : c.getAddedSubList()) {

                    // intercept selection change of that toggle
                    ((ToggleButton) addedToggle).addEventFilter(MouseEvent.MOUSE_RELEASED, mouseEvent -> {

                        // if selected, block this event, because this is the non changing click on this toggling
                        // allow other clicks on other toggles in the list
                        if (addedToggle.equals(getSelectedToggle())) {
                            // Consuming the release keeps the selected toggle selected; clicks on
                            // unselected toggles still pass through.
                            mouseEvent.consume();
                        }
                    });
                }
            }
        });
    }
}
