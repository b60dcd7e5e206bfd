/*
 * A trigger selector for logic assignment that only records the chosen trigger ID, binding no
 * actions, and gives its learn stage a logic title.
 */
package pro.alvetro.components.trigger.gui.objects.selector;

public class BooleanLogicSelector extends DefaultTriggerSelector {

    public BooleanLogicSelector(String typeToEnable) {
        super(typeToEnable);
    }

    @Override
    protected String setLearnStageTitle() {
        return "Learn to Assign LOGIC";
    }

    @Override
    protected void onTriggerSelected() {
        onTriggerIDSelected(selectedTriggerID);
    }

    @Override
    public void onTriggerIDSelected(long triggerID) {
        this.selectedTriggerID = triggerID;
    }

}
