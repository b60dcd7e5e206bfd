/*
 * A combo box of Prodigy sync sources, 225 wide, that shows each source by its description. It
 * shows a prompt until a source is chosen, and it wraps selection reads and writes in typed
 * methods.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.combobox;

import javafx.scene.control.ComboBox;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;

public class ConfiguratorSyncSourceCmb extends ComboBox<ProdigyData.SyncSource> {

    public ConfiguratorSyncSourceCmb() {
        super();
        this.init();
    }

    private void init() {
        GUIHelper.setPrefWidth(this, 225);

        this.setConverter(new StringConverter<>() {
            @Override
            public String toString(ProdigyData.SyncSource object) {
                // The source must be non-null, since getDescription is called on it directly.
                return object.getDescription();
            }

            @Override
            public ProdigyData.SyncSource fromString(String s) {
                return null;
            }
        });

        // This prompt stands in for an item while no source is selected.
        this.setPromptText("Select Source");
    }

    /**
     * Returns null while no source is selected.
     */
    public ProdigyData.SyncSource getSelectedSource() {
        return this.getSelectionModel().getSelectedItem();
    }

    public void setSelectedSource(ProdigyData.SyncSource source) {
        this.getSelectionModel().select(source);
    }
}
