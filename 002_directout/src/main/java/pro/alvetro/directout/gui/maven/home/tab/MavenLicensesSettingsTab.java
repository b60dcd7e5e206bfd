/*
 * Builds the licence settings tab from an FXML layout, then fills it with a system licence button
 * and the DSP, tools and protocol licence panes for the device. The constructor makes this object
 * both the root and the controller, so FXMLLoader injects grid and topBox and then calls
 * initialize before load returns.
 */
package pro.alvetro.directout.gui.maven.home.tab;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.btn.setting.MavenSystemLicenseBtn;
import pro.alvetro.directout.gui.maven.home.pane.setting.MavenProtocolsLicensePane;
import pro.alvetro.directout.gui.maven.home.pane.setting.MavenToolsLicensesPane;
import pro.alvetro.directout.gui.maven.home.pane.setting.license.MavenDSPLicensesPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenLicensesSettingsTab extends RefsTabStackPane {
	private static final double HEIGHT_MIN = 645.0D;
	private final VirtualDeviceFX virtualDeviceFX;
	@FXML
	private GridPane grid;
	@FXML
	private HBox topBox;

	public MavenLicensesSettingsTab(BasicMavenHome home) {
		this.virtualDeviceFX = home.getVirtualDeviceFX();
        FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getClassLoader().getResource("layouts/maven/MavenLicensesTab.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);

        // A failed load is only logged; the tab is left without its layout and initialize is not
        // run.
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
	}

	@FXML
	private void initialize() {
        // Same value as HEIGHT_MIN.
        this.grid.setMinHeight(645.0D);
        this.topBox.setSpacing(15.0D);
        // Every pane and the button get the same device model, so all sections reflect one device.
        this.topBox.getChildren().addAll(new Node[]{new MavenSystemLicenseBtn(this.virtualDeviceFX)});
        GridPaneUtilities.replaceNode(this.grid, new MavenDSPLicensesPane(this.virtualDeviceFX), 0, 2, 2, 1);
        GridPaneUtilities.replaceNode(this.grid, new MavenToolsLicensesPane(this.virtualDeviceFX), 0, 4);
        GridPaneUtilities.replaceNode(this.grid, new MavenProtocolsLicensePane(this.virtualDeviceFX), 1, 4);
    }
	}
