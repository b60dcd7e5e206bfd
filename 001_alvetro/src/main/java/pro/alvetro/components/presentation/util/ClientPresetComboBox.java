package pro.alvetro.components.presentation.util;

import javafx.beans.property.StringProperty;
import javafx.collections.ListChangeListener;
import javafx.scene.control.ComboBox;
import javafx.util.StringConverter;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.preset.client.ClientPreset;
import pro.alvetro.components.preset.client.ClientPresetHelper;
import pro.alvetro.components.preset.client.ClientPresetItems;

/**
 * ComboBox control for client presets.
 */
public class ClientPresetComboBox extends ComboBox<ClientPreset> {

    private final AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();

    /**
     * Constructor.
     */
    public ClientPresetComboBox() {
        init();
    }

    /**
     * Set list of presets as comboBox items,
     * save or delete presets when the item list changes,
     * select current preset from the preferences.
     */
    private void init() {
        //Combobox set preset items.
        ClientPresetItems presetItems = ClientPresetHelper.getInstance().getPresetItems();
        // The default preset is put first, so index 0, which is selected after a removal, is the
        // default.
        presetItems.getClientPresets().add(0, ClientPresetHelper.DEFAULT_CLIENT_PRESET);
        getItems().setAll(presetItems.getClientPresets());

        //Getting a changes in list to perform save or delete operation.
        getItems().addListener(new ListChangeListener<ClientPreset>() {
            @Override
            public void onChanged(Change<? extends ClientPreset> c) {
                while (c.next()) {
                    if (c.wasAdded()) {
                        // Each added preset is saved and then selected, so after adding several
                        // presets the last one is selected.
                        for (ClientPreset p : c.getAddedSubList()) {
                            savePreset(p);
                            getSelectionModel().select(p);
                        }
                    } else if (c.wasRemoved()) {
                        for (ClientPreset p : c.getRemoved()) {
                            deletePreset(p);
                            // After a removal the selection falls back to index 0, the default
                            // preset.
                            getSelectionModel().select(0);
                        }
                    }
                }
            }
        });

        //Set current combobox preset.
        StringProperty currentPresetProperty = preferencesFacade.currentClientPresetProperty();
        // An empty name means there is no current preset, so the first item is selected. If no
        // preset name matches, nothing is selected.
        if (!currentPresetProperty.get().equals("")) {
            for (ClientPreset preset : presetItems.getClientPresets()) {
                if (preset.getPresetName().equals(currentPresetProperty.get())) {
                    getSelectionModel().select(preset);
                    break;
                }
            }
        } else {
            getSelectionModel().selectFirst();
        }

        //Show preset names.
        setConverter(new StringConverter<ClientPreset>() {
            @Override
            public String toString(ClientPreset preset) {
                // Only preset names are shown. fromString returns null because the text is never
                // turned back into a preset.
                return preset.getPresetName();
            }

            @Override
            public ClientPreset fromString(String string) {
                return null;
            }
        });
    }

    /**
     * Save new client preset and make it the current one.
     */
    private void savePreset(ClientPreset preset) {
        // The name becomes current only when the helper reports success. A failure is only
        // printed.
        if (ClientPresetHelper.getInstance().savePreset(preset))
            preferencesFacade.setCurrentClientPreset(preset.getPresetName());
        else
            System.out.println(this + "Something went wrong while saving the preset.");
    }

    /**
     * Delete existing client preset, clearing the current one if it was deleted.
     */
    private void deletePreset(ClientPreset preset) {
        if (ClientPresetHelper.getInstance().deletePreset(preset)) {
            // The current name is cleared only when the deleted preset was the current one.
            if (preferencesFacade.getCurrentClientPreset().equals(preset.getPresetName()))
                preferencesFacade.setCurrentClientPreset("");
        } else
            System.out.println(this + "Something went wrong while deleting the preset.");
    }
}
