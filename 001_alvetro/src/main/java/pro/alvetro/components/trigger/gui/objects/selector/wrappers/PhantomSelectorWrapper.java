/*
 * Builds a menu labelled for assigning phantom triggers, populated from the items of a phantom
 * trigger selector.
 */
package pro.alvetro.components.trigger.gui.objects.selector.wrappers;

import javafx.scene.control.Menu;

import pro.alvetro.components.trigger.gui.objects.selector.PhantomTriggerSelector;

public class PhantomSelectorWrapper extends Menu {

    private final PhantomTriggerSelector selector;

    public PhantomSelectorWrapper(PhantomTriggerSelector selector){
        // The selector is stored before init because init reads its items.
        this.selector = selector;
        init();
    }

    private void init() {
        setText("Assign Phantom Trigger");
        // The current items are copied once, so the menu does not follow later additions to the
        // selector.
        getItems().addAll(selector.getItems());
    }
}
