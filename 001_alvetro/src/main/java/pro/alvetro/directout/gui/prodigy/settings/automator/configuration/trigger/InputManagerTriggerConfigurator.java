/*
 * Builds the trigger form for one input manager entry. The inherited selector picks the entry, a
 * mode combo box picks which status to watch, and an LED toggle with a custom-value selector sets
 * the expected value. The combo box's action handler rebinds the LED's text and enabled state, and
 * code that selects a mode calls that handler directly so it also runs when the selection is
 * unchanged. getConfiguration writes the manager and entry numbers, the mode code, an optional
 * "value" and an "obj" path string, and loadTrigger reads the same keys back. The controls are
 * created in initWithDevice, so it must run before loading or reading a configuration.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.StringBinding;
import javafx.collections.FXCollections;
import javafx.geometry.VPos;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.Priority;
import javafx.scene.layout.RowConstraints;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.InputManagerConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.led.CustomValueSelector;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.TriggerFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Configuration module for generic triggers depending on Input Manager Entries
 *
 */
public abstract class InputManagerTriggerConfigurator extends InputManagerConfigurator implements TriggerRebuilder {

  /**
   * Key under which the mode's numeric code is stored and read back.
   */
  public static final String OBJ_MNG_MODE = "mngMode";

  private OnOffLed statusLed;
  private ComboBox<Mode> modeCmb;
  private CustomValueSelector customValueSelector;

  protected InputManagerTriggerConfigurator(
      VirtualDeviceFX virtualDeviceFX) {
    super(virtualDeviceFX);
  }

  @Override
  protected void initialize() {
    label.setText("Source");
  }

  @Override
  protected void initWithDevice(VirtualDeviceFX virtualDeviceFX) {
    super.initWithDevice(virtualDeviceFX);

    // Adds three rows for the mode label and box (row 1), the custom-value selector (row 2) and
    // the status LED (row 3).
    grid.getRowConstraints().addAll(
        new RowConstraints(-1, 45, -1, Priority.ALWAYS, VPos.CENTER, true),
        new RowConstraints(-1, 45, -1, Priority.ALWAYS, VPos.CENTER, true),
        new RowConstraints(-1, 45, -1, Priority.ALWAYS, VPos.CENTER, true)
    );

    Label label = new Label("Mode");
    GridPaneUtilities.replaceNode(grid, label, 0, 1);

    modeCmb = new ComboBox<>();
    GUIHelper.setPrefWidth(modeCmb, 225d);
    GridPaneUtilities.replaceNode(grid, modeCmb, 1, 1);


    modeCmb.setItems(FXCollections.observableArrayList(Mode.values()));
    // The converter only renders each mode's description; fromString returns null and is not used
    // for the selection here.
    modeCmb.setConverter(new StringConverter<>() {
      @Override
      public String toString(Mode object) {
        return object.getDescription();
      }

      @Override
      public Mode fromString(String string) {
        return null;
      }
    });

    customValueSelector = new CustomValueSelector();
    BooleanBinding currentActiveMode = modeCmb.getSelectionModel().selectedItemProperty().isEqualTo(Mode.ACTIVE);

    // Hides the custom-value selector in ACTIVE mode, where the stored value is the entry number
    // rather than an LED state.
    customValueSelector.visibleProperty().bind(currentActiveMode.not());

    GridPaneUtilities.replaceNode(grid, customValueSelector, 1, 2);

    statusLed = new OnOffLed(225d, 25d);
    statusLed.removeStandardTextListener();
    statusLed.setShowText(true);

    StringBinding lockTextBinding = Bindings.when(statusLed.selectedProperty())
        .then("LOCKED")
        .otherwise("NOT LOCKED");

    StringBinding coherenceTextBinding = Bindings.when(statusLed.selectedProperty())
        .then("COHERENT")
        .otherwise("NOT COHERENT");

    // SILENCE is the one inverted wording: a selected LED reads "NOT SILENT", which matches the
    // negation in loadTrigger and getConfiguration.
    StringBinding silenceTextBinding = Bindings.when(statusLed.selectedProperty())
        .then("NOT SILENT")
        .otherwise("SILENT");

    StringBinding activeTextBinding = Bindings.when(statusLed.selectedProperty())
        .then("CURRENT ACTIVE")
        .otherwise("NOT ACTIVE");


    // On each mode change, ACTIVE forces the LED on and disabled. Other modes leave the LED
    // editable only while the custom-value selector is in custom mode.
    modeCmb.setOnAction(event -> {
      statusLed.getText().textProperty().unbind();
      Mode selectedItem = modeCmb.getSelectionModel().getSelectedItem();
      if (Objects.equals(selectedItem, Mode.ACTIVE)) {
        // The disable property must be unbound before setDisable, because JavaFX throws when a
        // bound property is set.
        statusLed.disableProperty().unbind();
        statusLed.setDisable(true);
        statusLed.setSelected(true);
      }
      else {
        statusLed.disableProperty().bind(customValueSelector.customMode().not());
      }
      // This switch needs a non-null selection; selectFirst below provides one before the first
      // direct call.
      switch (selectedItem) {
        case LOCK -> statusLed.getText().textProperty().bind(lockTextBinding);
        case COHERENCE -> statusLed.getText().textProperty().bind(coherenceTextBinding);
        case SILENCE -> statusLed.getText().textProperty().bind(silenceTextBinding);
        case ACTIVE -> {
          customValueSelector.setCustomMode();
          statusLed.getText().textProperty().bind(activeTextBinding);
        }
      }
    });

    // Selects LOCK and runs the handler so the LED text and disable bindings exist before any
    // trigger is loaded.
    modeCmb.getSelectionModel().selectFirst();
    modeCmb.getOnAction().handle(null);

    GridPaneUtilities.replaceNode(grid, statusLed, 1, 3);

  }

  @Override
  public void loadTrigger(TriggerFX triggerFX) throws IncompleteConfigurationException {
    Map<String, Object> configuration = triggerFX.getConfiguration();

    // Both ordinals are required and are used as list indexes: inMngOrdinal 2 picks the third
    // input manager, and entryOrdinal 0 picks that manager's first entry.
    Integer inMngNumber = (Integer) configuration.get("inMngOrdinal");
    Integer entryNumber = (Integer) configuration.get("entryOrdinal");
    if (inMngNumber == null || entryNumber == null) throw new IncompleteConfigurationException();
    List<? extends ProdigyInputManagerFacade> inputManagers = selector.getInputManagers();
    ProdigyInputManagerFacade inputManagerFacade = inputManagers.get(inMngNumber);

    ProdigyInputManagerEntryFacade selectedEntry = inputManagerFacade.getEntriesUnmodifiable().get(entryNumber);

    selector.setSelectedEntry(selectedEntry);

    Integer modeCode = (Integer) configuration.get(OBJ_MNG_MODE);
    if (modeCode == null) throw new IncompleteConfigurationException();
    Mode mode = Mode.fromCode(modeCode);

    // The mode is applied and the handler run before the value is restored, because the handler
    // rebinds the LED and, for ACTIVE, forces it on.
    modeCmb.getSelectionModel().select(mode);
    modeCmb.getOnAction().handle(null);

    switch (mode) {
      // A missing "value" means any state matches (all-values mode); a present one switches to
      // custom mode and sets the LED to it.
      case LOCK, COHERENCE -> {
        Boolean status = (Boolean) configuration.get("value");
        if (status != null) {
          customValueSelector.setCustomMode();
          statusLed.setSelected(status);
        }
        else {
          customValueSelector.setAllValuesMode();
        }
      }
      case SILENCE -> {
        Boolean status = (Boolean) configuration.get("value");
        if (status != null) {
          customValueSelector.setCustomMode();
          // The stored flag means "silent", so the LED gets its inverse: a stored true leaves the
          // LED off.
          statusLed.setSelected(!status);
        }
        else {
          customValueSelector.setAllValuesMode();
        }
      }
      // Nothing to restore here, because the handler already set custom mode and lit the LED.
      case ACTIVE -> {

      }
    }
  }

  @Override
  public Map<String, Object> getConfiguration() {
    ProdigyInputManagerEntryFacade entry = selector.getSelectedEntry();
    // With no entry chosen, the selector is highlighted and null is returned instead of a partial
    // map.
    if (entry == null) {
      highlightError(selector, true);
      return null;
    }

    Map<String, Object> map = new HashMap<>();

    int entryNumber = entry.getNumber();
    map.put("entryOrdinal", entryNumber);
    ProdigyInputManagerFacade inputManagerFacade = entry.getInputManagerFacade();
    int inMngNumber = inputManagerFacade.getNumber();
    map.put("inMngOrdinal", inMngNumber);

    // Builds the status path, for example manager 1, entry 4 in LOCK gives
    // ["status","input_manager",1,"signals",4,"trigger"], and ACTIVE gives
    // ["status","input_manager",1,"current"].
    StringBuilder obj = new StringBuilder();
    obj
        .append("[").append("\"").append("status").append("\"")
        .append(",")
        .append("\"").append("input_manager").append("\"").append(",").append(inMngNumber);

    Mode selectedItem = modeCmb.getSelectionModel().getSelectedItem();
    map.put(OBJ_MNG_MODE, selectedItem.getCode());

    // "value" is written only in custom mode; leaving it out means any state, which loadTrigger
    // reads back as all-values mode.
    boolean customMode = customValueSelector.isCustomMode();
    switch (selectedItem) {
      case LOCK -> {
        obj
            .append(",").append("\"").append("signals").append("\"").append(",").append(entryNumber).append(",")
            .append("\"").append("trigger").append("\"").append("]");
        if (customMode) {
          boolean locked = statusLed.isSelected();
          map.put("value", locked);
        }
      }
      case COHERENCE -> {
        obj
            .append(",").append("\"").append("signals").append("\"").append(",").append(entryNumber).append(",")
            .append("\"").append("coherency").append("\"").append("]");
        if (customMode) {
          boolean coherent = statusLed.isSelected();
          map.put("value", coherent);
        }
      }
      case SILENCE -> {
        obj
            .append(",").append("\"").append("signals").append("\"").append(",").append(entryNumber).append(",")
            .append("\"").append("silence").append("\"").append("]");
        if (customMode) {
          // Stores the negated LED state so that true means silent, mirroring the inversion in
          // loadTrigger.
          boolean silent = !statusLed.isSelected();
          map.put("value", silent);
        }
      }
      case ACTIVE -> {
        obj.append(",").append("\"").append("current").append("\"").append("]");
        // ACTIVE stores the entry number itself as the value to match.
        map.put("value", entryNumber);
      }
    }
    map.put("obj", obj.toString());
    return map;
  }

  /**
   * Each mode pairs the persisted code with the text shown in the combo box.
   */
  public enum Mode {
    LOCK(0, "Lock"), COHERENCE(1, "Coherence"), SILENCE(2, "Silence"), ACTIVE(3, "Active");

    /**
     * Reverse lookup from code to mode for fromCode, filled once in the static block after the
     * constants exist.
     */
    private static final Map<Integer, Mode> codes = new HashMap<>();

    static {
      for (Mode value : values()) {
        codes.put(value.getCode(), value);
      }
    }

    private final int code;
    private final String description;

    Mode(int code, String description) {
      this.code = code;
      this.description = description;
    }

    public int getCode() {
      return code;
    }

    public String getDescription() {
      return description;
    }

    public static Mode fromCode(int code) {
      return codes.get(code);
    }

  }
}
