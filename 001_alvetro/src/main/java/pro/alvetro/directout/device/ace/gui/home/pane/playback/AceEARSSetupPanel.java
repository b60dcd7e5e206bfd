/*
 * Assembles the playback-mode EARS setup panel. Row 0 holds the EARS options selector and a
 * sample-rate section. Below them come a status block and a routing section, and both depend on
 * the current EARS configuration. That configuration is held in a read-only wrapper bound to the
 * device's setup helper, and each invalidation of the wrapper rebuilds the status and routing
 * nodes. The FXML must load before binding, because the rebuild writes into the injected grid.
 */
package pro.alvetro.directout.device.ace.gui.home.pane.playback;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.device.ace.facade.AcePlaybackModeEARSSetupHelper;
import pro.alvetro.directout.device.ace.facade.AcePlaybackModeFacade;
import pro.alvetro.directout.device.ace.gui.controls.cmb.playback.AceEARSSetupCmb;
import pro.alvetro.directout.device.ace.gui.controls.cmb.playback.AceInternalSampleRatePlaybackCmb;
import pro.alvetro.directout.device.ace.gui.controls.cmb.playback.AceNetworkSampleRatePlaybackCmb;
import pro.alvetro.directout.device.ace.gui.redundancy.AceStatusEARSInfo;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceEARSSetupPanel extends RefsStackPane {

	private final VirtualDeviceFX virtualDeviceFX;
	private final ReadOnlyObjectWrapper<AcePlaybackModeFacade.EARSConfiguration> earsConfig;

	@FXML
	private GridPane grid;

	private Node sampleRateSection;


	public AceEARSSetupPanel(VirtualDeviceFX virtualDeviceFX) {
		this.virtualDeviceFX = virtualDeviceFX;

		// invalidated() fires when the bound value may have changed. buildEARSStatus() calls
		// get(), which revalidates the property, so the next change fires again.
		earsConfig = new ReadOnlyObjectWrapper<>() {
			@Override
			protected void invalidated() {
				super.invalidated();

                buildEARSStatus();
			}
		};

		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/EARSSetupPlayback.fxml"));
		fxmlLoader.setController(this);
		fxmlLoader.setRoot(this);

		try {
			fxmlLoader.load();

			AcePlaybackModeEARSSetupHelper helper =
					AcePlaybackModeEARSSetupHelper.getInstance(virtualDeviceFX);
			// Binding marks the wrapper invalid, which calls invalidated() and builds the status
			// and routing rows at once from the helper's current value.
			earsConfig.bind(helper.earsConfigurationProperty());
		} catch (Exception exception) {
			LogManager.getLogger().error(exception.getMessage(),exception);
		}
	}

	private void buildEARSStatus() {
		AcePlaybackModeFacade.EARSConfiguration currentConfig = this.earsConfig.get();
		// A null configuration leaves the status and routing rows as they are.
		if(currentConfig == null) {
			return;
		}

		AceData.EARSPortEnum mainPort = currentConfig.getMainPort();
		AceData.EARSPortEnum backupPort = currentConfig.getBackupPort();

		AceStatusEARSInfo earsInfo = new AceStatusEARSInfo(virtualDeviceFX, mainPort, backupPort);

		// Both nodes are created anew on each rebuild and placed at grid positions (0, 1) and (0,
		// 2) with span (2, 1), replacing what was there.
		GridPaneUtilities.replaceNode(grid, earsInfo, 0, 1, 2, 1);
		GridPaneUtilities.replaceNode(grid, new AceEARSPlaybackRoutingSection(virtualDeviceFX, currentConfig), 0, 2, 2, 1);
	}

	@FXML
	private void initialize() {
		HBox hBox = new HBox(12.5, new StackPane(new Label("EARS Options")),
				new AceEARSSetupCmb(virtualDeviceFX));
		hBox.setMaxSize(Region.USE_PREF_SIZE,Region.USE_PREF_SIZE);
		GridPane.setValignment(hBox, VPos.TOP);
		GridPaneUtilities.replaceNode(grid, hBox, 0, 0);

		Node section = buildSampleRateSection();

		// new grid content
		GridPaneUtilities.replaceNode(grid, section, 1, 0);
	}

	private Node buildSampleRateSection() {
		final double WIDTH_LABEL = 150.0;

		// This local grid shadows the injected field. The labels sit in column 0 with a preferred
		// width of 150, and the combos sit in column 1.
		GridPane grid = new GridPane(7.5,7.5);

		StackPane stackPane0 = new StackPane(new Label("ACE Sample Rate"));
		GUIHelper.setPrefWidth(stackPane0, WIDTH_LABEL);
		GridPaneUtilities.replaceNode(grid, stackPane0, 0, 0);

		GridPaneUtilities.replaceNode(grid, new AceInternalSampleRatePlaybackCmb(virtualDeviceFX), 1, 0);

		StackPane stackPane1 = new StackPane(new Label("NET Sample Rate"));
		GUIHelper.setPrefWidth(stackPane1, WIDTH_LABEL);
		GridPaneUtilities.replaceNode(grid, stackPane1, 0, 1);

		GridPaneUtilities.replaceNode(grid, new AceNetworkSampleRatePlaybackCmb(virtualDeviceFX), 1, 1);

		Label label = new Label("* must be tuned in Dante Controller");
		label.setStyle("-fx-text-fill: -alvetro-accent-orange;");
		GridPaneUtilities.replaceNode(grid, label, 2, 1);

		return grid;
	}

	/**
	 * Call this when the panel is discarded, so the wrapper stops following the helper's property
	 * and no longer rebuilds on its changes.
	 */
	public void delete() {
		this.earsConfig.unbind();
	}

}
