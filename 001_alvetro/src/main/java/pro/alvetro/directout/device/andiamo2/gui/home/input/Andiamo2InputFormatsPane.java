/*
 * Loads the input formats tab from an FXML layout, using this object as both root and controller,
 * then fills grid cells with MADI controls bound to the device model. Two LED slots show either
 * sync-lock status or RX-selected indicators, chosen by the device's extendedRouting property and
 * rebuilt whenever that property changes.
 */
package pro.alvetro.directout.device.andiamo2.gui.home.input;

import java.io.IOException;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.DirectOutPlugin;
import pro.alvetro.directout.device.andiamo2.gui.home.Andiamo2Home;
import pro.alvetro.directout.gui.andiamo.button.MADIInChannelCountBtn;
import pro.alvetro.directout.gui.andiamo.button.MADIInFrameTypeBtn;
import pro.alvetro.directout.gui.andiamo.led.MADI1RXSelected;
import pro.alvetro.directout.gui.andiamo.led.MADI1SyncLockStatus;
import pro.alvetro.directout.gui.andiamo.led.MADI2RXSelected;
import pro.alvetro.directout.gui.andiamo.led.MADI2SyncLockStatus;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo2InputFormatsPane extends RefsTabStackPane
{
	private final VirtualDeviceFX virtualDeviceFX;
	@FXML
	private GridPane grid;
	@FXML
	private StackPane madi1Led;
	@FXML
	private StackPane madi2Led;

	public Andiamo2InputFormatsPane(Andiamo2Home home)
	{
		// Must be set before load(), because FXMLLoader calls initialize() during load and
		// initialize reads this field.
		virtualDeviceFX = home.getVirtualDeviceFX();

		FXMLLoader fxmlLoader = new FXMLLoader(
				DirectOutPlugin.class.getClassLoader().getResource("layouts/andiamo/InputMainTab.fxml"));
		// Both the layout resource and the classes it names are resolved through the plugin's
		// class loader.
		fxmlLoader.setClassLoader(DirectOutPlugin.class.getClassLoader());
		fxmlLoader.setResources(DirectoutBundle.getAllBundlesAbove());
		fxmlLoader.setController(this);
		fxmlLoader.setRoot(this);

		try
		{
			fxmlLoader.load();
		}
		catch (IOException exception)
		{
			// A missing or malformed layout becomes an unchecked exception, so construction fails
			// outright instead of yielding an empty pane.
			throw new RuntimeException(exception);
		}
	}

	@FXML
	public void initialize()
	{
		GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(virtualDeviceFX, "MADI", 100.0D, 25.0d), 0, 1);
		GridPaneUtilities.replaceNode(grid, new MADIInFrameTypeBtn(virtualDeviceFX), 1, 1);
		GridPaneUtilities.replaceNode(grid, new MADIInChannelCountBtn(virtualDeviceFX), 2, 1);

		madi1Led.setAlignment(Pos.CENTER);
		madi2Led.setAlignment(Pos.CENTER);

		PropertyFX extendedRoutingProperty = virtualDeviceFX.getProperty("extendedRouting");
		// Called once before the listener is attached so the LEDs match the current value; later
		// changes arrive through the weakly registered listener, which storeStrongReference is
		// also given so it is not collected.
		updateGUI(extendedRoutingProperty);
		InvalidationListener invalidationListener = observable -> updateGUI(extendedRoutingProperty);
		storeStrongReference(invalidationListener);
		extendedRoutingProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
	}

	private void updateGUI(PropertyFX extendedRoutingProperty)
	{
		// Both slots are emptied first so each update leaves exactly one indicator per slot
		// instead of stacking a new one beside the old.
		madi1Led.getChildren().clear();
		madi2Led.getChildren().clear();
		// Unboxes the value, so a null or non-Boolean value throws here.
		if ((Boolean) extendedRoutingProperty.getValue())
		{
			MADI1SyncLockStatus madi1SyncLockStatus = new MADI1SyncLockStatus(virtualDeviceFX);
			MADI2SyncLockStatus madi2SyncLockStatus = new MADI2SyncLockStatus(virtualDeviceFX);
			madi1SyncLockStatus.setAlignment(Pos.CENTER);
			madi2SyncLockStatus.setAlignment(Pos.CENTER);
			madi1Led.getChildren().add(madi1SyncLockStatus);
			madi2Led.getChildren().add(madi2SyncLockStatus);
		}
		else
		{
			MADI1RXSelected madi1RXSelected = new MADI1RXSelected(virtualDeviceFX);
			MADI2RXSelected madi2RXSelected = new MADI2RXSelected(virtualDeviceFX);
			madi1RXSelected.setAlignment(Pos.CENTER);
			madi2RXSelected.setAlignment(Pos.CENTER);
			madi1Led.getChildren().add(madi1RXSelected);
			madi2Led.getChildren().add(madi2RXSelected);
		}
	}
}
