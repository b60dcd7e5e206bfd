/*
 * Renders each follow choice in the combo box. A code that indexes the input channel list shows
 * that channel's name, bound so renames appear at once. If that channel is the cell's own port, it
 * shows the not-following text instead, and any other code shows the item's own description.
 */
package pro.alvetro.directout.device.m1k2.gui.common;

import java.util.List;

import javafx.beans.property.SimpleStringProperty;
import javafx.scene.control.ListCell;

import pro.alvetro.directout.device.m1k2.controller.enums.FollowEnum;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;

public class FollowListCell extends ListCell<FollowEnum> {

	private final int port;
	private final List<ChannelTypeInFX> channels;

	public FollowListCell(int port, List<ChannelTypeInFX> channels) {
		this.port = port;
		this.channels = channels;
	}

	@Override
	protected void updateItem(FollowEnum item, boolean empty) {
		super.updateItem(item, empty);

		// Cells are reused for other items, so the old binding must go first, because setText on a
		// bound text property throws.
		textProperty().unbind();
		if (item != null && !empty) {
			Integer code = item.getCode();
			if (code >= 0 && code < channels.size()) {
				ChannelTypeInFX targetChannel = channels.get(code);
				if (targetChannel.getOrdinal() == port) {
					textProperty().bind(new SimpleStringProperty(FollowEnum.DONT_FOLLOW.getDescription()));
				}
				else {
					textProperty().bind(targetChannel.nameProperty());
				}
			} else {
				textProperty().bind(new SimpleStringProperty(item.getDescription()));
			}
		} else {
			// Empty cells get no text, so a reused cell does not keep its last label.
			setText(null);
		}
	}
}
