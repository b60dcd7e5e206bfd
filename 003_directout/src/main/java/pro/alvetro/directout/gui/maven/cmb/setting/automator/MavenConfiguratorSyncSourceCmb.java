/*
 * Plain combo box for choosing a sync source, shown by its description, with a fixed width and
 * prompt text. Unlike the slot combo boxes it is not linked to a device or facade. No items are
 * added here, so the list stays empty until a caller sets them, and the choice is read and written
 * through getSelectedSource and setSelectedSource.
 */
package pro.alvetro.directout.gui.maven.cmb.setting.automator;

import javafx.scene.control.ComboBox;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.maven.MavenData.SyncSource;

public class MavenConfiguratorSyncSourceCmb extends ComboBox<SyncSource> {

    /* ***********************************************************
     * Constructors                                              *
     * **********************************************************/
    public MavenConfiguratorSyncSourceCmb() {
        init();
    }

    /* ***********************************************************
     * Initialization                                            *
     * **********************************************************/
    private void init() {
        // Set base properties
        GUIHelper.setPrefWidth((ComboBox<SyncSource>) this, 225);

        // Set the converter
        setConverter(new StringConverter<SyncSource>() {
            @Override
            public String toString(SyncSource object) {
                return object.getDescription();
            }

            @Override
            public SyncSource fromString(String string) {
                return null;
            }
        });

        // Final setup
        setPromptText("Select Source");
    }

    /* ***********************************************************
     * Public methods                                            *
     * **********************************************************/
    public SyncSource getSelectedSource() {
        // Returns null when nothing is selected.
        return getSelectionModel().getSelectedItem();
    }

    public void setSelectedSource(SyncSource syncSource) {
        // Passing null clears the selection.
        getSelectionModel().select(syncSource);
    }
}
