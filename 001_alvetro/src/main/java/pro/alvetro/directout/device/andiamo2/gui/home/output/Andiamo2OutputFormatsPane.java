/*
 * Loads the output formats tab from an FXML layout with this object as root and controller, then
 * places a read-only MADI button and the MADI output frame type and channel count combo boxes into
 * the grid, each bound to the device model.
 */
package pro.alvetro.directout.device.andiamo2.gui.home.output;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.ChoiceBox;
import javafx.scene.layout.GridPane;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.DirectOutPlugin;
import pro.alvetro.directout.device.andiamo2.gui.home.Andiamo2Home;
import pro.alvetro.directout.gui.andiamo.combobox.MADIOutChannelCountComboBox;
import pro.alvetro.directout.gui.andiamo.combobox.MADIOutFrameTypeComboBox;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo2OutputFormatsPane extends TabStackPane
{
	private final VirtualDeviceFX virtualDeviceFX;
	@FXML
	private ChoiceBox<String> MADI_frame_type;
	@FXML
	private ChoiceBox<String> MADI_channel_count;
	@FXML
	private GridPane grid;

	public Andiamo2OutputFormatsPane(Andiamo2Home home)
	{
		// Assigned before load(), since FXMLLoader runs initialize() during load and initialize
		// passes this field to every control it creates.
		virtualDeviceFX = home.getVirtualDeviceFX();

		FXMLLoader fxmlLoader = new FXMLLoader(
				DirectOutPlugin.class.getClassLoader().getResource("layouts/andiamo/OutputFormatsPane.fxml"));
		fxmlLoader.setClassLoader(DirectOutPlugin.class.getClassLoader());
		fxmlLoader.setRoot(this);
		fxmlLoader.setResources(DirectoutBundle.getAllBundlesAbove());
		fxmlLoader.setController(this);

		try
		{
			fxmlLoader.load();
		}
		catch (IOException exception)
		{
			// An unreadable layout is rethrown unchecked, so construction fails instead of
			// returning a pane without its grid.
			throw new RuntimeException(exception);
		}
	}

	@FXML
	public void initialize()
	{
		GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(virtualDeviceFX, "MADI", 100.0D, 25.0D), 0, 1);
		GridPaneUtilities.replaceNode(grid, new MADIOutFrameTypeComboBox(virtualDeviceFX), 1, 1);
		GridPaneUtilities.replaceNode(grid, new MADIOutChannelCountComboBox(virtualDeviceFX), 2, 1);
	}
}
