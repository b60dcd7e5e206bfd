/*
 * Sets up the shared form for a MIDI command: a command drop-down swapped into the grid, a channel
 * drop-down, and two data fields limited to 0 to 127. The selected command drives the captions of
 * both parameter labels and the secondParam flag. dumpLabel always mirrors the preview property,
 * and subclasses supply buildMIDIPreview. initialize creates every control, so none of them exist
 * before it runs.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.SingleSelectionModel;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;

public abstract class AutomatorMIDIConfigurator extends Configurator {

  public static final String OBJ_SERIALIZED_CMD = "cmd";
  public static final String OBJ_MIDI_COMMAND = "midiCommand";
  public static final String OBJ_MIDI_CHANNEL = "midiChannel";
  public static final String OBJ_P1_VALUE = "midiP1Value";
  public static final String OBJ_P2_VALUE = "midiP2Value";

  @FXML
  protected Label p1Label;
  @FXML
  protected Label p2Label;
  @FXML
  protected Label dumpLabel;

  protected ComboBox<Command> commandCmb;
  protected ComboBox<Integer> channelCmb;
  protected TextField fieldP1;
  protected TextField fieldP2;
  /**
   * Shown by dumpLabel through a binding made in initialize, so change this property rather than
   * the label.
   */
  protected StringProperty preview;
  /**
   * True when the selected command takes a second data byte; bound in initialize, so it cannot be
   * set directly.
   */
  protected BooleanProperty secondParam;

  protected AutomatorMIDIConfigurator(String fileName) {
    super(fileName);
  }

  @Override
  protected void initialize() {
    preview = new SimpleStringProperty("");
    dumpLabel.textProperty().bind(preview);

    secondParam = new SimpleBooleanProperty();

    // noinspection unchecked
    commandCmb = new ComboBox();
    GUIHelper.setPrefWidth(commandCmb, 225D);
    // Puts the drop-down in the grid in place of the node at position 1, 0.
    GridPaneUtilities.replaceNode(grid, commandCmb, 1, 0);
    commandCmb.setItems(FXCollections.observableArrayList(Command.values()));
    commandCmb.setConverter(new StringConverter<>() {
      @Override
      public String toString(Command object) {
        // Shows the status byte with channel nibble 0 plus the name: NOTE_ON, code 0x9, gives
        // "0x90 - Note On", and PITCH_BEND, code 0xE, gives "0xE0 - Pitch Bend".
        int code = object.getCode();
        String hex = Integer.toHexString(code);
        return "0x" + hex.toUpperCase(Locale.ROOT) + "0 - " + object.getDescription();
      }

      @Override
      public Command fromString(String string) {
        return null;
      }
    });
    SingleSelectionModel<Command> selectionModel = commandCmb.getSelectionModel();
    // Selecting NOTE_OFF before the bindings below gives the label switches a non-null command on
    // their first evaluation.
    selectionModel.selectFirst();

    // Program Change and Channel Pressure carry one data byte in MIDI, so secondParam is false for
    // those two and true for every other command.
    secondParam.bind(Bindings
       .or(selectionModel.selectedItemProperty().isEqualTo(Command.PROGRAM_CHANGE),selectionModel.selectedItemProperty().isEqualTo(Command.CHANNEL_PRESSURE))
       .not());

    p1Label.textProperty().bind(
      Bindings.createStringBinding(() -> {
        Command command = selectionModel.getSelectedItem();
        return switch (command) {
          case PROGRAM_CHANGE -> "Instr. #";
          case CHANNEL_PRESSURE -> "Pressure";
          case NOTE_OFF, NOTE_ON, AFTERTOUCH-> "Key";
          case CONTROL_CHANGE -> "Control";
          // Pitch Bend splits a 14-bit value into two 7-bit bytes, least significant first, hence
          // LSB for P1 and MSB for P2.
          case PITCH_BEND -> "LSB";
          default -> "";
        };
      },selectionModel.selectedItemProperty())
    );
    p2Label.textProperty().bind(
      Bindings.createStringBinding(() -> {
        Command command = selectionModel.getSelectedItem();
        return switch (command) {
          case NOTE_OFF, NOTE_ON -> "Velocity";
          case AFTERTOUCH -> "Touch";
          case CONTROL_CHANGE -> "Value";
          case PITCH_BEND -> "MSB";
          // One-byte commands get an empty P2 caption.
          default -> "";
        };
      },selectionModel.selectedItemProperty())
    );

    channelCmb = new ComboBox();
    GUIHelper.setPrefWidth(channelCmb, 225D);
    GridPaneUtilities.replaceNode(grid, channelCmb, 1, 1);

    fieldP1 = new TextField();
    fieldP1.setPromptText("0 - 127");
    GUIHelper.setPrefWidth(fieldP1, 225D);
    // Empty or blank text passes so the field can be cleared; any other edit is cancelled unless
    // the whole new text is a number from 0 to 127.
    fieldP1.setTextFormatter(new TextFormatter<>(change -> {
      if (!change.isContentChange()) {
        return change;
      }
      String text = change.getControlNewText();
      if (text.isEmpty() || text.isBlank()) {
        return change;
      }
      // The alternatives cover 0 to 99 (a leading zero, as in 07, is allowed), 100 to 119 and 120
      // to 127, so 127 passes and 128 is refused.
      String REGEX = "(^\\d?\\d$)|(^1[0-1]\\d$)|(^12[0-7]$)";
      Pattern compile = Pattern.compile(REGEX);
      Matcher m = compile.matcher(text);
      boolean matches = m.matches();
      return matches ? change : null;
    }));

    fieldP2 = new TextField();
    fieldP2.setPromptText("0 - 127");
    GUIHelper.setPrefWidth(fieldP2, 225D);
    // Same 0 to 127 filter as fieldP1.
    fieldP2.setTextFormatter(new TextFormatter<>(change -> {
      if (!change.isContentChange()) {
        return change;
      }
      String text = change.getControlNewText();
      if (text.isEmpty() || text.isBlank()) {
        return change;
      }
      String REGEX = "(^\\d?\\d$)|(^1[0-1]\\d$)|(^12[0-7]$)";
      Pattern compile = Pattern.compile(REGEX);
      Matcher m = compile.matcher(text);
      boolean matches = m.matches();
      return matches ? change : null;
    }));
  }

  protected abstract String buildMIDIPreview();


  public enum Command {
    NOTE_OFF(0x8,"Note Off"),
    NOTE_ON(0x9,"Note On"),
    AFTERTOUCH(0xA,"Aftertouch"),
    CONTROL_CHANGE(0xB,"Control Change"),
    PROGRAM_CHANGE(0xC,"Program Change"),
    CHANNEL_PRESSURE(0xD,"Channel Pressure"),
    PITCH_BEND(0xE,"Pitch Bend");

    private final int code;
    private final String description;

    /**
     * Reverse index from status nibble to command: fromCode(0xB) gives CONTROL_CHANGE, while an
     * unlisted code such as 0x7 gives null.
     */
    private static final Map<Integer, Command> codes;

    static {
      codes = new HashMap<>();
      for (var value : values()) {
        codes.put(value.getCode(),value);
      }
    }

    Command(int code, String description) {
      this.code = code;
      this.description = description;
    }

    public int getCode() {
      return code;
    }

    public String getDescription() {
      return description;
    }

    public static Command fromCode(int code) {
      return codes.get(code);
    }
  }

}
