/*
 * Lists every action bound to a trigger rule as one table row, lets the user switch each action on
 * or off or delete it, and highlights rows when their trigger fires. The constructor registers the
 * pane on the trigger event bus and then loads the FXML layout with this object as both root and
 * controller, which injects the @FXML fields and calls initialize. initialize builds the rows from
 * ActionData's trigger-to-actions map, sorts them by trigger id and wires the three columns and
 * two buttons. busSensing receives Trigger events from the bus and moves the selection to the
 * matching rows on the JavaFX thread.
 */
package pro.alvetro.components.trigger.gui;

import com.google.common.eventbus.Subscribe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import javafx.util.Pair;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.actions.ActionData;
import pro.alvetro.components.actions.ActionManager;
import pro.alvetro.components.actions.command.AbstractAction;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.trigger.core.ManagersRepo;
import pro.alvetro.components.trigger.core.TriggerBusSingleton;
import pro.alvetro.domain.data.Trigger;

/**
 * Class for managing rules and their corresponding actions.
 */
public class ActionsInterface extends HBox {

    @FXML
    private TableView<Pair<Long, AbstractAction>> actionTable;
    @FXML
    private TableColumn<Pair<Long, AbstractAction>, Label> triggerCol;
    @FXML
    private TableColumn<Pair<Long, AbstractAction>, String> actionCol;
    @FXML
    private TableColumn<Pair<Long, AbstractAction>, OnOffLed> enableRuleCol;
    @FXML
    private Button deleteBtn;
    @FXML
    private Button closeBtn;

    /**
     * Registration has to happen for busSensing to receive Trigger events at all; a failed FXML
     * load is only logged, so the pane is still returned with its injected fields unset.
     */
    public ActionsInterface() {
        TriggerBusSingleton.getInstance().getTriggerBus().register(this);
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/triggers/actions_interface.fxml"));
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
        GUIHelper.addCustomTableStyle(actionTable);
        actionTable.setItems(FXCollections.observableArrayList(getActions()));
        actionTable.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);

        setSortStrategy();

        GUIHelper.addCenterAligned(enableRuleCol);
        // Builds a fresh LED for each cell value request, starting from the action's current
        // enabled flag; toggling it writes straight back to the AbstractAction held in the row.
        enableRuleCol.setCellValueFactory(param -> {
            Pair<Long, AbstractAction> value = param.getValue();
            AbstractAction action = value.getValue();
            OnOffLed onOffLed = new OnOffLed(20, 20);
            onOffLed.setSelected(action.isEnabled());
            onOffLed.selectedProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
                if (newValue == null) {
                    return;
                }
                action.setEnabled(newValue);
            });
            return new SimpleObjectProperty<>(onOffLed);
        });

        // The first column shows the rule's description, fetched by trigger id, both as label text
        // and as a tooltip so long descriptions stay readable.
        triggerCol.setCellValueFactory(param -> {
            Long id = param.getValue().getKey();
            String trigger = ManagersRepo.getInstance().getRuleDescription(id);
            Label label = new Label(trigger);
            label.setTooltip(new Tooltip(trigger));
            return new SimpleObjectProperty<>(label);
        });

        actionCol.setCellValueFactory(param -> {
            Pair<Long, AbstractAction> value = param.getValue();
            AbstractAction action = value.getValue();
            return new SimpleStringProperty(action.toString());
        });

        // Each selected pair is first removed from ActionManager and then from the table, so the
        // table and the stored actions stay in step.
        deleteBtn.setOnAction(event -> {
            ObservableList<Pair<Long, AbstractAction>> selectedItems = actionTable.getSelectionModel().getSelectedItems();
            for (Pair<Long, AbstractAction> selectedItem : selectedItems) {
                ActionManager.getInstance().removeActions(selectedItem.getKey(), selectedItem.getValue());
            }
            actionTable.getItems().removeAll(selectedItems);
        });

        closeBtn.setOnAction(event -> getScene().getWindow().hide());

    }

    /**
     * Bus events may arrive off the JavaFX thread, so the table is only touched inside
     * Platform.runLater.
     */
    @Subscribe
    private void busSensing(Trigger trigger) {
        Platform.runLater(() -> {
            for (Pair<Long, AbstractAction> item : actionTable.getItems()) {
                Long id = item.getKey();
                if (id == trigger.getTriggerID()) {
                    // The selection is cleared for each match, so when several rows share the
                    // fired trigger id only the last one stays selected; for example rows (5,a)
                    // and (5,b) end with (5,b) selected and scrolled to.
                    actionTable.getSelectionModel().clearSelection();
                    actionTable.getSelectionModel().select(item);
                    actionTable.scrollTo(item);
                }
            }
        });
    }

    /**
     * Refreshes the actions first, then flattens the id-to-actions map into one pair per action:
     * id 5 with actions a and b gives rows (5,a) and (5,b).
     */
    private List<Pair<Long, AbstractAction>> getActions() {
        List<Pair<Long, AbstractAction>> list = new ArrayList<>();
        ActionManager actionManager = ActionManager.getInstance();
        actionManager.refreshAllActions();
        ActionData.getInstance().getTriggerActionsMap().forEach((id, value) -> {
            for (AbstractAction action : value) {
                Pair<Long, AbstractAction> pair = new Pair<>(id, action);
                list.add(pair);
            }
        });
        return list;
    }

    /**
     * Sorts the current items once, ascending by trigger id; rows added later are not re-sorted.
     */
    private void setSortStrategy() {
        ObservableList<Pair<Long, AbstractAction>> items = actionTable.getItems();
        items.sort((o1, o2) -> {
            Long triggerID1 = o1.getKey();
            Long triggerID2 = o2.getKey();
            return triggerID1.compareTo(triggerID2);
        });
    }
}
