/*
 * Provides a fixed-width drop-down of sync sources, shown by each source's description, with a
 * typed getter and setter for the selection. No items are added here, and the prompt text shows
 * while the selection is empty.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.combobox;

import javafx.scene.control.ComboBox;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;

public class ConfiguratorSyncSourceCmb extends ComboBox<ProdigyData.SyncSource>  {

  public static final String OBJ_SYNC_SOURCE = "syncSource";

  public ConfiguratorSyncSourceCmb() {
    super();
    init();
  }

  private void init() {
    GUIHelper.setPrefWidth((this),225D);
    setConverter(new StringConverter<>() {
      @Override
      public String toString(ProdigyData.SyncSource object) {
        return object.getDescription();
      }

      @Override
      public ProdigyData.SyncSource fromString(String string) {
        return null;
      }
    });
    setPromptText("Select Source");
  }

  /**
   * Returns null while nothing is selected.
   */
  public ProdigyData.SyncSource getSelectedSource() {
    return (ProdigyData.SyncSource) getSelectionModel().getSelectedItem();
  }

  public void setSelectedSource(ProdigyData.SyncSource syncSource) {
    getSelectionModel().select(syncSource);
  }

}
