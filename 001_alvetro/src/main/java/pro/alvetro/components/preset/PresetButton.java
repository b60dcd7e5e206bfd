/*
 * Common base for the preset buttons: labels itself "Presets" and holds the contextMenu that
 * subclasses create, show and clear when toggling.
 */
package pro.alvetro.components.preset;

import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;

import pro.alvetro.components.presentation.util.manager.GUIHelper;

public abstract class PresetButton extends Button {
    protected static final String PRESETS = "Presets";
    protected ContextMenu contextMenu;

    protected abstract ContextMenu createContextMenu();

    /**
     * Package-private, so only classes in this package can extend it.
     */
    PresetButton() {
        setText(PRESETS);
        GUIHelper.setPrefSize(this, -1, -1);
    }
}
