/*
 * List cell that labels a FallbackEnum with an input channel's name for codes 2 to 16 and with its
 * description otherwise.
 */
package pro.alvetro.directout.device.m1k2.gui.common;

import java.util.List;

import javafx.scene.control.ListCell;

import pro.alvetro.directout.device.m1k2.controller.enums.FallbackEnum;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;

public class FallbackListCell extends ListCell<FallbackEnum>  {

    private final List<ChannelTypeInFX> channels;

    public FallbackListCell(List<ChannelTypeInFX> channels) {
        this.channels = channels;
    }

    @Override
    protected void updateItem(FallbackEnum item, boolean empty) {
        super.updateItem(item, empty);

        // Reused cells must drop the binding left by their previous item before text is set again.
        textProperty().unbind();

        if (item == null || empty) {
            setText(null);
            return;
        }

        Integer idx = item.getCode();
        // Codes are offset by one from channel indices: code 2 shows channels.get(1), code 16
        // shows channels.get(15).
        if (idx > 1 && idx < 17) {
            textProperty().bind(channels.get(idx - 1).nameProperty());
        } else {
            setText(item.getDescription());
        }
    }
}
