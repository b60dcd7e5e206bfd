/*
 * Builds a menu labelled for assigning fade-in/out triggers, whose entries are taken from a fade
 * trigger selector.
 */
package pro.alvetro.components.trigger.gui.objects.selector.wrappers;

import javafx.scene.control.Menu;

import pro.alvetro.components.trigger.gui.objects.selector.FadeTriggerSelector;

public class FadeSelectorWrapper extends Menu {

    private final FadeTriggerSelector selector;

    public FadeSelectorWrapper(FadeTriggerSelector selector){
        // The selector must be stored before init runs, because init reads its items.
        this.selector = selector;
        init();
    }

    private void init() {
        setText("Assign Fade-In/Out Trigger");
        // The items are copied once, so items the selector gains later do not show up in this
        // menu.
        getItems().addAll(selector.getItems());
    }
}
