/*
 * Builds a GUI panel that creates a new automator action or edits one that already exists. The
 * user picks a trigger, an optional delay and an action type, and a type-specific configurator
 * fills the secondary pane. Alternatively, in custom mode, the user writes the action as text.
 * `loadAction` fills every control from an existing `ActionFX` and remembers it in `loadedAction`.
 * `buildElement` then checks the input and either registers a new action through `AutomatorFacade`
 * or updates the loaded one in place. The trigger combo box and the trigger text field are linked
 * through `customTriggerLed`: only one of them is enabled at a time.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.binding.Bindings;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.SingleSelectionModel;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.util.StringConverter;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.nodes.spinner.numeric.integer.IntegerSpinner;
import pro.alvetro.components.presentation.stage.UndecoratedStage;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.gui.prodigy.settings.automator.AutomatorFacade;
import pro.alvetro.directout.gui.prodigy.settings.automator.AutomatorIOHelper;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.BuildPanel;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.ActionFX;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.TriggerFX;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.UnauthorizedException;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * Subclasses supply `getSelfJsonConfigurator`, the configurator used for the SELF_JSON action
 * type.
 */
public abstract class BuildActionPanel extends BuildPanel {

    private static final String LABEL_DELAY = "If active, the action will be delayed by the entered amount of time in milliseconds.\n" +
            "A value of 0 ms is equal to a disabled delay.";

    public static final String TEXT_BOOLEAN_EXP = "Toggle advanced mode to enter a boolean expression.\n" +
            "This will help you to build a more complex triggering condition for this action.\n" +
            "Please note that boolean expressions are not allowed when building a Remote Device Action.";

    public static final String TOOLTIP_BOOLEAN_EXP = "A boolean expression is composed by boolean operators, such as\n" +
            "! (not)\n" +
            "& (and)\n" +
            "| (or)\n\n" +
            "E.G. the expression '2 & !4' will trigger the action if #2 trigger condition is verified AND #4 trigger condition is negated.";

    protected OnOffLed delayEnabledLed;
    protected IntegerSpinner delaySpinner;

    protected ComboBox<ActionFX.Type> typeCmb;

    protected TextField triggersField;

    protected ComboBox<TriggerFX> triggersCmb;
    protected OnOffLed customTriggerLed;

    /**
     * Set by `loadAction` and cleared after a successful save, so a non-null value means
     * `buildElement` edits this action instead of creating a new one.
     */
    protected ActionFX loadedAction;

    protected BuildActionPanel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "BuildActionPanel.fxml");
    }

    @Override
    @FXML
    protected void initialize() {
        super.initialize();

        customTriggerLed = new OnOffLed(22.0);
        customTriggerLed.setShowText(true);

        triggersCmb = new ComboBox<>();
        triggersCmb.setPromptText("Select Triggers");
        GUIHelper.setPrefWidth(triggersCmb, 225.0);
        GridPaneUtilities.replaceNode(grid, triggersCmb, 1,1);

        AutomatorFacade automatorFacade = AutomatorFacade.getInstance(virtualDeviceFX);
        ObservableList<TriggerFX> triggers = automatorFacade.getTriggers();
        triggersCmb.setItems(triggers);
        triggersCmb.setConverter(new StringConverter<TriggerFX>() {
            @Override
            public String toString(TriggerFX trigger) {
                if (trigger == null) {
                    return "";
                }
                return trigger.getId() + " - " + trigger.getName();
            }

            @Override
            public TriggerFX fromString(String string) {
                return null;
            }
        });

        // Picking a trigger writes its numeric id into `triggersField`, so in simple mode the
        // field holds exactly one id. `triggersField` is only assigned further down, but this
        // handler runs later, on user action.
        triggersCmb.setOnAction(event -> {
            final SingleSelectionModel<TriggerFX> selectionModel = triggersCmb.getSelectionModel();
            if (selectionModel == null) {
                return;
            }
            final TriggerFX selectedItem = selectionModel.getSelectedItem();
            if (selectedItem == null) {
                return;
            }
             triggersField.setText("" + selectedItem.getId());
        });
        // The combo box and `triggersField` are bound to opposite states of the same LED: custom
        // mode enables free text, and simple mode enables only the combo box.
        triggersCmb.disableProperty().bind(customTriggerLed.selectedProperty());

        Label triggersLabel = new Label(TEXT_BOOLEAN_EXP);
        triggersLabel.setWrapText(true);
        triggersLabel.setStyle("-fx-font-size: 11; -fx-opacity: 0.6; -fx-text-alignment: justify;");

        HBox triggersBox = new HBox(7.5, triggersLabel, customTriggerLed);
        GridPaneUtilities.replaceNode(grid, triggersBox, 1,2);
        GUIHelper.setPrefWidth(triggersBox, 225.0);

        triggersField = new TextField();
        Tooltip.install(triggersField, new Tooltip(TOOLTIP_BOOLEAN_EXP));
        // Returning null from a `TextFormatter` filter vetoes the edit and leaves the text
        // unchanged. Caret moves and other non-content changes always pass.
        triggersField.setTextFormatter(new TextFormatter<String>(change -> {
            if(!change.isContentChange()){
                return change;
            }
            String text = change.getControlNewText();
            // An empty field is allowed so the user can clear it. The blank check in the
            // add-button binding then keeps saving disabled.
            if(text.isEmpty()){
                return change;
            }

            // The whole new text may contain only runs of the operators `!`, `&` and `|`, digits
            // and whitespace. For example, "2 & !4" is accepted, while "2a" is rejected as soon as
            // the `a` is typed. Token structure is checked later in `buildElement`.
            final String REGEX = "([!&|]+|\\d+|\\s+)+";
            final Pattern compile = Pattern.compile(REGEX);
            final Matcher matcher = compile.matcher(text);
            boolean matches = matcher.matches();
            if(!matches){
                return null;
            } else {
                return change;
            }
        }));
        GridPaneUtilities.replaceNode(grid, triggersField, 1,3);
        GUIHelper.setPrefWidth(triggersField, 225.0);
        triggersField.disableProperty().bind(customTriggerLed.selectedProperty().not());

        //DELAY
        delayEnabledLed = new OnOffLed(22.0);
        delayEnabledLed.setShowText(true);

        // Range is 0 to `Integer.MAX_VALUE` milliseconds, starting at 0. A value of 0 means no
        // delay.
        delaySpinner = new IntegerSpinner( 0,Integer.MAX_VALUE, 0,10);
        HBox.setHgrow(delaySpinner, Priority.ALWAYS);

        final TextField delayEditor = delaySpinner.getEditor();
        Tooltip.install(delayEditor, new Tooltip(LABEL_DELAY));
        // Filters edits typed into the spinner's editor, vetoing an edit by returning null when
        // the new text contains non-digit characters.
        delayEditor.setTextFormatter(new TextFormatter<String>(change -> {
            if(!change.isContentChange()){
                return change;
            }
            String text = change.getControlNewText();
            final String REGEX = "\\D+";
            final Pattern compile = Pattern.compile(REGEX);
            final Matcher matcher = compile.matcher(text);
            boolean matches = matcher.matches();
            boolean found = matcher.find();
            if(matches || found){
                return null;
            } else {
                return change;
            }
        }));

        // The spinner is only editable while the delay LED is on. `buildElement` likewise ignores
        // its value when the LED is off.
        delaySpinner.disableProperty().bind(delayEnabledLed.selectedProperty().not());
        delaySpinner.setMaxWidth(Double.MAX_VALUE);

        final HBox hBox = new HBox(7.5, delayEnabledLed, delaySpinner);
        hBox.setAlignment(Pos.CENTER);
        GridPaneUtilities.replaceNode(grid, hBox, 1,4);
        GUIHelper.setPrefWidth(hBox, 225.0);

        typeCmb = new ComboBox<>();
        typeCmb.setPromptText("Select Type");
        GUIHelper.addStyleClass(typeCmb, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);
        GUIHelper.setPrefWidth(typeCmb, 225.0);
        GridPaneUtilities.replaceNode(grid, typeCmb, 1,5);
        typeCmb.setItems(FXCollections.observableArrayList(ActionFX.Type.values()));
        typeCmb.setConverter(new StringConverter<ActionFX.Type>() {
            @Override
            public String toString(ActionFX.Type type) {
                if(type == null){
                    return "";
                }
                return type.getDescription();
            }

            @Override
            public ActionFX.Type fromString(String string) {
                return null;
            }
        });

        // Changing the type discards the previous configurator and its node, then builds a fresh
        // one. `loadAction` also calls this handler directly with a null event to rebuild the
        // configurator for a loaded action.
        typeCmb.setOnAction(event -> ThreadHelper.moveToFXThread(() -> {
            secondaryPane.getChildren().clear();
            if(configurator != null){
                configurator = null;
            }
            final ActionFX.Type newValue = typeCmb.getSelectionModel().getSelectedItem();

            switch (newValue){
                case SELF_JSON:{
                    if(Objects.isNull(virtualDeviceFX)){
                        //TODO show error
                    } else {
                        configurator = getSelfJsonConfigurator(virtualDeviceFX);
                    }
                    break;
                }
                case REMOTE_JSON: {
                    if(Objects.isNull(virtualDeviceFX)){
                        //TODO show error
                    } else {
                        StringProperty triggerProperty = triggersField.textProperty();
                        // The remote configurator gets the live trigger text property rather than
                        // a copy, so it can follow later edits to the trigger field.
                        configurator = new RemoteJsonConfigurator(triggerProperty);
                    }
                    break;
                }
                case HTTP:
                    configurator = new HTTPConfigurator();
                    break;
                case UDP:
                case TCP:
                    configurator = new TCPUDPConfigurator();
                    break;
                case OSC:
                    configurator = new OSCActionConfigurator();
                    break;
                case MIDI:
                    configurator = new MIDIActionConfigurator();
                    break;
            }
            // Types with no case in this switch, and the JSON types when there is no device, leave
            // `configurator` null. The pane then stays empty, and `buildElement` returns false.
            if(configurator != null){
                secondaryPane.getChildren().setAll(configurator);
            }
            // The window is resized after the pane content changes, so it fits the new
            // configurator's size.
            UndecoratedStage.resizeWindowFromNode(this, false);
        }));

        // In simple mode, Add is disabled until both a type and a non-blank trigger text exist. In
        // custom mode, it is disabled only while the text area is blank. The listed properties are
        // the dependencies that make the binding re-evaluate.
        addBtn.disableProperty().bind(Bindings.createBooleanBinding(
                () -> {
                    boolean customMode = customModeLed.isSelected();
                    if(!customMode) {
                        final SingleSelectionModel<ActionFX.Type> selectionModel = typeCmb.getSelectionModel();
                        boolean noTypeSelected = Objects.isNull(selectionModel.getSelectedItem());
                        boolean noRefTrigger = triggersField.
                                getText().
                                isBlank();
                        return noTypeSelected || noRefTrigger;
                    } else{
                        return customArea.getText().isBlank();
                    }
                }
                ,customModeLed.selectedProperty()
                ,typeCmb.getSelectionModel().selectedItemProperty()
                , triggersField.textProperty()
                , customArea.textProperty()
        ));
    }

    @Override
    protected String getDefaultName() {
        // The name is built from the next action id the facade computes, for example id 3 gives
        // "Action #3".
        final AutomatorFacade automatorFacade = AutomatorFacade.getInstance(virtualDeviceFX);
        final int id = automatorFacade.computeActionID();
        return "Action #" + id;
    }

    /**
     * Fills the panel from an existing action for editing. The same action object is later updated
     * by `buildElement`.
     */
    public void loadAction(ActionFX actionFX){

        final String asText = AutomatorIOHelper.writeActionsAsText(actionFX);
        customArea.setText(asText);
        addBtn.setText("Save");

        loadedAction = actionFX;

        final String name = actionFX.getName();
        nameField.setText(name);

        final String triggerString = actionFX.getTrigger();
        triggersField.setText(triggerString);
        // TODO check if boolean expression?
        try {
            // A plain number selects the trigger with that id in the combo box, and the last match
            // in the list wins if ids repeat. Any other text, such as "2 & !4", fails to parse and
            // switches to custom trigger mode, keeping the expression in the field.
            int trigger = Integer.parseInt(triggerString);
            ObservableList<TriggerFX> items = triggersCmb.getItems();

            TriggerFX toSelect = null;
            for (TriggerFX item : items) {
                if(item.getId() == trigger){
                    toSelect = item;
                }
            }
            if(toSelect != null){
                triggersCmb.getSelectionModel().select(toSelect);
            }
        } catch (Exception e) {
            customTriggerLed.setSelected(true);
        }

        final int delay = actionFX.getDelay();
        // A stored delay of 0 leaves the delay LED off, which matches how `buildElement` saves a
        // disabled delay as 0.
        if(delay > 0){
            delayEnabledLed.setSelected(true);
            delaySpinner.setValue(delay);
        }

        final ActionFX.Type type = actionFX.getType();
        typeCmb.getSelectionModel().select(type);
        // The type is selected programmatically, then the handler is invoked so the matching
        // configurator is created before it is filled below.
        typeCmb.getOnAction().handle(null);

        if(configurator == null){
            return;
        }
        // Only configurators that implement `ActionRebuilder` can restore their own fields. For
        // any other configurator, the failed cast is logged and the panel keeps only the generic
        // fields.
        try {
            final ActionRebuilder actionRebuilder = (ActionRebuilder) configurator;
            actionRebuilder.loadAction(actionFX);
        } catch (ClassCastException e){
            LogManager.getLogger().error("Configurator might not implement ActionRebuilder. " + e.getMessage());
        } catch (IncompleteConfigurationException ie){
            // Deactivate the GUI building part and block saving
            customModeLed.setSelected(false);
            customModeLed.getOnMouseClicked().handle(null);
            customArea.setDisable(true);
            addBtn.disableProperty().unbind(); // Just unbind as there is no easy button to set
            addBtn.setDisable(true);
        }
    }

    @Override
    protected boolean buildElement() {
        // Custom mode turns the text into a full document and lets the parser decide validity.
        // Tabs become two spaces, `---` markers are removed, and the text is placed under an
        // `actions:` key after a fixed header.
        if(customModeLed.isSelected()){
            String text = customArea.getText();
            text = text.replaceAll("\t", "  ");
            text = text.replaceAll("---", "");
            text = text.trim();
            String result = "---\n" +
                    "author: \"alvetro\"\n" +
                    "actions:\n" + text;

            try {

                final List<ActionFX> actions = AutomatorIOHelper.parseActionsFromText(result);

                // A non-null parse result counts as success. A failed parse, or the exception
                // caught below, highlights the text area and returns false.
                if(actions != null){
                    return true;
                }
            } catch (UnauthorizedException ignored) {
                LogManager.getLogger().error("Shouldn't end here...");
            }

            highlightError(customArea, true);
            return false;
        }
        final ActionFX actionFX;

        if(Objects.isNull(loadedAction)) {
            actionFX = new ActionFX();
        } else {
            actionFX = loadedAction;
        }

        String name = nameField.getText();
        name = name.trim();

        String triggersText = triggersField.getText();
        triggersText = triggersText.trim();
        // Tokens must be separated by single spaces. For example, "2 & !4" splits into "2", "&"
        // and "!4", while "2&4" is one token that fails to parse as an integer.
        final String[] triggerStrings = triggersText.split(" ");
        // Matches tokens made only of `|` characters followed by `&` characters, including the
        // empty token that a double space produces. Such tokens are treated as operators.
        final String REGEX = "\\|*&*";

        boolean isBooleanExpression = false;
        final Pattern compile = Pattern.compile(REGEX);

        final int triggerStringsLength = triggerStrings.length;
        for (int i = 0; i < triggerStringsLength; i++) {
            String string = triggerStrings[i];
            final Matcher matcher = compile.matcher(string);
            boolean matches = matcher.matches();
            if(!matches) {
                String theTrigger = string;
                // A leading `!` marks a negated trigger. The id after it, such as 4 in "!4", must
                // still be a known trigger id.
                final boolean negation = string.startsWith("!");
                if(negation) {
                    theTrigger = string.substring(1);
                    isBooleanExpression = true;
                }
                try {
                    final int trigger = Integer.parseInt(theTrigger);
                    final AutomatorFacade automatorFacade = AutomatorFacade.getInstance(virtualDeviceFX);
                    List<Integer> triggerIDs = automatorFacade.getTriggerIDs();

                    // Every numeric token must be one of the facade's trigger ids. An unknown id,
                    // or any parse failure below, highlights the field and aborts the save.
                    if (triggerIDs.contains(trigger)) {
                        continue;
                    } else {
                        // TODO Handle none existing trigger
                        highlightError(triggersField, true);
                        return false;
                    }

                } catch (Exception e) {
                    highlightError(triggersField, true);
                    return false;
                }
            } else {
                // An operator token must be exactly one character and cannot be the last token.
                // This rejects an empty token from a double space, "&&", and a trailing "2 &".
                if(string.length() != 1
                        || i == triggerStringsLength - 1   // Last
                ){
                    highlightError(triggersField, true);
                    return false;
                }
                isBooleanExpression = true;
            }
        }

        final SingleSelectionModel<ActionFX.Type> selectionModel = typeCmb.getSelectionModel();
        final ActionFX.Type type = selectionModel.getSelectedItem();

        // Remote JSON actions accept only plain trigger ids. Any operator or negation found above
        // makes the trigger invalid for this type.
        if(Objects.equals(type, ActionFX.Type.REMOTE_JSON)
                && isBooleanExpression){
            highlightError(triggersField, true);
            return false;
        } else {
            highlightError(triggersField, false);
        }

        int delay = 0;
        boolean enabled = delayEnabledLed.isSelected();
        if(enabled){
            delay = delaySpinner.getValue();
        }

        if(configurator == null) {
            return false;
        }

        // A null configuration means the configurator rejected its own input, so nothing is
        // written to the action.
        final Map<String, Object> configuration = configurator.getConfiguration();
        if(configuration == null){
            return false;
        }

        // Fields are set only after every check has passed. This keeps an action being edited
        // untouched when the save fails.
        actionFX.setName(name);
        actionFX.setTrigger(triggersText);
        actionFX.setType(type);
        actionFX.setDelay(delay);
        actionFX.setConfiguration (configuration);

        final AutomatorFacade automatorFacade = AutomatorFacade.getInstance(virtualDeviceFX);

        // A new action is registered through the facade, and that result is returned. An edited
        // action is already known, so only its description is recomputed, and the panel leaves
        // edit mode.
        if(Objects.isNull(loadedAction)) {
            return automatorFacade.computeAction(actionFX);
        } else {
            final String newDescription = automatorFacade.computeActionDescription(actionFX);
            actionFX.setDescription(newDescription);
            loadedAction = null;
            return true;
        }
    }

}
