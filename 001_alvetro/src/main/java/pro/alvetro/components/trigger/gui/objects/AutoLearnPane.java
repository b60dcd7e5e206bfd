/*
 * Builds the auto-learn dialog from an FXML layout in which this VBox is both root and controller,
 * so the user can bind an incoming message or a matched rule to the selector that opened it.
 * Event-bus handlers append ReceivedMessage and MatchingRule entries to the shared rules list on
 * the FX thread. The triggers map keeps each matched rule's latest receive time for the timestamp
 * column. The learn button binds the selected entry and turns a raw message into a new rule
 * through getRuleFromCommon. For multi-channel callers, assign-all pairs valid entries with
 * channels by position.
 */
package pro.alvetro.components.trigger.gui.objects;

import com.google.common.eventbus.Subscribe;

import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javafx.application.Platform;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.VBox;
import javafx.util.Callback;
import javafx.util.Pair;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.DeviceTriggerExtension;
import pro.alvetro.components.plugin.IPlugInManagerComponents;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.remote.RemoteControllerFacade;
import pro.alvetro.components.remote.RemoteControllers;
import pro.alvetro.components.remote.VirtualFaderChannelFX;
import pro.alvetro.components.trigger.core.AbstractTriggerManager;
import pro.alvetro.components.trigger.core.Common;
import pro.alvetro.components.trigger.core.ManagersRepo;
import pro.alvetro.components.trigger.data.MatchingRule;
import pro.alvetro.components.trigger.data.ReceivedMessage;
import pro.alvetro.components.trigger.gui.objects.selector.DefaultMultiChannelSelector;
import pro.alvetro.components.trigger.gui.objects.selector.DefaultTriggerSelector;
import pro.alvetro.components.trigger.keyboard.KeyboardAdapter;
import pro.alvetro.components.trigger.keyboard.KeyboardMatchingRule;
import pro.alvetro.components.trigger.midi.MIDIMatchingRule;
import pro.alvetro.components.trigger.osc.OSCMatchingRule;
import pro.alvetro.components.util.TableViewUtils;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.data.Trigger;

public class AutoLearnPane extends VBox {
    private final DefaultTriggerSelector caller;
    @FXML
    private Button doLearnBtn;
    @FXML
    private Button cancelBtn;
    @FXML
    private Button clearAllBtn;
    @FXML
    private Button deleteTriggerBtn;
    @FXML
    private Button assignAllBtn;
    @FXML
    private TableView<Common> receivedTriggersTable;
    @FXML
    private TableColumn<Common, String> triggerNumCol;
    @FXML
    private TableColumn<Common, String> timestampCol;
    @FXML
    private TableColumn<Common, Label> descriptionCol;
    @FXML
    private ToggleGroup radioGroup;
    @FXML
    private RadioButton oneForAllRadio;
    @FXML
    private RadioButton splitRadio;
    @FXML
    private VBox channelSelectionBox;
    @FXML
    private VBox radioVbox;
    @FXML
    private VBox buttonsBox;
    @FXML
    private TableView<ChannelFX> channelsTab;
    @FXML
    private TableColumn<ChannelFX, String> channelLabelCol;
    @FXML
    private TableColumn<ChannelFX, String> channelNumCol;
    /**
     * Maps trigger ID to its last receive time (epoch millis) and its rule. Only matched rules are
     * put here, and busListener puts the entry before adding the rule to rules, because the
     * timestamp column reads this map for every MatchingRule row.
     */
    private Map<Long, Pair<Long, MatchingRule<?>>> triggers;
    /**
     * Backing list of the received-triggers table, mixing ReceivedMessage and MatchingRule items;
     * assign-all pairs entries with channels in this order.
     */
    private ObservableList<Common> rules;
    private SimpleDateFormat timestampFormatter;
    /**
     * True only for a multi-channel caller with more than one channel; it enables the split path
     * in learnForActionType.
     */
    private boolean isMultiselection;

    public AutoLearnPane(DefaultTriggerSelector caller) {
        this.caller = caller;

        // The layout is found on the class path. If loading fails, the error is only logged and
        // the constructor still returns normally.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().
                getClassLoader().getResource("layouts/triggers/auto_learn.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);

        try {
            fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    private void initialize() {
        triggers = new HashMap<>();
        rules = FXCollections.observableArrayList();
        timestampFormatter = new SimpleDateFormat("hh:mm:ss");
        // Single-trigger callers, and multi-channel callers with at most one channel, get a
        // reduced layout: no assign-all button, a hidden radio box, and the pane's second child
        // removed. That removal is by index, so it depends on the child order in the layout.
        if (!(caller instanceof DefaultMultiChannelSelector)) {
            buttonsBox.getChildren().remove(assignAllBtn);
            radioVbox.setVisible(false);
            getChildren().remove(1);
        } else {
            ChannelFX[] channels = ((DefaultMultiChannelSelector) caller).getChannels();
            if (channels.length > 1) {
                channelsTab.setItems(FXCollections.observableArrayList(channels));
                isMultiselection = true;
            } else {
                isMultiselection = false;
                radioVbox.setVisible(false);
                buttonsBox.getChildren().remove(assignAllBtn);
                getChildren().remove(1);
            }
        }
        initTableCols();
        initControls();

        // received messages that cannot be turned into a rule are shown greyed out and disabled
        receivedTriggersTable.setRowFactory(new Callback<>() {
            @Override
            public TableRow<Common> call(TableView<Common> param) {

                return new TableRow<>() {
                    @Override
                    protected void updateItem(Common item, boolean empty) {
                        super.updateItem(item, empty);
                        // Only ReceivedMessage rows are changed. Disable and opacity are unbound
                        // first, since setting a bound JavaFX property throws.
                        if (!Objects.isNull(item) && item instanceof ReceivedMessage) {
                            disableProperty().unbind();
                            opacityProperty().unbind();
                            if (((ReceivedMessage<?>) item).isInvalid()) {
                                setDisable(true);
                                setOpacity(0.5);
                            } else {
                                setDisable(false);
                                setOpacity(1);
                            }
                        }
                    }
                };
            }
        });
    }

    private void initTableCols() {
        receivedTriggersTable.setItems(rules);
        // Learn, delete and assign-all start disabled. The listeners below enable assign-all
        // whenever the list is non-empty, and learn and delete whenever a row is selected.
        doLearnBtn.setDisable(true);
        assignAllBtn.setDisable(true);
        deleteTriggerBtn.setDisable(true);
        GUIHelper.addCustomTableStyle(receivedTriggersTable);
        GUIHelper.addCustomTableStyle(channelsTab);
        receivedTriggersTable.getItems().addListener((ListChangeListener<? super Common>) c ->
                assignAllBtn.setDisable(receivedTriggersTable.getItems().size() == 0));
        receivedTriggersTable.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue == null) {
                doLearnBtn.setDisable(true);
                deleteTriggerBtn.setDisable(true);
            } else {
                doLearnBtn.setDisable(false);
                deleteTriggerBtn.setDisable(false);
            }
        });
        // Drag reordering hands back the new order, which replaces the contents of rules in place,
        // so the table keeps the same list object.
        TableViewUtils.setSingleRowDrag(receivedTriggersTable, sorted -> {
            rules.clear();
            rules.addAll(sorted);
        });

        // The row number is the item's 1-based position from indexOf, so the third item shows "3".
        triggerNumCol.setCellValueFactory(param -> {
            Common value = param.getValue();
            int index = receivedTriggersTable.getItems().indexOf(value);
            index++;
            return new SimpleStringProperty("" + index);
        });

        // Matched rules take their time from the triggers map, formatted as hh:mm:ss on a 12-hour
        // clock with no AM/PM marker. Received messages format their own timestamp. Any item that
        // is not a MatchingRule is cast to ReceivedMessage.
        timestampCol.setCellValueFactory(param -> {
            Common value = param.getValue();
            if (value instanceof MatchingRule<?> rule) {
                Pair<Long, MatchingRule<?>> pair = triggers.get(rule.getAssociatedID());
                Long timestamp = pair.getKey();
                Timestamp tmp = new Timestamp(timestamp);
                return new SimpleStringProperty(timestampFormatter.format(tmp));
            } else {
                ReceivedMessage<?> message = (ReceivedMessage<?>) value;
                return new SimpleStringProperty(message.getFormattedTimestamp());
            }
        });

        // A MIDI rule with ID 5 and name "Kick" reads "5 - Kick ( MIDI: " plus its description and
        // " )". Unmatched messages are prefixed "NEW - ". The same text is set as a tooltip, so
        // long descriptions stay readable.
        descriptionCol.setCellValueFactory(param -> {
            Common value = param.getValue();
            if (value instanceof MatchingRule<?> rule) {
                long triggerID = rule.getAssociatedID();
                String triggerName = rule.getTriggerName();
                String description = triggerID + " - " + triggerName + " ( " + getRuleTriggerType(rule) + ": " + rule.getDescription() + " )";
                Label label = new Label(description);
                label.setTooltip(new Tooltip(description));
                return new SimpleObjectProperty<>(label);
            } else {
                ReceivedMessage<?> message = (ReceivedMessage<?>) value;
                String description = "NEW - " + message.getTriggerDescription();
                Label label = new Label(description);
                label.setTooltip(new Tooltip(description));
                return new SimpleObjectProperty<>(label);
            }
        });

        channelNumCol.setCellValueFactory(param -> {
            int index = channelsTab.getItems().indexOf(param.getValue());
            index++;
            return new SimpleStringProperty("" + index);
        });

        channelLabelCol.setCellValueFactory(param -> {
            ChannelFX value = param.getValue();
            return new SimpleStringProperty(value.getLabel());
        });

        channelsTab.getSelectionModel().selectFirst();
    }

    private void initControls() {
        // Split mode selects one channel at a time. One-for-all selects every channel and disables
        // assign-all, and in that mode learnForActionType uses the single-argument assignment.
        splitRadio.setOnAction(event -> {
            channelsTab.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
            channelsTab.getSelectionModel().selectFirst();
            assignAllBtn.setDisable(false);
            getScene().getWindow().sizeToScene();
        });
        oneForAllRadio.setOnAction(event -> {
            channelsTab.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
            channelsTab.getSelectionModel().selectAll();
            assignAllBtn.setDisable(true);
            getScene().getWindow().sizeToScene();
        });
        doLearnBtn.setOnAction(event -> learnForActionType());
        deleteTriggerBtn.setOnAction(event -> {
            Common selectedTrigger = receivedTriggersTable.getSelectionModel().getSelectedItem();
            receivedTriggersTable.getItems().remove(selectedTrigger);
        });
        cancelBtn.setOnAction(event -> getScene().getWindow().hide());
        // Clears the listed entries and the keyboard interface's learned keys. The triggers map
        // keeps its entries, and a rule that arrives again replaces its entry there.
        clearAllBtn.setOnAction(event -> {
            rules.clear();
            KeyboardAdapter keyboard = (KeyboardAdapter) ManagersRepo.getInstance().getKeyboardManager().getInterface();
            keyboard.clearKeys();
        });
        assignAllBtn.setOnAction(event -> {
            ObservableList<ChannelFX> channels = channelsTab.getItems();
            // Invalid received messages are dropped before counting, so only entries that can
            // become rules are paired with channels.
            ObservableList<Common> validRules = FXCollections.observableArrayList(rules.stream()
                    .filter(common -> {
                        if (!(common instanceof ReceivedMessage)) {
                            return true;
                        } else {
                            return !((ReceivedMessage<?>) common).isInvalid();
                        }
                    })
                    .toList());
            int rulesNumber = validRules.size();
            int channelsNumber = channels.size();
            // On a count mismatch, YES trims the tail of the longer list: 3 rules and 5 channels
            // loses channels 4 and 5, leaving pairs by position. NO, or closing the dialog,
            // empties both lists, so nothing is assigned and the window just closes. channels is
            // the table's own item list, so trimming or clearing also removes rows from the table.
            if (channelsNumber != rulesNumber) {
                Optional<ButtonType> response =
                        GUICommandInvoker.buildAlert("Actions Assignment", "Triggers/Channels Mismatch",
                                        "Trigger and channel counts don’t match. Proceed anyway?",
                                        Alert.AlertType.CONFIRMATION, ButtonType.YES, ButtonType.NO)
                                .showAndWait();
                if (response.isPresent() && response.get().equals(ButtonType.YES)) {
                    if (channelsNumber > rulesNumber) {
                        channels.remove(rulesNumber, channelsNumber);
                    } else {
                        validRules.remove(channelsNumber, rulesNumber);
                    }
                } else {
                    validRules.clear();
                    channels.clear();
                }
            }
            boolean mismatch = false;
            ArrayList<Integer> indexes = new ArrayList<>();
            // When every channel is a virtual fader, which also holds for an empty list, rule i
            // goes to selector i of the caller's class from the edit controller, and selectors
            // that are not multi-channel are skipped. Otherwise each rule goes to the caller with
            // channel i.
            if (!isVirtualFader(channels)) {
                for (int i = 0; i < validRules.size(); i++) {
                    DefaultMultiChannelSelector multiChannelSelector = (DefaultMultiChannelSelector) caller;
                    MatchingRule<?> rule = getRuleFromCommon(validRules.get(i));
                    // A null rule means the entry could not become a rule of the caller's type;
                    // its 1-based position is recorded for the warning.
                    if (Objects.isNull(rule)) {
                        mismatch = true;
                        indexes.add(i + 1);
                    } else {
                        multiChannelSelector.onTriggerIDSelected(rule.getAssociatedID(), channels.get(i));
                    }
                }
            } else {
                RemoteControllerFacade remoteControllerFacade = RemoteControllers.getInstance().getEditController();
                List<? extends DefaultTriggerSelector> selectors = remoteControllerFacade.getTriggerSelectors(caller.getClass());
                for (int i = 0; i < validRules.size(); i++) {
                    Common common = validRules.get(i);
                    MatchingRule<?> rule = getRuleFromCommon(common);
                    if (Objects.isNull(rule)) {
                        mismatch = true;
                        indexes.add(i + 1);
                    } else {
                        DefaultTriggerSelector selector = selectors.get(i);
                        if (selector instanceof DefaultMultiChannelSelector channelSelector) {
                            channelSelector.onTriggerIDSelected(rule.getAssociatedID(), channels.get(i));
                        }
                    }
                }
            }
            // Indexes [2, 4] give "Incompatible triggers: #2, #4". All but the last get a trailing
            // comma, and the last is appended alone; mismatch implies at least one index.
            if (mismatch) {
                String body = caller.getTypeToEnable() + " required.\nIncompatible triggers:";
                for (int i = 0; i < indexes.size() - 1; i++) {
                    body = body.concat(" #" + indexes.get(i) + ",");
                }
                body = body.concat(" #" + indexes.get(indexes.size() - 1));
                Alert alert = createLearnErrorAlert(body);
                alert.showAndWait();
            }
            getScene().getWindow().hide();
        });
    }

    /**
     * True when no channel is anything other than a VirtualFaderChannelFX, including for an empty
     * list.
     */
    private boolean isVirtualFader(List<ChannelFX> channels) {
        for (ChannelFX channel : channels) {
            if (!(channel instanceof VirtualFaderChannelFX)) {
                return false;
            }
        }
        return true;
    }


    /**
     * Single-trigger callers drop any existing action, take the rule's ID, mark it selected and
     * close. In split mode with several channels, the rule goes to the selected channels, those
     * channels leave the table, and selection moves on so entries are learned in sequence. The
     * window closes once no channel is left. Otherwise the single-argument assignment is used and
     * the window closes.
     */
    private void learnForActionType() {
        Common selectedItem = receivedTriggersTable.getSelectionModel().getSelectedItem();
        MatchingRule<?> rule = getRuleFromCommon(selectedItem);
        if (Objects.isNull(rule)) {
            Alert alert = createLearnErrorAlert(caller.getTypeToEnable() + " required.");
            alert.showAndWait();
        } else {
            if (!(caller instanceof DefaultMultiChannelSelector)) {
                if (caller.isAlreadyAssigned()) {
                    caller.removeAction();
                }
                caller.onTriggerIDSelected(rule.getAssociatedID());
                caller.setSelected(rule.getAssociatedID());
                getScene().getWindow().hide();
            } else if (!oneForAllRadio.isSelected() && isMultiselection) {
                ObservableList<ChannelFX> channelsToAssign = channelsTab.getSelectionModel().getSelectedItems();
                DefaultMultiChannelSelector multiChannelCaller = (DefaultMultiChannelSelector) caller;
                multiChannelCaller.onTriggerIDSelected(rule.getAssociatedID(), channelsToAssign.toArray(new ChannelFX[0]));
                channelsTab.getItems().removeAll(channelsToAssign);
                int currentlySelectedIdx = receivedTriggersTable.getSelectionModel().getFocusedIndex();
                // Selects the row after the focused one, ready for the next channel.
                receivedTriggersTable.getSelectionModel().select(++currentlySelectedIdx);
                if (channelsTab.getItems().isEmpty()) {
                    getScene().getWindow().hide();
                }
            } else {
                caller.onTriggerIDSelected(rule.getAssociatedID());
                getScene().getWindow().hide();
            }
        }
    }

    /**
     * Matched rules are returned as they are. A received message generates a rule for the caller's
     * type, named from the manager's current rule count, so 4 existing rules give "Trigger #5". A
     * non-null rule is added to that manager, so each call on a message registers a further rule.
     * Null means generation failed.
     */
    private MatchingRule<?> getRuleFromCommon(Common common) {
        MatchingRule<?> rule;
        if (common instanceof MatchingRule<?>) {
            rule = (MatchingRule<?>) common;
        } else {
            ReceivedMessage<?> message = (ReceivedMessage<?>) common;
            AbstractTriggerManager manager = message.getManager();
            int rulesNumber = manager.getRules().size();
            rule = message.generateMatchingRule(caller.getTypeToEnable(), "Trigger #" + (rulesNumber + 1));
            if (!Objects.isNull(rule)) {
                manager.addRule(rule);
            }
        }
        return rule;
    }

    @Subscribe
    private void messageSensing(ReceivedMessage<?> message) {
        Platform.runLater(() -> {
            if (!rules.contains(message)) {
                rules.add(message);
            }
        });
    }

    @SuppressWarnings("unused")
    @Subscribe
    private void busListener(Trigger trigger) {
        Platform.runLater(() -> {
            MatchingRule<?> ruleByID = ManagersRepo.getInstance().getRuleByID(trigger.getTriggerID());
            if (!caller.getTypeToEnable().contains(ruleByID.getTriggerType())) {
                return;
            }
            long timestamp = System.currentTimeMillis();
            Pair<Long, MatchingRule<?>> pair = new Pair<>(timestamp, ruleByID);
            if (triggers.containsKey(trigger.getTriggerID())) {
                Pair<Long, MatchingRule<?>> ruleWithTime = triggers.get(trigger.getTriggerID());
                MatchingRule<?> rule = ruleWithTime.getValue();
                rules.remove(rule);
                triggers.replace(trigger.getTriggerID(), pair);
            } else {
                triggers.put(trigger.getTriggerID(), pair);
            }
            rules.add(ruleByID);
        });
    }

    /**
     * MIDI, OSC and keyboard rules get fixed labels. Any other rule is labelled by the first
     * plug-in device extension that can handle it, or gets an empty string when none can.
     */
    private String getRuleTriggerType(MatchingRule<?> rule) {
        String result;
        if (rule instanceof MIDIMatchingRule) {
            result = "MIDI";
        } else if (rule instanceof OSCMatchingRule) {
            result = "OSC";
        } else if (rule instanceof KeyboardMatchingRule) {
            result = "KEYBOARD";
        } else {
            result = getDeviceSpecificRuleType(rule);
        }
        return result;
    }

    private String getDeviceSpecificRuleType(MatchingRule<?> rule) {
        IPlugInManagerComponents iPlugInManager = PlugInManagerComponents.getInstance().getIPlugInManager();
        List<DeviceTriggerExtension> extensions = iPlugInManager.getExtensions(DeviceTriggerExtension.class);
        for (DeviceTriggerExtension extension : extensions) {
            if (extension.canHandleMatchingRule(rule)) {
                return extension.getRuleType(rule);
            }
        }
        return "";
    }

    /**
     * Warning alert with a single Close button, used by both the learn and the assign-all failure
     * paths.
     */
    private Alert createLearnErrorAlert(String body) {
        return GUICommandInvoker.buildAlert("Learn Error", "Incompatible Type", body, Alert.AlertType.WARNING, ButtonType.CLOSE);
    }
}
