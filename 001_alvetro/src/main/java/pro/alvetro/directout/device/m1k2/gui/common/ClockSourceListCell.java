/*
 * List cell that labels a ClockSource with an input channel's name when its code is 1 to 15, and
 * with its description otherwise.
 */
package pro.alvetro.directout.device.m1k2.gui.common;

import java.util.List;

import javafx.scene.control.ListCell;

import pro.alvetro.directout.device.m1k2.controller.enums.ClockSource;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;

public class ClockSourceListCell extends ListCell<ClockSource>  {

    private final List<ChannelTypeInFX> channels;

    public ClockSourceListCell(List<ChannelTypeInFX> channels) {
        this.channels = channels;
    }

    @Override
    protected void updateItem(ClockSource item, boolean empty) {
        super.updateItem(item, empty);

        // Cells are reused, so any binding from a previous item is dropped before new text is set.
        textProperty().unbind();

        if (item == null || empty) {
            setText(null);
            return;
        }

        Integer idx = item.getCode();
        // The code is used directly as the channel list index, so code 3 shows channels.get(3).
        if (idx > 0 && idx < 16) {
            textProperty().bind(channels.get(idx).nameProperty());
        } else {
            setText(item.getDescription());
        }
    }
}
