/*
 * Builds an OSC-to-parameter mapping document and can listen for live OSC traffic to help fill it
 * in. A mappable parameter chosen in the combo box seeds a single entry, shown as YAML in
 * parameterJsonArea, and each field listener edits that entry in place. addParameter then appends
 * the entry to the container, which is held as YAML text in documentArea. documentArea is the
 * shared state: getCurrentlyDisplayedContainer parses it and flags whether it is valid,
 * displayContainer writes it back, and each text change schedules a refresh of the base class's
 * container and its registered-address list. An OSC server bound to a chosen IPv4 interface posts
 * received addresses through an event bus into a list that can fill the OSC path, and import and
 * export move the document to and from YAML files.
 */
package pro.alvetro.directout.gui.prodigy.settings.licenses.osc;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;
import com.google.common.eventbus.Subscribe;

import java.io.File;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.stage.FileChooser;
import javafx.util.StringConverter;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.trigger.gui.managercreation.specific.OSCManagerCreation;
import pro.alvetro.components.trigger.osc.OSCServer;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.osc.MappableParameter;
import pro.alvetro.domain.data.osc.OscJsonContainer;
import pro.alvetro.domain.data.osc.OscJsonEntry;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * Advanced variant of the OSC configuration pane. It adds the raw entry and document editors and
 * the learning server, and its switch button swaps it for the basic pane.
 */
public class OscAdvancedConfigurationPane extends DefaultOscConfigurationPane {

    //---- JavaFX elements
    @FXML
    private ComboBox<Inet4Address> networkInterfaceCmb;
    /**
     * Port text; spaces are stripped before parsing, and startServer falls back to 5000 when the
     * text is not an integer.
     */
    @FXML
    private TextField networkPortField;
    @FXML
    private Button startServerBtn;
    @FXML
    private Button stopServerBtn;

    @FXML
    private ComboBox<MappableParameter> parametersCmb;
    @FXML
    private TextField jsonPathField;
    @FXML
    private TextField oscPathField;
    @FXML
    private TextField indexRangeField;
    /**
     * While unchecked, the entry's array ranges are forced to null and the range field is
     * disabled.
     */
    @FXML
    private CheckBox enableIndexRange;
    @FXML
    private TextField offsetField;
    @FXML
    private CheckBox enableOffset;
    @FXML
    private TextField triggerValueField;
    @FXML
    private Label triggerValueLabel;

    /**
     * Holds the entry being edited as YAML. Every field listener reads it back with getJsonEntry,
     * changes one property and rewrites it, so this text is the entry's only storage.
     */
    @FXML
    private TextArea parameterJsonArea;
    @FXML
    private ListView<String> receivedOscMessagesView;
    @FXML
    private Button clearOscMessages;

    @FXML
    private Button addEntryBtn;

    /**
     * Holds the whole container as YAML and is the single source for add, remove, save, export and
     * the ignore-foreign-clients toggle.
     */
    @FXML
    private TextArea documentArea;
    @FXML
    private Button importConfig;
    @FXML
    private Button exportConfig;
    //----

    private OSCServer oscServer;
    /**
     * Drives the enabled state of the start and stop buttons through the bindings in initBindings.
     */
    private BooleanProperty serverRunning;
    /**
     * Holds DEFAULT, VALID or NOT_VALID. It is set only by getCurrentlyDisplayedContainer, and a
     * listener maps it to the document's border colour.
     */
    private IntegerProperty documentStateProperty;

    /**
     * Values of documentStateProperty; anything other than VALID or NOT_VALID shows no border.
     */
    private final static int DEFAULT = 0;
    private final static int VALID = 1;
    private final static int NOT_VALID = 2;

    /**
     * With no container the document starts empty and the ignore-foreign-clients box keeps its
     * default.
     */
    public OscAdvancedConfigurationPane(final VirtualDeviceFX virtualDeviceFX) {
        this(virtualDeviceFX, null);
    }

    /**
     * init runs first, so the document and checkbox listeners already exist. displayContainer then
     * triggers the scheduled refresh, and setSelected fires the checkbox listener, which writes
     * the flag back into the parsed document.
     */
    public OscAdvancedConfigurationPane(final VirtualDeviceFX virtualDeviceFX, final OscJsonContainer oscJsonContainer) {
        super(virtualDeviceFX, oscJsonContainer);
        init();

        if(oscJsonContainer != null){
            displayContainer(oscJsonContainer);
            final Boolean ignoreForeignClients = oscJsonContainer.getIgnoreForeignClients();
            this.ignoreForeignClients.setSelected(ignoreForeignClients);
        }
    }

    @Override
    protected void loadCustomPanes() {
        // Both layouts use this instance as controller, so their @FXML fields are injected here.
        // The server pane goes at index 2 of the vertical box and the advanced pane first in the
        // horizontal box.
        final FXMLLoader advancedPaneLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/prodigy/OscAdvancedPane.fxml"));
        final FXMLLoader oscServerPaneLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/prodigy/OscServerPane.fxml"));

        advancedPaneLoader.setController(this);
        oscServerPaneLoader.setController(this);

        Parent advancedPane = null;
        Parent oscServerPane = null;
        try {
            advancedPane = advancedPaneLoader.load();
            oscServerPane = oscServerPaneLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        mainVBox.getChildren().add(2, oscServerPane);
        mainHBox.getChildren().add(0, advancedPane);
    }

    @Override
    protected void setSwitchPane(){
        // Opens the basic pane on the container currently parsed from the document, in a stage
        // owned by this window's owner. Closing that stage saves the basic pane's container, and
        // close() then stops this pane's server before closing it.
        switchBtn.setText("BASIC");
        switchBtn.setOnAction(event -> {
            final OscJsonContainer container = getCurrentlyDisplayedContainer();
            final OscBasicConfigurationPane pane = new OscBasicConfigurationPane(virtualDeviceFX, container);
            final AlvetroStage alvetroStage = new AlvetroStage();
            alvetroStage.setOnCloseRequest(getCloseAndSaveEvent(pane::getOscJsonContainer));
            alvetroStage.setTitle("Basic OSC Configuration");
            final AlvetroStage window = (AlvetroStage)this.getScene().getWindow();
            alvetroStage.initOwner(window.getOwner());
            alvetroStage.setResizable(false);
            alvetroStage.setScene(new Scene(pane));

            alvetroStage.show();
            close();
        });
    }

    private void init() {
        // Registering makes the @Subscribe method updateOscMessageList receive posted strings.
        OscMessageBus.getInstance().getOscMessageBus().register(this);

        // Created before initBindings, which attaches the border listener. serverRunning is
        // likewise created in configureOSCServer before initBindings binds the buttons to it.
        documentStateProperty = new SimpleIntegerProperty(DEFAULT);

        configureOSCServer();
        configureOscJsonMapper();
        initBindings();
    }

    private void configureOSCServer() {
        this.serverRunning = new SimpleBooleanProperty(false);
        // Items are IPv4 addresses shown as "display name - address". If the interface lookup
        // throws SocketException, only the host address is shown.
        final List<Inet4Address> networkInterfaces = OSCManagerCreation.getAvailableNetworkInterfaces();
        this.networkInterfaceCmb.getItems().setAll(networkInterfaces);
        this.networkInterfaceCmb.setConverter(new StringConverter<Inet4Address>() {
            @Override
            public String toString(Inet4Address object) {
                String result = "";
                if(object != null){
                    try {
                        NetworkInterface networkInterface = NetworkInterface.getByInetAddress(object);
                        result += networkInterface.getDisplayName();
                        result += " - ";
                    } catch (SocketException e) {
                        LogManager.getLogger().error(e.getMessage(), e);
                    }

                    result += object.getHostAddress();
                }

                return result;
            }

            @Override
            public Inet4Address fromString(String string) {
                return null;
            }
        });
        // The tooltip mirrors the combo box's accessible text through a binding.
        Tooltip tooltip = new Tooltip();
        tooltip.textProperty().bind(networkInterfaceCmb.accessibleTextProperty());
        networkInterfaceCmb.setTooltip(tooltip);
    }

    private void configureOscJsonMapper() {
        // Parameters come from the configurator and are shown by description.
        final List<MappableParameter> mappableParameters = oscConfigurator.getAllMappableParameters();
        parametersCmb.getItems().setAll(mappableParameters);
        parametersCmb.setConverter(new StringConverter<MappableParameter>() {
            @Override
            public String toString(final MappableParameter object) {
                if(object == null)
                    return "";
                return object.getDescription();
            }

            @Override
            public MappableParameter fromString(final String string) {
                return null;
            }
        });
        // A null selection clears and disables every entry field and hides the trigger controls.
        // Otherwise the fields are reset from the parameter's defaults. Each setText here fires
        // the field listeners against the old entry, but the displayJsonEntry at the end replaces
        // the whole entry, so it must stay last.
        parametersCmb.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            if(newValue == null){
                indexRangeField.setDisable(true);
                indexRangeField.clear();
                enableOffset.setDisable(true);
                offsetField.setDisable(true);
                offsetField.clear();
                enableIndexRange.setDisable(true);
                jsonPathField.clear();
                jsonPathField.setDisable(true);
                oscPathField.clear();
                oscPathField.setDisable(true);
                triggerValueField.clear();
                triggerValueField.setVisible(false);
                triggerValueLabel.setVisible(false);
                return;
            }

            indexRangeField.clear();
            final int[] arrayRanges = newValue.getArrayRanges();
            if(enableIndexRange.isSelected()) {
                indexRangeField.setDisable(false);
                // Pairs are written as "a-b " with a trailing space; for example ranges {0,3,8,9}
                // give "0-3 8-9 ".
                for(int i = 0; i < arrayRanges.length; i += 2){
                    indexRangeField.setText(indexRangeField.getText() + arrayRanges[i] + "-" + arrayRanges[i+1] + " ");
                }
            }
            enableIndexRange.setDisable(false);

            enableOffset.setDisable(false);
            offsetField.clear();
            if(enableOffset.isSelected())
                offsetField.setDisable(false);

            // Folds the flat array into pairs only when ranges are enabled and at least two values
            // exist. For example {0,3,8,9} becomes [[0,3],[8,9]]; otherwise ranges stay null.
            int[][] ranges = null;
            if(enableIndexRange.isSelected() && arrayRanges.length > 1) {
                ranges = new int[arrayRanges.length / 2][2];
                for (int i = 0; i < arrayRanges.length; i += 2) {
                    ranges[i / 2][0] = arrayRanges[i];
                    ranges[i / 2][1] = arrayRanges[i + 1];
                }
            }
            // The trigger field is shown only when the parameter's default trigger value is
            // exactly 1.0.
            if(newValue.getTriggerValue().doubleValue() == 1.0) {
                triggerValueLabel.setVisible(true);
                triggerValueField.setVisible(true);
                triggerValueField.setText("" + newValue.getTriggerValue());
            }
            else {
                triggerValueField.clear();
                triggerValueLabel.setVisible(false);
                triggerValueField.setVisible(false);
            }

            jsonPathField.setDisable(false);
            final String jsonPath = newValue.getJsonPath();
            jsonPathField.setText(jsonPath);

            oscPathField.setDisable(false);
            // Prefills the OSC path from the selected received message, or else from the JSON
            // path.
            final String selectedOScPath = receivedOscMessagesView.getSelectionModel().getSelectedItem();
            if(selectedOScPath == null)
                oscPathField.setText(jsonPath);
            else
                oscPathField.setText(selectedOScPath);

            // The fresh entry uses the JSON path for both path slots, whatever oscPathField now
            // shows.
            final OscJsonEntry oscJsonEntry = new OscJsonEntry(jsonPath, jsonPath, newValue.getOscType(), ranges, newValue.getMappingRange(), newValue.getOffset(), newValue.getTriggerValue(), newValue.getDecimalToInteger());
            displayJsonEntry(oscJsonEntry);
        });
        // Read-modify-write on the displayed entry: parse it, set one property, render it again.
        jsonPathField.textProperty().addListener((observable, oldValue, newValue) -> {
            final OscJsonEntry jsonEntry = getJsonEntry();
            jsonEntry.setJsonPath(newValue);
            displayJsonEntry(jsonEntry);
        });
        oscPathField.textProperty().addListener((observable, oldValue, newValue) -> {
            final OscJsonEntry jsonEntry = getJsonEntry();
            jsonEntry.setOscPath(newValue);
            displayJsonEntry(jsonEntry);
        });
        // Splits on single spaces and each part on "-". "0-3 8-9 " yields two pairs, because
        // String.split drops trailing empty strings. A double space, a part without a dash or a
        // negative bound such as "-1-3" makes parsing throw, and the whole range set becomes null.
        indexRangeField.textProperty().addListener((observable, oldValue, newValue) -> {
            if(newValue == null)
                return;

            int[][] arrayRanges = null;
            if(!newValue.isBlank() && enableIndexRange.isSelected()){
                final String[] parts = newValue.split(" ");
                arrayRanges = new int[parts.length][2];

                try{
                    for(int i = 0; i < parts.length; i++){
                        final String interval = parts[i];
                        final String[] extremes = interval.split("-");
                        arrayRanges[i][0] = Integer.parseInt(extremes[0]);
                        arrayRanges[i][1] = Integer.parseInt(extremes[1]);
                    }
                }
                catch(Exception e){
                    arrayRanges = null;
                }
            }

            final OscJsonEntry jsonEntry = getJsonEntry();
            jsonEntry.setArrayRanges(arrayRanges);
            displayJsonEntry(jsonEntry);
        });
        // Only while the offset box is checked; blank or non-integer text stores a null offset.
        offsetField.textProperty().addListener((observable, oldValue, newValue) -> {
            if(newValue == null)
                return;

            Integer offset = null;
            if(!newValue.isBlank() && enableOffset.isSelected()){
                final String offsetString = newValue.trim();
                try{
                    offset = Integer.parseInt(offsetString);
                }
                catch(NumberFormatException ignored){}
            }

            final OscJsonEntry jsonEntry = getJsonEntry();
            jsonEntry.setOffset(offset);
            displayJsonEntry(jsonEntry);
        });
        // Enabling refills the field from the selected parameter. Setting that text fires the
        // range listener, which already sees the box as checked and writes the ranges. Disabling
        // clears the field and also sets the ranges to null explicitly.
        enableIndexRange.selectedProperty().addListener((observable, oldValue, newValue) -> {
            if(newValue == null)
                return;

            if(newValue){
                indexRangeField.setDisable(false);
                indexRangeField.clear();
                final MappableParameter selectedParameter = parametersCmb.getSelectionModel().getSelectedItem();
                final int[] arrayRanges = selectedParameter.getArrayRanges();
                for(int i = 0; i < arrayRanges.length; i += 2){
                    indexRangeField.setText(indexRangeField.getText() + arrayRanges[i] + "-" + arrayRanges[i+1] + " ");
                }
            }
            else{
                indexRangeField.clear();
                indexRangeField.setDisable(true);
                final OscJsonEntry jsonEntry = getJsonEntry();
                jsonEntry.setArrayRanges(null);
                displayJsonEntry(jsonEntry);
            }
        });
        // Enabling only clears the field; the offset reaches the entry once the user types a
        // value.
        enableOffset.selectedProperty().addListener((observable, oldValue, newValue) -> {
            if(newValue == null)
                return;

            if(newValue){
                offsetField.setDisable(false);
                offsetField.clear();
            }
            else{
                offsetField.clear();
                offsetField.setDisable(true);
                final OscJsonEntry jsonEntry = getJsonEntry();
                jsonEntry.setOffset(null);
                displayJsonEntry(jsonEntry);
            }
        });
        // Blank or non-numeric text stores a null trigger value, whether or not the field is
        // visible.
        triggerValueField.textProperty().addListener((observable, oldValue, newValue) -> {
            if(newValue == null)
                return;

            Double triggerValue = null;
            if(!newValue.isBlank()){
                final String triggerValString = newValue.trim();
                try {
                    triggerValue = Double.parseDouble(triggerValString);
                }
                catch (NumberFormatException ignored){}
            }

            final OscJsonEntry jsonEntry = getJsonEntry();
            jsonEntry.setTriggerValue(triggerValue);
            displayJsonEntry(jsonEntry);
        });
        // Clicking a learned address copies it into the OSC path, whose listener then updates the
        // entry.
        receivedOscMessagesView.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            if(newValue == null)
                return;
            oscPathField.setText(newValue);
        });
        // The flag is written into the parsed document. If the document is invalid, that means a
        // fresh empty container carrying only this flag.
        ignoreForeignClients.selectedProperty().addListener((observable, oldValue, newValue) -> {
            if(newValue == null)
                return;

            final OscJsonContainer oscJsonContainer = getCurrentlyDisplayedContainer();
            oscJsonContainer.setIgnoreForeignClients(newValue);
            displayContainer(oscJsonContainer);
        });

        // Runs after all listeners are attached so the first parameter populates the fields. With
        // an empty list, nothing is selected and the fields stay as they are.
        parametersCmb.getSelectionModel().selectFirst();
    }

    @Override
    protected void initBindings() {
        super.initBindings();
        // Start needs a stopped server and a chosen interface; stop needs a running one; adding
        // needs a selected parameter.
        startServerBtn.disableProperty().bind(serverRunning.or(networkInterfaceCmb.getSelectionModel().selectedItemProperty().isNull()));
        stopServerBtn.disableProperty().bind(serverRunning.not());
        addEntryBtn.disableProperty().bind(this.parametersCmb.getSelectionModel().selectedItemProperty().isNull());

        // The document stays disabled while empty, so it becomes editable only after content is
        // displayed, imported or set.
        documentArea.disableProperty().bind(documentArea.textProperty().isEmpty());
        // Each text change submits a runnable whose id is this pane's hash code, with 1_000 passed
        // alongside. Its work runs through Platform.runLater: it parses the document, which also
        // updates the border state, then pushes a copy into the base class's container and address
        // list.
        documentArea.textProperty().addListener((observable) ->
                RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
            @Override
            public Integer getRunOnceRunnableId() {
                return OscAdvancedConfigurationPane.this.hashCode();
            }

            @Override
            public void run() {
                Platform.runLater(() -> {
                    final OscJsonContainer container = getCurrentlyDisplayedContainer();
                    setOscJsonContainer(new OscJsonContainerFX(container));
                    setRegisteredOscAddresses(container.getMappedParameters());
                });
            }
        }, 1_000)
        );

        documentStateProperty.addListener((observable, oldValue, newValue) -> {
            if(newValue == null)
                return;

            switch (newValue.intValue()){
                case VALID:
                    documentArea.setStyle("-fx-border-color: green");
                    break;
                case NOT_VALID:
                    documentArea.setStyle("-fx-border-color: red");
                    break;
                default:
                    documentArea.setStyle("-fx-border-color: none");
                    break;
            }
        });

        // Removes the selected registered entries from a freshly parsed container using removeAll,
        // which relies on the entries' equals, and then redisplays it. The address list catches up
        // through the document listener.
        removeOscAddress.setOnAction(event -> {
            final ArrayList<OscJsonEntry> toRemove = new ArrayList<>(registeredOscAddresses.getSelectionModel().getSelectedItems());
            final OscJsonContainer container = getCurrentlyDisplayedContainer();
            container.getMappedParameters().removeAll(toRemove);

            displayContainer(container);
        });
        clearOscMessages.setOnAction(event -> receivedOscMessagesView.getItems().clear());

        // Reads a YAML file without the strict creator checks used for the document, then
        // re-serializes it into documentArea. Failures are only logged.
        importConfig.setOnAction(event -> {
            final FileChooser chooser = createBasicChooser();
            chooser.setTitle("Open OSC Configuration");

            final File file = chooser.showOpenDialog(getScene().getWindow());
            if(file == null)
                return;

            final ObjectMapper objectMapper = new ObjectMapper(new YAMLFactory());
            try {
                final OscJsonContainer oscJsonContainer = objectMapper.readValue(file, OscJsonContainer.class);
                displayContainer(oscJsonContainer);
            } catch (IOException e) {
                LogManager.getLogger().error("Unable to serialize currently displayed container", e);
            }
        });
        // Writes the parsed document as YAML. An invalid or blank document is written as an empty
        // container.
        exportConfig.setOnAction(event -> {
            final FileChooser chooser = createBasicChooser();
            chooser.setTitle("Save OSC Configuration As");
            chooser.setInitialFileName("osc_config");

            final File file = chooser.showSaveDialog(getScene().getWindow());
            if(file == null)
                return;

            final ObjectMapper objectMapper = new ObjectMapper(new YAMLFactory());
            try {
                objectMapper.writeValue(file, getCurrentlyDisplayedContainer());
            } catch (IOException e) {
                LogManager.getLogger().error("Unable to serialize currently displayed container", e);
            }
        });
    }

    /**
     * Starts in the user's home directory and filters for *.posc files.
     */
    private FileChooser createBasicChooser() {
        final FileChooser chooser = new FileChooser();
        chooser.setInitialDirectory(new File(System.getProperty("user.home")));
        final FileChooser.ExtensionFilter ext = new FileChooser.ExtensionFilter("Prodigy OSC", "*.posc");
        chooser.getExtensionFilters().add(ext);
        return chooser;
    }

    /**
     * Blank text gives an empty entry. A parse failure is logged and also returns an empty entry,
     * so the next field edit replaces a malformed entry with one holding a single property.
     */
    private OscJsonEntry getJsonEntry() {
        final String text = parameterJsonArea.getText();
        OscJsonEntry oscJsonEntry = new OscJsonEntry();
        if(!text.isBlank()){
            final ObjectMapper objectMapper = new ObjectMapper(new YAMLFactory());
            try {
                oscJsonEntry = objectMapper.readValue(text, OscJsonEntry.class);
            } catch (IOException e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
        }
        return oscJsonEntry;
    }

    /**
     * Renders the entry as YAML; a serialization failure leaves the area unchanged.
     */
    private void displayJsonEntry(final OscJsonEntry entry){
        final ObjectMapper objectMapper = new ObjectMapper(new YAMLFactory());
        try {
            final String json = objectMapper.writeValueAsString(entry);
            parameterJsonArea.setText(json);
        } catch (JsonProcessingException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Blank text returns an empty container without touching the state. Otherwise parsing fails on
     * missing or null creator properties, which marks the document NOT_VALID and returns an empty
     * container. Callers that modify and redisplay therefore overwrite an invalid document with
     * content built from an empty container.
     */
    private OscJsonContainer getCurrentlyDisplayedContainer(){
        final String text = documentArea.getText();
        if(text.isBlank()) {
            return new OscJsonContainer();
        }

        final ObjectMapper mapper = new ObjectMapper(new YAMLFactory());
        mapper.configure(DeserializationFeature.FAIL_ON_NULL_CREATOR_PROPERTIES, true);
        mapper.configure(DeserializationFeature.FAIL_ON_MISSING_CREATOR_PROPERTIES, true);
        OscJsonContainer oscJsonContainer;
        try{
            oscJsonContainer = mapper.readValue(text, OscJsonContainer.class);
            documentStateProperty.setValue(VALID);
        } catch (IOException e) {
            documentStateProperty.setValue(NOT_VALID);
            oscJsonContainer = new OscJsonContainer();
        }

        return oscJsonContainer;
    }

    /**
     * Replacing the text fires the document listener and so schedules the refresh.
     */
    private void displayContainer(final OscJsonContainer container){
        final ObjectMapper objectMapper = new ObjectMapper(new YAMLFactory());

        try {
            final String json = objectMapper.writeValueAsString(container);
            documentArea.setText(json);
        } catch (JsonProcessingException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * A message already in the list is skipped so each address appears once, and the add is moved
     * to the FX thread.
     */
    @Subscribe
    private void updateOscMessageList(final String newMessage){
        final ObservableList<String> receivedMessages = receivedOscMessagesView.getItems();
        if(receivedMessages.contains(newMessage))
            return;

        ThreadHelper.moveToFXThread(() -> receivedOscMessagesView.getItems().add(newMessage));
    }

    /**
     * Only a null OSC path is rejected; an empty path passes. Both paths must contain the same
     * number of '#' wildcards, so "a.#.b" with "/x/#/y" is accepted, while "a.#.#" with "/x/#" is
     * rejected with counts 1 and 2.
     */
    @FXML
    private void addParameter(){
        final OscJsonEntry jsonEntry = getJsonEntry();
        final String jsonPath = jsonEntry.getJsonPath();
        final String oscPath = jsonEntry.getOscPath();

        if(oscPath == null){
            final Alert alert = GUICommandInvoker.buildAlert(getScene().getWindow(), "Missing OSC Address", "Cannot map a parameter without OSC address", "You are trying to map a parameter without assigning an OSC address, please learn it or add it manually.", Alert.AlertType.ERROR);
            alert.show();
            return;
        }

        int jsonWildCards = 0;
        int oscWildCards = 0;
        for(int i = 0; i < jsonPath.length(); i++){
            final char c = jsonPath.charAt(i);
            if(c == '#')
                jsonWildCards ++;
        }
        for(int i = 0; i < oscPath.length(); i++){
            final char c = oscPath.charAt(i);
            if(c == '#')
                oscWildCards ++;
        }
        if(jsonWildCards != oscWildCards){
            final Alert alert = GUICommandInvoker.buildAlert(getScene().getWindow(), "OSC JSON Mismatch", "Different number of wildcards between JSON and OSC address", String.format("OSC address contains %d wildcards whilst JSON contains %d." +
                    "To proceed both OSC JSON addresses must have the same number of wildcards.", oscWildCards, jsonWildCards), Alert.AlertType.ERROR);
            alert.show();
            return;
        }

        final OscJsonContainer oscJsonContainer = getCurrentlyDisplayedContainer();
        oscJsonContainer.addParameter(jsonEntry);
        displayContainer(oscJsonContainer);
    }

    /**
     * "50 00" parses as 5000 after spaces are removed, and non-numeric text also falls back to
     * 5000. A running server is stopped before the new one is created and run.
     */
    @FXML
    private void startServer(){
        final Inet4Address selectedAddress = networkInterfaceCmb.getSelectionModel().getSelectedItem();
        final String portString = networkPortField.getText().replace(" ", "");
        int port;
        try{
            port = Integer.parseInt(portString);
        }
        catch(NumberFormatException ignored){
            port = 5000;
        }
        if(oscServer != null)
            stopServer();

        oscServer = new OSCServer(selectedAddress, port, new ProdigyOSCMessageHandler());
        oscServer.run();
        serverRunning.set(true);
    }

    /**
     * Can be called repeatedly: it shuts down any server, drops the reference and always marks the
     * server as stopped.
     */
    @FXML
    public void stopServer(){
        if(oscServer != null){
            oscServer.shutdownOscServer();
            oscServer = null;
        }
        serverRunning.set(false);
    }

    /**
     * Saves the parsed document, which is an empty container when the text is invalid.
     */
    @FXML
    private void save(){
        save(getCurrentlyDisplayedContainer());
    }

    /**
     * Stops the server before the base class closes the pane.
     */
    @Override
    protected void close(){
        stopServer();
        super.close();
    }

    /**
     * The text is set on the FX thread, which fires the document listener like any other edit.
     */
    @Override
    protected void setContent(final String content){
        ThreadHelper.moveToFXThread(() -> {
            documentArea.setText(content);
        });
    }
}
