package pro.alvetro.preferencesfx.formsfx.view.controls;

import com.dlsc.formsfx.model.structure.Field;

import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.control.Label;

/**
 * A formsfx control that does not lay itself out: the preferences view places its fieldLabel and
 * its node side by side. Subclasses create both in initializeParts.
 */
public abstract class SimpleControl<F extends Field, N extends Node> extends com.dlsc.formsfx.view.controls.SimpleControl<F> {

    protected N node;
    protected Label fieldLabel;

    public N getNode() {
        return node;
    }

    public Label getFieldLabel() {
        return fieldLabel;
    }

    /**
     * Shows the field's tooltip and error messages under reference while it is focused or
     * hovered, and hides them otherwise. Unlike formsfx's, this works for any node, since the
     * control itself is never shown.
     */
    @Override
    protected void toggleTooltip(Node reference) {
        String fieldTooltip = field.getTooltip();

        if ((reference.isFocused() || reference.isHover())
                && (!"".equals(fieldTooltip) || field.getErrorMessages().size() > 0)) {
            tooltip.setText((!"".equals(fieldTooltip) ? fieldTooltip + "\n" : "") + String.join("\n", field.getErrorMessages()));

            if (tooltip.isShowing()) {
                return;
            }

            Point2D p = reference.localToScreen(0, 0);
            tooltip.show(reference.getScene().getWindow(), p.getX(), p.getY() + reference.getBoundsInLocal().getHeight() + 5);
        } else {
            tooltip.hide();
        }
    }
}
