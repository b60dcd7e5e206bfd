/*
 * Shows a read-only grid of the main and backup EARS ports for playback, rebuilt whenever the EARS
 * configuration property changes. The constructor loads the StatusEARSInfo layout with this object
 * as both root and controller, which injects grid. When the configuration wrapper is invalidated,
 * it passes the new main and backup ports to fillGrid on the FX thread. fillGrid replaces the
 * caption, port, size and channel cells for both lines, and uses half-port controls when main and
 * backup share one network A port.
 */
package pro.alvetro.directout.gui.ace.redundancy;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.layout.GridPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.controller.json.ace.AceData.EARSPortEnum;
import pro.alvetro.directout.facade.ace.AcePlaybackModeFacade.EARSConfiguration;
import pro.alvetro.directout.gui.ace.redundancy.readonly.AceEARSHalfPortReadOnlyBtn;
import pro.alvetro.directout.gui.ace.redundancy.readonly.AceEARSMainPortHalfPortReadOnlyBtn;
import pro.alvetro.directout.gui.ace.redundancy.readonly.AceEARSMainPortReadOnlyBtn;
import pro.alvetro.directout.gui.ace.redundancy.readonly.AceEARSStatusChannelPlaybackReadOnlyBtn;
import pro.alvetro.directout.gui.ace.redundancy.readonly.AceEARSStatusSizePlaybackReadOnlyBtn;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public class AcePlaybackReadOnlyEARSInfo extends RefsStackPane {

	/**
	 * Device handed to every control that fillGrid creates.
	 */
	private final VirtualDeviceFX virtualDeviceFX;
	private final ReadOnlyObjectWrapper<EARSConfiguration> earsConfiguration;

	@FXML
	private GridPane grid;

	public AcePlaybackReadOnlyEARSInfo(VirtualDeviceFX virtualDeviceFX) {
		this.virtualDeviceFX = virtualDeviceFX;

		// Setting the initial value does not call invalidated, so fillGrid first runs when a
		// different configuration is set; until then the grid shows what the layout holds.
		this.earsConfiguration = new ReadOnlyObjectWrapper<EARSConfiguration>(EARSConfiguration.MADI3_MADI4) {
			@Override
			protected void invalidated() {
				super.invalidated();
				// Read before the hop to the FX thread, so the grid is built from the value that
				// caused this invalidation; the get() also makes the property valid again, so the
				// next change fires invalidated once more.
				final EARSConfiguration currentConfig = this.get();
				ThreadHelper.moveToFXThread(() -> {
					AcePlaybackReadOnlyEARSInfo.this.fillGrid(currentConfig.getMainPort(), currentConfig.getBackupPort());
				});
			}
		};

		final FXMLLoader fxmlLoader = new FXMLLoader( AcePlaybackReadOnlyEARSInfo.class.getClassLoader().getResource("layouts/ace/StatusEARSInfo.fxml") );
		fxmlLoader.setClassLoader(AcePlaybackReadOnlyEARSInfo.class.getClassLoader());
		fxmlLoader.setController( this );
		fxmlLoader.setResources(DirectoutBundle.getAllBundlesAbove());
		fxmlLoader.setRoot( this );
		// A load failure is only logged, and the object is still created.
		try {
			fxmlLoader.load();
        } catch (Exception e) {
        	LogManager.getLogger().error(e.getMessage(), e);
        }
	}

	/**
	 * Each call builds new controls and puts them in place of the old ones, so repeated calls for
	 * the same ports give the same layout. In every replaceNode call the last index 1 is the main
	 * line and 2 is the backup line.
	 */
	protected void fillGrid(EARSPortEnum mainPort, EARSPortEnum backupPort) {

		// Main and backup being the same port is the half-port case; any two different ports give
		// false.
		final boolean netIsHalfPort = mainPort == backupPort;

		GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(null, "MAIN", 115, 25), 0, 1);
		GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(null, "BACKUP", 115, 25), 0, 2);

		if ( mainPort.isNetworkA() ) {
			if ( netIsHalfPort ) {
				// Network A and backup on the same port
				GridPaneUtilities.replaceNode(grid, new AceEARSMainPortHalfPortReadOnlyBtn(virtualDeviceFX, mainPort),  1, 1);
				GridPaneUtilities.replaceNode(grid, new AceEARSHalfPortReadOnlyBtn(virtualDeviceFX, mainPort),  1, 2);
			} else {
				// Network A and backup on different port
				GridPaneUtilities.replaceNode(grid, new AceEARSMainPortReadOnlyBtn(virtualDeviceFX, mainPort),  1, 1);
				GridPaneUtilities.replaceNode(grid, new AceEARSMainPortReadOnlyBtn(virtualDeviceFX, backupPort),  1, 2);
			}
		} else {
			// Network B: main and backup shown as separate ports
			GridPaneUtilities.replaceNode(grid, new AceEARSMainPortReadOnlyBtn(virtualDeviceFX, mainPort),  1, 1);
			GridPaneUtilities.replaceNode(grid, new AceEARSMainPortReadOnlyBtn(virtualDeviceFX, backupPort),  1, 2);
		}

		GridPaneUtilities.replaceNode(grid, new AceEARSStatusSizePlaybackReadOnlyBtn(virtualDeviceFX, mainPort, netIsHalfPort),   2, 1);
		GridPaneUtilities.replaceNode(grid, new AceEARSStatusSizePlaybackReadOnlyBtn(virtualDeviceFX, backupPort, netIsHalfPort), 2, 2);

		// The extra flag is true for the main line and false for the backup line.
		GridPaneUtilities.replaceNode(grid, new AceEARSStatusChannelPlaybackReadOnlyBtn(virtualDeviceFX, mainPort, true, netIsHalfPort),  3, 1);
		GridPaneUtilities.replaceNode(grid, new AceEARSStatusChannelPlaybackReadOnlyBtn(virtualDeviceFX, backupPort, false, netIsHalfPort), 3, 2);
	}

	/**
	 * Returns the writable wrapper itself, so callers set the configuration through it and so
	 * trigger a rebuild of the grid.
	 */
	public ReadOnlyObjectWrapper<EARSConfiguration> earsConfigurationProperty() {
		return earsConfiguration;
	}

	public EARSConfiguration getEarsConfiguration() {
		return earsConfiguration.get();
    }
}
