/*
 * Menu item that, after a yes/no confirmation dialog, asks ActionManager to strip triggers from a
 * fixed set of channels. The channel list is captured once at construction and the handler is
 * installed immediately, so every activation acts on those same channels.
 */
package pro.alvetro.components.trigger.gui.objects.selector;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import javafx.event.ActionEvent;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.MenuItem;

import pro.alvetro.components.actions.ActionManager;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public class RemoveTriggersFromChannelsSelector extends MenuItem {

	private final List<ChannelFX> channels;

	public RemoveTriggersFromChannelsSelector(ChannelFX ... channels) {
		// Arrays.asList wraps the varargs array as a fixed-size list backed by it.
		this.channels = Arrays.asList(channels);
		init();
	}
	
	private void init() {
		setText("Remove All Triggers");
		setOnAction((ActionEvent event) -> {
			final Alert alert = GUICommandInvoker.buildAlert("Remove Triggers", "Remove triggers from selected channels", "Selected channels may have triggers assigned to them, are you sure you want to continue?", Alert.AlertType.CONFIRMATION, ButtonType.YES, ButtonType.NO);
			final Optional<ButtonType> buttonType = alert.showAndWait();
			// Closing the dialog without a choice gives an empty Optional, so only an explicit YES
			// removes anything.
			if (buttonType.isPresent() && buttonType.get().equals(ButtonType.YES)) {
				ActionManager.getInstance().removeTriggersFromChannels(channels);
			}
		});
	}

}
