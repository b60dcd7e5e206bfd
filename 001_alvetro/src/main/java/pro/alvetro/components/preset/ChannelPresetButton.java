/*
 * Presets button bound to a channel model: each press toggles a context menu, built by the
 * subclass's createContextMenu, that opens below the button at its layout position measured from
 * the window origin.
 */
package pro.alvetro.components.preset;

import javafx.scene.Scene;
import javafx.stage.Window;

import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;

public abstract class ChannelPresetButton<T extends FacadeChannelFX> extends PresetButton {
    protected T channelFX;

    public ChannelPresetButton(T channelFX) {
        this.channelFX = channelFX;
        this.setOnAction(event -> {
            // A second press while the menu shows closes it and clears the field, so the next
            // press builds a fresh menu.
            if (contextMenu != null && contextMenu.isShowing()) {
                contextMenu.hide();
                contextMenu = null;
                return;
            }
            // With no channel set, a press does nothing; setChannelFX can supply one later.
            if (channelFX == null) {
                return;
            }

            contextMenu = createContextMenu();
            Scene scene = getScene();
            Window window = scene.getWindow();
            contextMenu.show(this,
                              window.getX() + getLayoutX(), window.getY() + getLayoutY() + getHeight());
        });
    }

    public void setChannelFX(T channelFX) {
        this.channelFX = channelFX;
    }
}
