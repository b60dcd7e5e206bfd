/*
 * Selector that binds a trigger to recall one layout, fixed by the number given at construction.
 * The constructor hides UNASSIGNED, shows "ASSIGN", removes the tooltip and sets ignoreText. As a
 * result isAlreadyAssigned always returns false, and picking a rule never removes an earlier
 * binding first. Each selection stores a RecallLayoutAction in triggerActions and binds it in
 * ActionManager.
 */
package pro.alvetro.components.trigger.gui.objects.selector;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ReadOnlyStringWrapper;

import pro.alvetro.components.actions.ActionManager;
import pro.alvetro.components.actions.command.AbstractAction;
import pro.alvetro.components.actions.command.RecallLayoutAction;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.remote.actions.LayoutActionSelector;
import pro.alvetro.components.trigger.data.TriggerType;

public class LayoutTriggerSelector extends DefaultTriggerSelector {

    private final int layoutNumber;


    public LayoutTriggerSelector(int layoutNumber) {
        super(TriggerType.CMD.getDescription());
        this.layoutNumber = layoutNumber;
        // Hides the UNASSIGNED item through the visibility binding created in the base init.
        unassignedEnabled.set(false);
        selectedText.set("ASSIGN");
        setTooltip(null);
        selectedText = new ReadOnlyStringWrapper("ASSIGN");
        ignoreText = true;
        // Appended after the base items, so it sits below the type submenus.
        LayoutActionSelector layoutActionSelector = new LayoutActionSelector(layoutNumber);
        getItems().add(layoutActionSelector);
        GUIHelper.setPrefSize(this, 200, 28);
        setFont(FontManager.getFont("Arial", 12.9));

    }

    @Override
    protected String setLearnStageTitle() {
        return "Learn to Assign LAYOUT";
    }

    @Override
    protected void onTriggerSelected() {
        onTriggerIDSelected(selectedTriggerID);
    }

    @Override
    public void onTriggerIDSelected(long triggerID) {
        selectedTriggerID = triggerID;

        // Every selection builds a new action for the same layoutNumber; nothing here unbinds an
        // earlier trigger.
        AbstractAction action = new RecallLayoutAction(layoutNumber);
        List<AbstractAction> actions = new ArrayList<>();
        actions.add(action);
        triggerActions.put(triggerID, actions);
        ActionManager.getInstance().bindActions(triggerID, action);
    }
}
