/*
 * Builds the shared OSC form controls: a path field that must begin with a slash, a data-type
 * drop-down, and a value field. Choosing a data type clears the value and swaps in that type's
 * input filter: ASCII for STRING, signed decimal for FLOAT, signed integer for INT. initialize
 * only creates and wires these controls; it does not place them in the grid.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.collections.FXCollections;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.manager.GUIHelper;

public abstract class AutomatorOSCConfigurator extends Configurator {

  public static final String OBJ_PATH = "path";
  public static final String OBJ_DATA_TYPE = "data_type";

  protected TextField pathField;
  protected ComboBox<OSCDataType> dataTypeCmb;
  protected TextField valueField;

  protected AutomatorOSCConfigurator(String fileName) {
    super(fileName);
  }

  @Override
  protected void initialize() {

    pathField = new TextField();
    GUIHelper.setPrefWidth(pathField,225D);
    // Blank text passes so the path can be emptied; otherwise the text must start with / and hold
    // only ASCII, so "/mix/1" is accepted and "mix" is refused, which makes / the first character
    // typed.
    pathField.setTextFormatter(new TextFormatter<>(change -> {
      if (!change.isContentChange()) {
        return change;
      }
      String text = change.getControlNewText();
      if (text.isEmpty() || text.isBlank()) {
        return change;
      }
      String REGEX = "^/[\\x00-\\x7F]*";
      Pattern pattern = Pattern.compile(REGEX);
      Matcher matcher = pattern.matcher(text);
      boolean matches = matcher.matches();
      return matches ? change : null;
    }));

    dataTypeCmb = new ComboBox<>();
    GUIHelper.setPrefWidth((dataTypeCmb),225D);
    dataTypeCmb.setItems(FXCollections.observableArrayList(OSCDataType.values()));
    dataTypeCmb.setConverter(new StringConverter<>() {
      @Override
      public String toString(OSCDataType object) {
        return object.getDescription();
      }

      @Override
      public OSCDataType fromString(String string) {
        return null;
      }
    });
    // Starts with the first data type selected.
    dataTypeCmb.getSelectionModel().selectFirst();

    valueField = new TextField();

    // Allows any run of 7-bit ASCII characters, including none.
    TextFormatter<Object> asciiFormatter = new TextFormatter<>((change -> {
      if (!change.isContentChange()) {
        return change;
      }
      String text = change.getControlNewText();
      String REGEX_VALUE_STRING = "[\\x00-\\x7F]*";
      Pattern pattern2 = Pattern.compile(REGEX_VALUE_STRING);
      Matcher matcher2 = pattern2.matcher(text);
      boolean matches2 = matcher2.matches();
      return matches2 ? change : null;
    }));

    // Optional sign, digits, optional decimal separator (dot or comma), digits.
    TextFormatter<Object> decimalFormatter = new TextFormatter<>((change -> {
      if (!change.isContentChange()) {
        return change;
      }
      String text = change.getControlNewText();
      String REGEX_VALUE_STRING = "[+-]?\\d*[.,]?\\d*";
      Pattern pattern2 = Pattern.compile(REGEX_VALUE_STRING);
      Matcher matcher2 = pattern2.matcher(text);
      boolean matches2 = matcher2.matches();
      return matches2 ? change : null;
    }));

    // "-42" and a lone "+" pass, while "4-2" and "1.5" are refused.
    TextFormatter<Object> integerFormatter = new TextFormatter<>((change -> {
      if (!change.isContentChange()) {
        return change;
      }
      String text = change.getControlNewText();
      String REGEX_VALUE_STRING = "[+-]?\\d*";
      Pattern pattern2 = Pattern.compile(REGEX_VALUE_STRING);
      Matcher matcher2 = pattern2.matcher(text);
      boolean matches2 = matcher2.matches();
      return matches2 ? change : null;
    }));

    // ASCII is the starting filter, and the action handler below replaces it when a type is
    // chosen.
    valueField.setTextFormatter(asciiFormatter);
    GUIHelper.setPrefWidth((valueField),225D);
    dataTypeCmb.setOnAction(event -> {
      var selectedItem = dataTypeCmb.getSelectionModel().getSelectedItem();
      // Clearing before the swap keeps text that fit the old type, such as "abc", out of a field
      // now under the INT filter; empty text passes all three filters.
      valueField.setText("");
      switch (selectedItem) {
        case STRING -> valueField.setTextFormatter(asciiFormatter);
        case FLOAT -> valueField.setTextFormatter(decimalFormatter);
        case INT -> valueField.setTextFormatter(integerFormatter);
      }
    });
  }

}
