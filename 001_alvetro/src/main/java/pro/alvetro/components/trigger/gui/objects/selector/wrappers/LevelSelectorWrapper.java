/*
 * Builds a menu labelled for assigning level triggers, whose entries come from the given level
 * trigger selector.
 */
package pro.alvetro.components.trigger.gui.objects.selector.wrappers;

import javafx.scene.control.Menu;

import pro.alvetro.components.trigger.gui.objects.selector.LevelTriggerSelector;

public class LevelSelectorWrapper extends Menu {

    private final LevelTriggerSelector triggerSelector;

    public LevelSelectorWrapper(LevelTriggerSelector triggerSelector){
        // The field is assigned before init because init reads the selector's items.
        this.triggerSelector = triggerSelector;
        init();
    }

    private void init(){
        setText("Assign Level Trigger");
        // The current items are copied once; anything the selector adds after construction is not
        // reflected here.
        getItems().addAll(triggerSelector.getItems());
    }

}
