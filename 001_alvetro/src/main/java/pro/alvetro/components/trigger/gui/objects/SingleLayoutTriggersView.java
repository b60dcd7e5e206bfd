/*
 * Builds the triggers column for one numbered layout. The constructor loads FXML with this object
 * as root and controller. initialize then titles the header button with the layout's name and
 * binds the table to that layout's shared list of trigger IDs. It also swaps a trigger selector
 * and a link LED into fixed child slots. Right-clicking with rows selected opens a menu whose
 * single item removes, from each selected trigger, only the layout-recall actions aimed at this
 * layout.
 */
package pro.alvetro.components.trigger.gui.objects;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.actions.ActionData;
import pro.alvetro.components.actions.ActionManager;
import pro.alvetro.components.actions.command.AbstractAction;
import pro.alvetro.components.actions.command.RecallLayoutAction;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.trigger.core.ManagersRepo;
import pro.alvetro.components.trigger.gui.objects.selector.LayoutTriggerSelector;
import pro.alvetro.domain.FX.modelFX.LayoutFX;
import pro.alvetro.domain.FX.repositoryFX.LayoutFXRepository;

public class SingleLayoutTriggersView extends VBox {

    /**
     * A 1-based number, used both as the key into the layout-trigger map and as the repository ID.
     */
    private final int layoutNumber;
    @FXML
    private Button layoutLabelBtn;
    @FXML
    private TableView<Long> assignedTriggersTable;
    @FXML
    private TableColumn<Long, Label> triggersCol;
    @FXML
    private HBox hcontrolLinkBox;

    /*
     * Actions Menu
     */
    private ContextMenu menu;

    public SingleLayoutTriggersView(int layoutNumber) {
        this.layoutNumber = layoutNumber;
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/triggers/layout_triggers_view.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            // Load errors are only logged, so a missing resource leaves an empty VBox and the
            // @FXML fields stay null.
            fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * FXMLLoader calls this after injecting fields, and layoutNumber is already set because the
     * constructor assigns it before load.
     */
    @FXML
    private void initialize() {
        initMenu();
        LayoutFX layoutFX = LayoutFXRepository.getById((long) layoutNumber);
        // With no stored layout, the header shows the number and a dash instead of a name.
        if (layoutFX == null) {
            layoutLabelBtn.setText(String.format("Layout #%d: - ", layoutNumber));
        } else {
            layoutLabelBtn.setText(String.format("Layout #%d: %s", layoutNumber, layoutFX.getName()));
        }
        Map<Integer, ObservableList<Long>> layoutTriggersMap = ActionData.getInstance().getLayoutTriggersMap();
        // The table shows the live list from ActionData, so changes there appear in the table. A
        // layout with no map entry gets null items.
        assignedTriggersTable.setItems(layoutTriggersMap.get(layoutNumber));
        assignedTriggersTable.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        GUIHelper.addCustomTableStyle(assignedTriggersTable);
        // Each row wraps its rule description in a Label with a tooltip, so text cut off by the
        // column can still be read in full.
        triggersCol.setCellValueFactory(param -> {
            Long id = param.getValue();
            String description = ManagersRepo.getInstance().getRuleDescription(id);
            Label lbl = new Label(description);
            lbl.setTooltip(new Tooltip(description));
            return new SimpleObjectProperty<>(lbl);
        });

        // Every press hides an open menu first, so a left click elsewhere in the table dismisses
        // it.
        assignedTriggersTable.addEventHandler(MouseEvent.MOUSE_PRESSED, event -> menu.hide());
        assignedTriggersTable.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            if (!event.getButton().equals(MouseButton.SECONDARY)) {
                return;
            }
            ObservableList<Long> selectedItems = assignedTriggersTable.getSelectionModel().getSelectedItems();
            // A right click with nothing selected shows no menu.
            if (selectedItems.isEmpty()) {
                menu.hide();
            } else {
                menu.show(this, event.getScreenX(), event.getScreenY());
            }
        });
        // selector
        LayoutTriggerSelector selector = new LayoutTriggerSelector(layoutNumber);
        // Child 1 of this VBox and child 2 of hcontrolLinkBox are placeholder slots from the FXML,
        // so these indexes depend on that file.
        getChildren().set(1, selector);  // replace old selector
        // layout link led
        hcontrolLinkBox.getChildren().set(2, new LayoutLinkOnOffLed(layoutNumber));
    }

    private void initMenu() {
        MenuItem remove = new MenuItem("Remove Trigger");
        remove.setOnAction(event -> {
            ObservableList<Long> selectedItems = assignedTriggersTable.getSelectionModel().getSelectedItems();
            if (selectedItems == null) return;
            removeActions(selectedItems);
        });
        menu = new ContextMenu(remove);
    }

    private void removeActions(ObservableList<Long> ids) {
        Map<Long, List<AbstractAction>> actions = ActionData.getInstance().getTriggerActionsMap();
        // Loops over a copy, so changes made to the selection or table items while actions are
        // removed cannot disturb the iteration.
        List<Long> tmpIds = new ArrayList<>(ids);
        for (Long id : tmpIds) {
            if (!actions.containsKey(id)) continue;
            List<AbstractAction> triggerActions = actions.get(id);
            List<AbstractAction> toRemove = new ArrayList<>();
            for (AbstractAction triggerAction : triggerActions) {
                if (triggerAction instanceof RecallLayoutAction) {
                    RecallLayoutAction recallLayoutAction = (RecallLayoutAction) triggerAction;
                    // Only recall actions for this layout are collected, and other actions on the
                    // same trigger stay bound.
                    if (recallLayoutAction.getLayoutNumber() == layoutNumber) {
                        toRemove.add(recallLayoutAction);
                    }
                }
            }
            // This is called even when toRemove is empty.
            ActionManager.getInstance().removeActions(id, toRemove.toArray(new AbstractAction[0]));
        }
    }

}
