/*
 * Presets button for a plugin window: each press toggles a preset menu for the facade currently
 * held by the child stage content, shown below the button.
 */
package pro.alvetro.components.preset;

import javafx.geometry.Side;
import javafx.scene.control.ContextMenu;
import javafx.stage.Window;

import pro.alvetro.components.facade.PluginFacade;
import pro.alvetro.components.presentation.stage.child.ChildStageContent;

public class PluginPresetButton<T extends PluginFacade<T>> extends PresetButton {
    private T facade;

    public PluginPresetButton(ChildStageContent<T> stageContent) {
        this.setOnAction(event -> {
            if (contextMenu != null && contextMenu.isShowing()) {
                contextMenu.hide();
                contextMenu = null;
                return;
            }

            // The facade is read again on every press, and the unchecked cast assumes the
            // content's component is of type T. createContextMenu reads this field, so it must be
            // set before the menu is built.
            facade = (T) stageContent.getChildWindowComponent();
            if (facade == null) {
                return;
            }

            contextMenu = createContextMenu();
            Window window = getScene().getWindow();
            // No menu is shown while the button is not in a window.
            if (window == null) {
                return;
            }

            contextMenu.show(this, Side.BOTTOM, 0, 0);
        });
    }

    @Override
    protected ContextMenu createContextMenu() {
        return PluginPresetHelper.getInstance().getContextMenu(facade);
    }
}
