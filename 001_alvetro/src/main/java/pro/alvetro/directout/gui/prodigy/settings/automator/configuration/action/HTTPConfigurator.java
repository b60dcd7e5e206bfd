/*
 * Edits an HTTP request action. initialize replaces the grid cells in column 1, rows 0 to 3, with
 * a URL field, a verb combo, a content-type combo and a body area. getConfiguration validates the
 * form and returns a map keyed by the OBJ_ constants, or null after highlighting the field that
 * failed; loadAction fills the controls back from such a map. POST is the only verb and its combo
 * is disabled, so the verb is fixed. For JSON content the body is wrapped in braces when needed
 * and must parse before it is accepted.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.collections.FXCollections;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.gui.prodigy.settings.automator.AutomatorIOHelper;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.Configurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.ActionFX;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;

public class HTTPConfigurator extends Configurator implements ActionRebuilder {
    /**
     * Keys of the configuration map; getConfiguration writes all five, while loadAction restores
     * the content type from OBJ_CONTENT_CODE and does not read OBJ_CONTENT_TYPE.
     */
    public static final String OBJ_URL = "url";
    public static final String OBJ_VERB = "verb";
    public static final String OBJ_CONTENT_TYPE = "contentType";
    public static final String OBJ_CONTENT_CODE = "contentCode";
    public static final String OBJ_BODY = "body";

    private TextField urlField;
    private ComboBox<Verb> verbCmb;
    private ComboBox<ContentType> contentTypeCmb;
    private TextArea bodyArea;

    public HTTPConfigurator() {
        super("HTTPConfigurator.fxml");
    }

    @Override
    protected void initialize() {
        urlField = new TextField();
        GUIHelper.setPrefWidth(urlField, 225.0);
        GridPaneUtilities.replaceNode(grid, urlField, 1, 0);

        verbCmb = new ComboBox<>();
        GUIHelper.setPrefWidth(verbCmb, 225.0);
        GUIHelper.addStyleClass(verbCmb, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);
        GridPaneUtilities.replaceNode(grid, verbCmb, 1, 1);
        verbCmb.setItems(FXCollections.observableArrayList(Verb.values()));
        verbCmb.setConverter(new StringConverter<>() {
            @Override
            public String toString(Verb verb) {
                if (verb == null) return "";

                return verb.getDescription();
            }

            @Override
            public Verb fromString(String string) {
                return null;
            }
        });
        // POST, the only Verb, is selected and the combo locked, so every configuration stores
        // "POST".
        verbCmb.getSelectionModel().selectFirst();
        verbCmb.setDisable(true);

        contentTypeCmb = new ComboBox<>();
        GUIHelper.setPrefWidth(contentTypeCmb, 225.0);
        GUIHelper.addStyleClass(contentTypeCmb, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);
        GridPaneUtilities.replaceNode(grid, contentTypeCmb, 1, 2);
        contentTypeCmb.setItems(FXCollections.observableArrayList(ContentType.values()));
        contentTypeCmb.setConverter(new StringConverter<>() {
            @Override
            public String toString(ContentType contentType) {
                return contentType.getDescription();
            }

            @Override
            public ContentType fromString(String string) {
                return null;
            }
        });
        // JSON is the default, so a new action gets the brace wrapping and parse check unless the
        // user picks Plain Text.
        contentTypeCmb.getSelectionModel().select(ContentType.JSON);

        bodyArea = new TextArea();
        GridPaneUtilities.replaceNode(grid, bodyArea, 1, 3);
        GUIHelper.setPrefSize(bodyArea, 225.0, 120.0);
        // Reject edits that would put non-ASCII characters into the body
        bodyArea.setTextFormatter(new TextFormatter<>(change -> {
            // Caret and selection moves pass through unchanged; only edits to the text are
            // checked, against the whole text they would produce.
            if (!change.isContentChange()) return change;

            String text = change.getControlNewText();

            final String REGEX = "[^\\x00-\\x7F]+";
            final Pattern pattern = Pattern.compile(REGEX);
            Matcher matcher = pattern.matcher(text);
            boolean matches = matcher.matches();
            boolean find =  matcher.find();

            // Returning null from a TextFormatter filter cancels the change, so an edit whose
            // result the matcher flags as containing non-ASCII characters never reaches the area.
            return (matches || find) ? null : change;
        }));
    }

    @Override
    public void loadAction(ActionFX actionFX) throws IncompleteConfigurationException {
        Map<String, Object> configuration = actionFX.getConfiguration();

        // Each value is cast to the type getConfiguration stored: a String URL, the verb's
        // description, an Integer content code and a String body.
        String url = (String) configuration.get(OBJ_URL);
        urlField.setText(url);

        String verbDescription = (String) configuration.get(OBJ_VERB);
        // A description with no matching constant gives null from the lookup map.
        Verb verb = Verb.fromDescription(verbDescription);
        verbCmb.getSelectionModel().select(verb);

        Integer contentCode = (Integer) configuration.get(OBJ_CONTENT_CODE);
        ContentType contentType = ContentType.fromCode(contentCode);
        contentTypeCmb.getSelectionModel().select(contentType);

        String body = (String) configuration.get(OBJ_BODY);
        bodyArea.setText(body);
    }

    @Override
    public Map<String, Object> getConfiguration() {
        // Highlights from an earlier failed attempt are cleared first, so only the field that
        // fails this time stays marked.
        clearHighlights(urlField, bodyArea);

        Map<String, Object> map = new HashMap<>();

        String url = urlField.getText();
        // Surrounding whitespace is trimmed, and a blank URL stops validation at the first field,
        // leaving the others unchecked.
        url = url.trim();
        if (url.isEmpty() || url.isBlank()) {
            highlightError(urlField, true);
            return null;
        }
        map.put(OBJ_URL, url);

        Verb verb = verbCmb.getSelectionModel().getSelectedItem();
        map.put(OBJ_VERB, verb.getDescription());

        ContentType contentType = contentTypeCmb.getSelectionModel().getSelectedItem();
        // Both the MIME string, such as "application/json", and the numeric code are stored;
        // loadAction uses the code.
        map.put(OBJ_CONTENT_TYPE, contentType.getPayload());
        map.put(OBJ_CONTENT_CODE, contentType.getCode());

        String body = bodyArea.getText();
        body = body.trim();
        // An empty or whitespace-only body is rejected for either content type.
        if (body.isBlank()) {
            highlightError(bodyArea, true);
            return null;
        }
        if (Objects.equals(contentType, ContentType.JSON)) {
            try {
                // Wrap the body in braces if missing, then check that it parses
                if (!body.startsWith("{")) body = "{\n" + body;
                if (!body.endsWith("}")) body = body + "\n}";
                // The parsed tree is discarded; the call only proves the text is valid JSON.
                // Example: the body "a": 1 becomes "{", newline, "a": 1, newline, "}", parses, and
                // that wrapped text is what gets stored; a body that already starts with "{" only
                // gets the closing brace if it lacks one.
                AutomatorIOHelper.getJsonMapper().readTree(body);
            } catch (IOException e) {
                // A parse failure marks the body area and returns null; Plain Text bodies skip
                // this check entirely.
                highlightError(bodyArea, true);
                return null;
            }
        }
        map.put(OBJ_BODY, body);

        return map;
    }

    /**
     * Request verbs shown in the verb combo; the static map lets loadAction turn a stored
     * description back into its constant.
     */
    enum Verb {
        POST("POST");

        /**
         * Filled once in the static initializer, after all constants exist.
         */
        private static final Map<String, Verb> descriptions;

        static {
            descriptions = new HashMap<>();
            for (Verb value : Verb.values()) {
                descriptions.put(value.getDescription(), value);
            }
        }

        private final String description;

        Verb(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }

        public static Verb fromDescription(String description) {
            return descriptions.get(description);
        }
    }
    /**
     * Body content types: code is the value stored in the configuration, description the combo
     * label, payload the MIME type stored under OBJ_CONTENT_TYPE.
     */
    enum ContentType {
        JSON(0, "JSON", "application/json"),
        TEXT(1, "Plain Text", "text/plain");

        private static final Map<Integer, ContentType> codes;

        static {
            codes = new HashMap<>();
            for (ContentType value : ContentType.values()) {
                codes.put(value.getCode(), value);
            }
        }

        private final int code;
        private final String description;
        private final String payload;

        ContentType(int code, String description, String payload) {
            this.code = code;
            this.description = description;
            this.payload = payload;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public String getPayload() {
            return payload;
        }

        /**
         * Codes 0 and 1 map to JSON and TEXT; any other code gives null.
         */
        public static ContentType fromCode(int code) {
            return codes.get(code);
        }
    }
}
