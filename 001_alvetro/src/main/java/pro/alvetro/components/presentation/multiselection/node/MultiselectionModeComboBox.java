/*
 * Combo box that mirrors and edits the multiselection mode stored in the preferences. The
 * selection follows the preference property through a listener. A user's choice is written back to
 * the preferences after the modifier key event is reset, and OTHER is never offered or written.
 */
package pro.alvetro.components.presentation.multiselection.node;

import java.util.ArrayList;
import java.util.Arrays;

import javafx.scene.control.ComboBox;
import javafx.util.StringConverter;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.multiselection.MultiselectionMode;
import pro.alvetro.components.presentation.multiselection.modifier.MultiselectionModifierObserver;
import pro.alvetro.components.presentation.util.manager.GUIHelper;

/**
 * Combo box for choosing the multiselection mode stored in the preferences.
 *
 */
public class MultiselectionModeComboBox extends ComboBox<MultiselectionMode> {

    public MultiselectionModeComboBox() {
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.MULTISELECTION_MODE_CBOX);

        GUIHelper.setPrefWidth(this, 100d);

        // Copies into a mutable list because the list from Arrays.asList cannot have elements
        // removed; OTHER is dropped so it cannot be picked.
        final ArrayList<MultiselectionMode> list = new ArrayList<>(Arrays.asList(MultiselectionMode.values()));
        list.remove(MultiselectionMode.OTHER);
        getItems().setAll(list);

        // Shows "-" for null or OTHER, which covers a preference holding OTHER, since that value
        // is not in the item list; turning text back into a mode is not supported.
        setConverter(new StringConverter<MultiselectionMode>() {
            @Override
            public String toString(MultiselectionMode object) {
                return object == null || object == MultiselectionMode.OTHER ? "-" : object.getDescription();
            }

            @Override
            public MultiselectionMode fromString(String string) {
                return null;
            }
        });

        initListeners();
    }

    private void initListeners() {
        final AlvetroPreferencesFacade alvetroPreferencesFacade = AlvetroPreferencesFacade.getInstance();
        alvetroPreferencesFacade.multiselectionModeProperty().addListener(observable -> updateStatus());

        // Skips null and OTHER so that a mirrored OTHER selection is never written back. Before
        // the new mode is stored, the modifier key event is reset to the default END event, which
        // is always observed, so the reset always takes effect.
        setOnAction(event -> {
            final MultiselectionMode selectedItem = getSelectionModel().getSelectedItem();

            if (selectedItem != null && selectedItem != MultiselectionMode.OTHER) {
                MultiselectionModifierObserver.getInstance().setModifierKeyEvent(MultiselectionModifierObserver.DEFAULT_EVENT);
                AlvetroPreferencesFacade.getInstance().setMultiselectionMode(selectedItem);
            }
        });

        // Runs once at the end so the initial selection matches the stored preference before any
        // change event arrives.
        updateStatus();
    }

    /**
     * Reads the current preference each time rather than caching it, so the listener and the
     * initial call always select the latest stored mode.
     */
    private void updateStatus() {
        final AlvetroPreferencesFacade instance = AlvetroPreferencesFacade.getInstance();
        final MultiselectionMode multiselectionMode = instance.getMultiselectionMode();
        getSelectionModel().select(multiselectionMode);
    }

}
