/*
 * Provides a fixed-width drop-down of the four two-channel blocks of a slot, each shown by its
 * description, with the first block preselected. The nested enum pairs each block with a
 * zero-based code and offers a reverse lookup from that code.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.combobox;

import java.util.HashMap;
import java.util.Map;

import javafx.collections.FXCollections;
import javafx.scene.control.ComboBox;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.manager.GUIHelper;

public class ConfiguratorSlotChannelsCmb extends ComboBox<ConfiguratorSlotChannelsCmb.SlotChannelsBlock> {

  public ConfiguratorSlotChannelsCmb() {
    GUIHelper.setPrefWidth(this, 225D);
    setItems(FXCollections.observableArrayList(SlotChannelsBlock.values()));
    setConverter(new StringConverter<>() {
      @Override
      public String toString(SlotChannelsBlock object) {
        // A null item, as with an empty selection, is shown as an empty string rather than
        // dereferenced.
        if (object == null) {
          return "";
        }
        return object.getDescription();
      }

      @Override
      public SlotChannelsBlock fromString(String string) {
        return null;
      }
    });
    // Starts on CH_12, so the value is not null straight after construction.
    getSelectionModel().selectFirst();
  }


  public enum SlotChannelsBlock {

    CH_12(0,"Channels 1-2"),
    CH_34(1,"Channels 3-4"),
    CH_56(2,"Channels 5-6"),
    CH_78(3,"Channels 7-8");

    int code;
    String description;

    /**
     * Reverse index from code to constant, built once when the enum loads; getFromCode(2) gives
     * CH_56, while a code outside 0 to 3 gives null.
     */
    private static final Map<Integer, SlotChannelsBlock> codes;

    static {
      codes = new HashMap<>();
      for (var value : values()) {
        codes.put(value.getCode(),value);
      }
    }

    SlotChannelsBlock(int code, String description) {
      this.code = code;
      this.description = description;
    }

    public int getCode() {
      return code;
    }

    public void setCode(int code) {
      this.code = code;
    }

    public String getDescription() {
      return description;
    }

    public void setDescription(String description) {
      this.description = description;
    }

    public static SlotChannelsBlock getFromCode(int code) {
      return codes.get(code);
    }
  }
}
