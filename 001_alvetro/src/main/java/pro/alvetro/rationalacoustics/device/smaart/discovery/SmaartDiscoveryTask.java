/*
 * Background task that drives the user's side of discovery. It posts start and end events on the
 * event bus. On the JavaFX thread it shows a dialog holding the discovery table and stops
 * discovery when the dialog closes. If OK was pressed with a row selected, it creates a controller
 * from that device's URI and adds the new virtual device to the project on another thread.
 */
package pro.alvetro.rationalacoustics.device.smaart.discovery;

import java.net.URI;
import java.util.Optional;
import java.util.concurrent.Executors;

import javafx.concurrent.Task;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TableView;

import pro.alvetro.api.device.DeviceHomeMode;
import pro.alvetro.components.controller.ControllerFactory;
import pro.alvetro.components.eventbus.AlvetroEventBus;
import pro.alvetro.components.eventbus.event.info.EndTaskEvent;
import pro.alvetro.components.eventbus.event.info.StartTaskEvent;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.manager.TaskManager;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;
import pro.alvetro.rationalacoustics.device.smaart.SmaartConstants;
import pro.alvetro.rationalacoustics.device.smaart.domain.Smaart;
import pro.alvetro.rationalacoustics.device.smaart.gui.deviceassignment.SmaartDiscoveryTabView;

public class SmaartDiscoveryTask extends Task<Void> {

	@Override
	protected Void call() {
		AlvetroEventBus.getInstance().post(new StartTaskEvent("Smaart discovery..."));

		SmaartDiscoveryTabView smaartDiscoveryTabView = new SmaartDiscoveryTabView();
		ThreadHelper.moveToFXThread(() -> {
			Alert discoveryResults = GUICommandInvoker.buildAlert("Discovery", "Select device", smaartDiscoveryTabView, Alert.AlertType.INFORMATION,
				ButtonType.CANCEL, ButtonType.OK);

			Optional<ButtonType> buttonType = discoveryResults.showAndWait();

			// Discovery is stopped however the dialog was closed, before the pressed button is
			// checked.
			smaartDiscoveryTabView.stopDiscovery();

			if (buttonType.isPresent() && buttonType.get().equals(ButtonType.OK)) {

				TableView.TableViewSelectionModel<Smaart> selectionModel = smaartDiscoveryTabView.getSelectionModel();
				Smaart selected = selectionModel.getSelectedItem();
				// OK with no row selected adds nothing.
				if (selected == null) {
					return;
				}

				URI uri = selected.getUri();

				// Controller creation and adding to the project run off the JavaFX thread, so the
				// dialog callback returns without waiting for them.
				Executors.newSingleThreadExecutor().execute(() -> {
					String magicPropertyValue = uri.toString();

					long deviceID = ControllerFactory.createController(SmaartConstants.SMAART_DEVICE_TYPE, magicPropertyValue);
					// The id returned by the factory is used to look up the new virtual device.
					VirtualDeviceFX newVirtualDeviceFX = VirtualDeviceFX.find(deviceID);
					TaskManager.getInstance().getiTask().addToProject(newVirtualDeviceFX, true, DeviceHomeMode.EMBEDDED).run();

				});

			}
		});

		AlvetroEventBus.getInstance().post(new EndTaskEvent("Done!"));

		return null;
	}
}
