/*
 * Builds a menu labelled for assigning pan triggers, holding the items of a pan trigger selector.
 */
package pro.alvetro.components.trigger.gui.objects.selector.wrappers;

import javafx.scene.control.Menu;

import pro.alvetro.components.trigger.gui.objects.selector.PanTriggerSelector;

public class PanSelectorWrapper extends Menu {

    private final PanTriggerSelector selector;

    public PanSelectorWrapper(PanTriggerSelector selector){
        // The field is set before init because init reads the selector's items.
        this.selector = selector;
        init();
    }

    private void init() {
        setText("Assign Pan Trigger");
        // The items are copied once at construction; later changes to the selector's items are not
        // mirrored.
        getItems().addAll(selector.getItems());
    }
}
