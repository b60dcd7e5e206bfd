/*
 * An abstract configurator base that creates three OSC input controls: a path field, a data-type
 * combo box and a value field. The path field accepts only ASCII text that starts with a slash.
 * The value field starts with an ASCII filter. Choosing another data type clears the value and
 * swaps in the filter that matches that type. Subclasses pass their layout file name up through
 * the constructor and use the protected controls.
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
        // OSC Path
        pathField = new TextField();
        GUIHelper.setPrefWidth(pathField, 225);
        pathField.setTextFormatter(new TextFormatter<String>(change -> {
            // Caret and selection moves pass through unchanged; only edits to the text are
            // checked.
            if (!change.isContentChange()) return change;

            String text = change.getControlNewText();

            // Emptying the field is allowed, so a blank path stays editable even though it has no
            // leading slash.
            if (text.isEmpty() || text.isBlank()) return change;

            // The whole text must be a slash followed only by ASCII characters: "/mix/1" passes,
            // while "mix" or "/é" is rejected.
            final String REGEX = "^/[\\x00-\\x7F]*";
            Pattern compile = Pattern.compile(REGEX);
            Matcher matcher = compile.matcher(text);

            boolean matches = matcher.matches();
            // Returning null vetoes the edit, so the field keeps its previous text.
            if (!matches) return null;

            return change;
        }));

        // OSC DataType
        dataTypeCmb = new ComboBox<>();
        GUIHelper.setPrefWidth(dataTypeCmb, 225);
        dataTypeCmb.setItems(FXCollections.observableArrayList(OSCDataType.values()));
        dataTypeCmb.setConverter(new StringConverter<OSCDataType>() {
            @Override
            public String toString(OSCDataType object) {
                return object.getDescription();
            }

            @Override
            public OSCDataType fromString(String s) {
                return null;
            }
        });
        // Starts with the first data type selected rather than an empty choice.
        dataTypeCmb.getSelectionModel().selectFirst();

        // OSC Value
        valueField = new TextField();
        TextFormatter<Object> asciiFormatter = new TextFormatter<>(change -> {
            if (!change.isContentChange()) return change;

            String text = change.getControlNewText();

            // Accepts any run of ASCII characters, including none.
            final String REGEX = "[\\x00-\\x7F]*";
            Pattern compile = Pattern.compile(REGEX);
            Matcher matcher = compile.matcher(text);

            boolean matches = matcher.matches();

            if (!matches) return null;

            return change;
        });
        TextFormatter<Object> decimalFormatter = new TextFormatter<>(change -> {
            if (!change.isContentChange()) return change;

            String text = change.getControlNewText();

            // The pattern is an optional sign, digits, at most one dot or comma, then digits.
            // "-1,5", "+." and "" all pass, so partial entries like "-" stay typeable, while
            // "1.2.3" fails.
            final String REGEX = "[+-]?\\d*[.,]?\\d*";
            Pattern compile = Pattern.compile(REGEX);
            Matcher matcher = compile.matcher(text);

            boolean matches = matcher.matches();

            if (!matches) return null;

            return change;
        });
        TextFormatter<Object> integerFormatter = new TextFormatter<>(change -> {
            if (!change.isContentChange()) return change;

            String text = change.getControlNewText();

            // The pattern is an optional sign followed only by digits: "-12" passes and "1.5"
            // fails.
            final String REGEX = "[+-]?\\d*";
            Pattern compile = Pattern.compile(REGEX);
            Matcher matcher = compile.matcher(text);

            boolean matches = matcher.matches();

            if (!matches) return null;

            return change;
        });
        // The ASCII filter applies until the data type is first changed.
        valueField.setTextFormatter(asciiFormatter);
        GUIHelper.setPrefWidth(valueField, 225);

        // OSC GUI Management
        dataTypeCmb.setOnAction(e -> {
            OSCDataType selectedType = dataTypeCmb.getSelectionModel().getSelectedItem();
            // The field is cleared before the filter swap, because installing a new formatter does
            // not recheck the text already in the field; the empty string passes every filter.
            valueField.setText("");
            // A type without a case here keeps the filter that is currently installed.
            switch (selectedType){
                case STRING -> valueField.setTextFormatter(asciiFormatter);
                case FLOAT -> valueField.setTextFormatter(decimalFormatter);
                case INT -> valueField.setTextFormatter(integerFormatter);
            }
        });
    }

}
