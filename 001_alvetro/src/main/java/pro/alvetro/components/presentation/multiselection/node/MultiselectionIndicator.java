/*
 * Base for status indicators bound to the input or output multiselection. The type chosen at
 * construction sets the CSS pseudo-class used for styling and decides which service subclasses act
 * on.
 */
package pro.alvetro.components.presentation.multiselection.node;

import javafx.css.PseudoClass;

import pro.alvetro.components.presentation.multiselection.MultiselectionService;
import pro.alvetro.components.presentation.multiselection.MultiselectionType;
import pro.alvetro.components.presentation.util.StatusIndicator;

public abstract class MultiselectionIndicator extends StatusIndicator {

    private final MultiselectionType type;

    public MultiselectionIndicator(MultiselectionType type) {
        this.type = type;

        // Sets the pseudo-class on both the rectangle and the text so stylesheets can colour them
        // by type; any other type gets neither class.
        switch (type) {
            case INPUT:
                getRectangle().pseudoClassStateChanged(PseudoClass.getPseudoClass("input"), true);
                getText().pseudoClassStateChanged(PseudoClass.getPseudoClass("input"), true);
                break;
            case OUTPUT:
                getRectangle().pseudoClassStateChanged(PseudoClass.getPseudoClass("output"), true);
                getText().pseudoClassStateChanged(PseudoClass.getPseudoClass("output"), true);
                break;
        }
    }

    public MultiselectionService getMultiselectionService() {
        // INPUT maps to the input service and every other type falls to the output service, so
        // this method never returns null.
        switch (type) {
            case INPUT:
                return MultiselectionService.getInputMultiselectionService();
            default:
                return MultiselectionService.getOutputMultiselectionService();
        }
    }

    public MultiselectionType getMultiselectionType() {
        return type;
    }

}
