/*
 * Base dialog for creating matching rules of one message type T, either by filling in fields
 * directly or, in learn mode, by picking messages the trigger manager has received. The
 * constructor loads the shared creation layout with this object as root and controller, then
 * stores the manager and wires the type combo box and the add and cancel buttons. Subclasses
 * supply the type-specific pane through setTriggerSpecificPane and build rules in
 * generateMatchingRule. initLearnMode switches on learn mode, which shows the received-message
 * table, and replaces the add handlers so that each rule is added to the manager and the messages
 * it matches are dropped from the list. Selecting a message fills the fields through fillFields
 * and proposes a default name.
 */
package pro.alvetro.components.trigger.gui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.IntegerBinding;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.trigger.core.AbstractTriggerManager;
import pro.alvetro.components.trigger.core.ManagersRepo;
import pro.alvetro.components.trigger.data.MatchingRule;
import pro.alvetro.components.trigger.data.ReceivedMessage;
import pro.alvetro.components.trigger.data.TriggerType;
import pro.alvetro.components.trigger.keyboard.KeyboardAdapter;
import pro.alvetro.components.util.TableViewUtils;

/**
 * Base class for creating triggers.
 */
public abstract class BasicTriggerCreationInterface<T> extends HBox implements LearnInterface<T> {

    protected final AbstractTriggerManager<T> manager;
    @FXML
    protected TextField triggerNameField;
    @FXML
    protected ComboBox<String> alvetroTypeCmb;
    @FXML
    protected Button addBtn;
    @FXML
    protected Button addAllBtn;
    @FXML
    protected Button cancelBtn;
    @FXML
    protected Button clearBtn;
    @FXML
    protected Button deleteBtn;
    @FXML
    protected VBox creationVbox;
    @FXML
    protected VBox learnBox;
    @FXML
    protected HBox mainHBox;
    @FXML
    protected HBox addBox;

    @FXML
    protected TableView<ReceivedMessage<T>> learnTable;
    @FXML
    protected TableColumn<ReceivedMessage<T>, String> timestampCol;
    @FXML
    protected TableColumn<ReceivedMessage<T>, String> descriptionLearnCol;
    @FXML
    protected TableColumn<ReceivedMessage<T>, String> ordinalCol;

    private boolean isLearnMode;
    private IntegerBinding messagesSize;

    public BasicTriggerCreationInterface(AbstractTriggerManager<T> manager) {
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/triggers/trigger_creation.fxml"));
        try {
            fxmlLoader.setController(this);
            fxmlLoader.setRoot(this);
            fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().warn(e.getMessage(), e);
        }

        this.manager = manager;
        initObjects();
    }

    /**
     * The add buttons start disabled whenever the type combo box has no selection, which is the
     * case right after its items are set.
     */
    private void initObjects() {
        TableViewUtils.setDefaultStyle(learnTable);

        ObservableList<String> types = FXCollections.observableArrayList(
                TriggerType.FLOAT.getDescription(),
                TriggerType.CMD.getDescription(),
                TriggerType.BOOLEAN.getDescription());
        alvetroTypeCmb.setItems(types);
        String selectedItem = alvetroTypeCmb.getSelectionModel().getSelectedItem();
        if (selectedItem == null) {
            addBtn.setDisable(true);
            addAllBtn.setDisable(true);

        } else {
            addBtn.setDisable(false);
            addAllBtn.setDisable(false);
        }

        // A null type disables both add buttons. When the subclass's simple name contains "create"
        // in any case, a chosen type is enough to enable Add; otherwise Add also needs a selected
        // row in the learn table.
        alvetroTypeCmb.getSelectionModel().selectedItemProperty().addListener((ChangeListener<String>) (observable, oldValue, newValue) -> {
            if (newValue == null) {
                addBtn.setDisable(true);
                addAllBtn.setDisable(true);
            } else if (getClass().getSimpleName().toLowerCase().contains("create")) {
                addBtn.setDisable(false);
            } else {
                ReceivedMessage<T> selected = learnTable.getSelectionModel().getSelectedItem();
                addBtn.setDisable(selected == null ? true : false);
            }
        });

        // This is the handler for direct creation; input is validated, the rule is generated from
        // the type and name, and the window closes. initLearnMode replaces this handler, since
        // setOnAction keeps only the last one.
        addBtn.setOnAction(event -> {
            if(!validateInput()) {
                return;
            }
            String selectedType = alvetroTypeCmb.getSelectionModel().getSelectedItem();
            String name = triggerNameField.getText();
            generateMatchingRule(selectedType, name);
            getScene().getWindow().hide();
        });

        cancelBtn.setOnAction(event -> getScene().getWindow().hide());

        // Add All is only used in learn mode, where setLearnMode puts it back at position 1 of the
        // add box.
        addBox.getChildren().remove(addAllBtn);
    }

    /**
     * Replaces the trigger specific pane of the creation box with the given node.
     */
    protected void setTriggerSpecificPane(Parent toAdd) {
        // Replaces the second child of the creation box, so the layout must give that box at least
        // two children.
        creationVbox.getChildren().set(1, toAdd);
    }

    /**
     * Sets the interface into the learn mode. If the learn mode is turned off, all graphical parts in left are removed.
     */
    public void setLearnMode(boolean isLearnMode) {
        // Turning learn mode off swaps the learn box for an empty VBox and removes Add All.
        // Turning it on inserts Add All, shows the learn box and disables the creation fields
        // until a valid message is selected.
        this.isLearnMode = isLearnMode;
        if (!this.isLearnMode) {
            mainHBox.getChildren().set(0, new VBox());
            addBox.getChildren().remove(addAllBtn);
        } else {
            addBox.getChildren().add(1, addAllBtn);

            mainHBox.getChildren().set(0, learnBox);
            creationVbox.setDisable(true);
            initLearnTable();

            // An invalid or empty selection clears the fields and disables Add. A valid one
            // proposes a default name, fills the fields from the message and enables Add only if a
            // type is chosen. Subclasses used in learn mode must override fillFields and
            // clearFields, since the versions here throw.
            learnTable.getSelectionModel().selectedItemProperty().addListener((ChangeListener<ReceivedMessage<T>>) (observable, oldValue, newValue) -> {
                if (newValue == null || newValue.isInvalid()) {
                    creationVbox.setDisable(true);
                    addBtn.setDisable(true);
                    clearFields();
                } else {
                    creationVbox.setDisable(false);
                    setDefaultName();
                    fillFields(newValue);
                    addBtn.setDisable(alvetroTypeCmb.getSelectionModel().getSelectedItem() == null ? true : false);
                }
            });
        }
    }

    /**
     * The table shows the manager's received-message list itself, so removals and clears here act
     * on that list.
     */
    private void initLearnTable() {
        ObservableList<ReceivedMessage<T>> receivedMessages = manager.getReceivedMessages();
        learnTable.setItems(receivedMessages);
        messagesSize = Bindings.size(receivedMessages);
        // Add All is disabled when the list is empty or every message is invalid. The binding
        // recomputes only when the list changes, not when a message's invalid flag changes.
        addAllBtn.disableProperty().bind(Bindings.createBooleanBinding(() -> {
            if (receivedMessages.isEmpty()) {
                return true;
            }

            long validMessages = receivedMessages.stream().filter(message -> !message.isInvalid())
                    .count();
            return validMessages == 0;
        }, receivedMessages));

        descriptionLearnCol.setCellValueFactory(param -> {
            ReceivedMessage value = param.getValue();
            return new SimpleStringProperty(value.getTriggerDescription());
        });

        timestampCol.setCellValueFactory(param -> {
            ReceivedMessage value = param.getValue();
            return new SimpleStringProperty(value.getFormattedTimestamp());
        });

        // The ordinal is the row's position plus one, found with indexOf, so equal messages would
        // all show the first match's number.
        ordinalCol.setCellValueFactory(param -> {
            ReceivedMessage<T> value = param.getValue();
            return new SimpleStringProperty("" + (learnTable.getItems().indexOf(value) + 1));
        });
    }

    /**
     * Generates a matching rule of the given type with the given name.
     */
    protected abstract MatchingRule<T> generateMatchingRule(String type, String name);

    @Override
    public void fillFields(ReceivedMessage<T> message) {
        throw new UnsupportedOperationException("fillFields, method not implemented");
    }

    @Override
    public void clearFields() {
        throw new UnsupportedOperationException("clearFields, method not implemented");
    }

    /**
     * Accepts everything here; subclasses override it to stop the direct-creation Add handler.
     */
    protected boolean validateInput(){
        return true;
    }

    /**
     * Sets a default name following the pattern {@code Trigger #number}, where the number is higher
     * than any number found in the names of the existing rules.
     */
    protected void setDefaultName() {
        // Only the first run of digits in each name counts. With rules named "Trigger #3" and
        // "Light 7", max goes from 1 to 4 and then to 8, giving "Trigger #8"; with no rules the
        // name is "Trigger #1".
        int max = 1;
        int num = 0;
        for (MatchingRule<T> rule : manager.getRules()) {
            String triggerName = rule.getTriggerName();

            Pattern compile = Pattern.compile("\\d+");
            Matcher matcher = compile.matcher(triggerName);
            if (matcher.find()) {
                String triggerNumAsString = matcher.group();
                try {
                    num = Integer.parseInt(triggerNumAsString);
                } catch (NumberFormatException e) {
                    ;
                }
                if (num >= max) {
                    max = num + 1;
                }
            }
        }
        triggerNameField.setText("Trigger #" + max);
    }

    /**
     * Must run after construction; setLearnMode(true) is called first so the selection listener
     * exists before the handlers below rely on it.
     */
    protected void initLearnMode() {
        setLearnMode(true);
        addBtn.setOnAction(event -> {
            String selectedType = alvetroTypeCmb.getSelectionModel().getSelectedItem();
            String name = triggerNameField.getText();
            // The index is read before rows are removed, so it can be reselected afterwards.
            int selectedIndex = learnTable.getSelectionModel().getSelectedIndex();
            MatchingRule<T> matchingRule = generateMatchingRule(selectedType, name);
            manager.addRule(matchingRule);

            ObservableList<ReceivedMessage<T>> items = learnTable.getItems();
            List<ReceivedMessage<T>> toRemove = new ArrayList<>();

            // Every received message the new rule matches is dropped, not only the selected one.
            for (ReceivedMessage<T> item : items) {
                if(matchingRule.match(item.getMessage())){
                    toRemove.add(item);
                }
            }
            learnTable.getItems().removeAll(toRemove);
            // With at most one row removed, selecting the old index lands on the row that moved up
            // into its place; with more removals the selection restarts at the first row.
            if(toRemove.size() <= 1){
                learnTable.getSelectionModel().select(selectedIndex);
            } else {
                learnTable.getSelectionModel().selectFirst();
            }
        });

        addAllBtn.setOnAction(event -> {
            String selectedType = alvetroTypeCmb.getSelectionModel().getSelectedItem();
            ObservableList<ReceivedMessage<T>> messages = learnTable.getItems();
            for (ReceivedMessage<T> message : messages) {
                if(message.isInvalid()){
                    continue;
                }
                // Selecting each valid message fires the selection listener, which proposes a
                // default name and fills the fields from that message, so each rule is generated
                // from its own message.
                learnTable.getSelectionModel().select(message);
                String name = triggerNameField.getText();
                MatchingRule<T> matchingRule = generateMatchingRule(selectedType, name);
                manager.addRule(matchingRule);
            }
            learnTable.getItems().clear();
        });

        clearBtn.setVisible(true);
        clearBtn.setOnAction(event -> {
            learnTable.getItems().clear();
            // The cast throws ClassCastException if the keyboard manager's interface is not a
            // KeyboardAdapter.
            KeyboardAdapter keyboard = (KeyboardAdapter) ManagersRepo.getInstance().getKeyboardManager().getInterface();
            keyboard.clearKeys();
        });

        deleteBtn.setVisible(true);
        deleteBtn.setOnAction(event -> {
            ReceivedMessage<T> toRemove = learnTable.getSelectionModel().getSelectedItem();
            learnTable.getItems().remove(toRemove);
        });

        // After a row is dragged, the new order is written back into the manager's
        // received-message list.
        TableViewUtils.setSingleRowDrag(learnTable, sortedMessages -> {
            manager.getReceivedMessages().clear();
            manager.getReceivedMessages().setAll(sortedMessages);
        });

    }

}
