/*
 * Builds a Maven MADI redundancy settings panel that is bound directly to the virtual device's
 * properties rather than to a module facade. The constructor stores home and its device, then
 * loads the layout with this object as root and controller, so the loader calls initialize.
 * initialize creates the enabled LED, three mode LEDs, two force LEDs, label buttons and a status
 * button and places them in the grid. It then ties the grid's disable state to the enabled LED
 * and, as its last step, wraps controls for snapshots against the redundancy-mode and force-source
 * properties.
 */
package pro.alvetro.directout.gui.maven.home.pane.setting;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.directout.DirectOutPlugin;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.led.setting.redundancy.MavenMadiRedundancyEnabledLed;
import pro.alvetro.directout.gui.maven.led.setting.redundancy.MavenMadiRedundancyForceLed;
import pro.alvetro.directout.gui.maven.led.setting.redundancy.MavenMadiRedundancyLed;
import pro.alvetro.directout.redundancy.ASMRedundancyStatusBtn;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * MADI REDUNDANCY PANE!
 */

public class MavenMadiRedundancyPane extends StackPane {
    /**
     * Reference of the connected maven
     */
    private final BasicMavenHome home;
    /**
     * FXML references
     */
    @FXML
    private StackPane mainBtnStackPane;
    @FXML
    private GridPane grid;
    @FXML
    private HBox topHBox;
    @FXML
    private Button noPriorityPlaceholder;
    /**
     * Leds
     */
    private OnOffLed redundancyModeEnabled;
    private OnOffLed forceToMADI2;
    /**
     * Assigned in the constructor before load, because initialize and initSnapshot read it while
     * the loader runs.
     */
    protected VirtualDeviceFX virtualDeviceFX;
    /**
     * Buttons and leds
     */
    private ReadOnlyButton noPrioBtn;
    private OnOffLed noPriority;
    private OnOffLed forceToMADI1;
    private ReadOnlyButton forceMadi1Btn;
    private ReadOnlyButton forceMadi2Btn;
    private OnOffLed madi2withPriority;
    private OnOffLed madi1withPriority;
    private ASMRedundancyStatusBtn redundancyStatusBtn;

    /**
     * Constructor
     */
    public MavenMadiRedundancyPane(BasicMavenHome home) {
        this.home = home;
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        // Both the layout lookup and FXML class resolution go through the plugin's class loader.
        FXMLLoader fxmlLoader = new FXMLLoader(DirectOutPlugin.class.getClassLoader().getResource("layouts/redundancy/MadiRedundancyMode.fxml"));
        fxmlLoader.setClassLoader(DirectOutPlugin.class.getClassLoader());
        fxmlLoader.setController(this);
        fxmlLoader.setResources(DirectoutBundle.getAllBundlesAbove());
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (Exception e) {
            // Errors are only logged, so the pane is still returned, and the fields built in
            // initialize may stay null.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    public void initialize() {
        // enabled Led
        this.redundancyModeEnabled = new MavenMadiRedundancyEnabledLed(virtualDeviceFX);
        // The enabled LED sits in its own stack pane, and its selected state later drives the
        // grid's disable binding.
        mainBtnStackPane.getChildren().add(redundancyModeEnabled);

        this.noPriority = new MavenMadiRedundancyLed(this.virtualDeviceFX, ASMData.MadiRedundancy.PRIORITY_XOR);
        this.madi1withPriority = new MavenMadiRedundancyLed(this.virtualDeviceFX, ASMData.MadiRedundancy.PRIORITY_MADI_FIRST);
        // Each mode LED is tied to one ASMData.MadiRedundancy value: XOR (no priority), first MADI
        // priority or second MADI priority.
        this.madi2withPriority = new MavenMadiRedundancyLed(this.virtualDeviceFX, ASMData.MadiRedundancy.PRIORITY_MADI_SECOND);

        this.forceToMADI1 = new MavenMadiRedundancyForceLed(this.virtualDeviceFX, ASMData.ForceMadiRedundancy.FORCE_MADI_FIRST);
        this.forceToMADI2 = new MavenMadiRedundancyForceLed(this.virtualDeviceFX, ASMData.ForceMadiRedundancy.FORCE_MADI_SECOND);

        MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();

        ReadOnlyButton madiRedBtn = new ReadOnlyButton(virtualDeviceFX, bundle.getString("madi_redundancy"), 340, 35);
        HBox.setMargin(madiRedBtn, new Insets(5, 10, 5, 10));
        // Replaces the first child of the top row with a 340x35 title button that has 5/10 insets.
        topHBox.getChildren().set(0, madiRedBtn);
        //--------------------------------------------
        //--------ReadOnly-Button-prepare--------------
        //--------------------------------------------
        noPrioBtn = new ReadOnlyButton(virtualDeviceFX, bundle.getString("no_prio"), 150, 25);
        // Replaces the placeholder at cell (0,0). The other labels fill (0,1), (0,2), (2,1) and
        // (2,2) to line up with the LEDs added below.
        GridPaneUtilities.replaceNode(grid, noPrioBtn, 0, 0);
        GridPane.setHalignment(noPrioBtn, HPos.CENTER);

        ReadOnlyButton madi1PrioBtn = new ReadOnlyButton(virtualDeviceFX, bundle.getString("madi1_prio"), 150, 25);
        GridPaneUtilities.replaceNode(grid, madi1PrioBtn, 0, 1);
        GridPane.setHalignment(madi1PrioBtn, HPos.CENTER);

        ReadOnlyButton madi2PrioBtn = new ReadOnlyButton(virtualDeviceFX, bundle.getString("madi2_prio"), 150, 25);
        GridPaneUtilities.replaceNode(grid, madi2PrioBtn, 0, 2);
        GridPane.setHalignment(madi2PrioBtn, HPos.CENTER);

        forceMadi1Btn = new ReadOnlyButton(virtualDeviceFX, bundle.getString("force_madi1"), 150, 25);
        GridPaneUtilities.replaceNode(grid, forceMadi1Btn, 2, 1);
        GridPane.setHalignment(forceMadi1Btn, HPos.CENTER);

        forceMadi2Btn = new ReadOnlyButton(virtualDeviceFX, bundle.getString("force_madi2"), 150, 25);
        GridPaneUtilities.replaceNode(grid, forceMadi2Btn, 2, 2);
        GridPane.setHalignment(forceMadi2Btn, HPos.CENTER);

        // LEDs are added by column then row: column 1 holds the three modes in rows 0 to 2, and
        // column 3 holds the two forces in rows 1 and 2.
        grid.add(this.noPriority, 1, 0);
        grid.add(madi1withPriority, 1, 1);
        grid.add(madi2withPriority, 1, 2);

        grid.add(forceToMADI1, 3, 1);
        grid.add(forceToMADI2, 3, 2);

        // While the enabled LED is not selected, every control in the grid is disabled.
        grid.disableProperty().bind(this.redundancyModeEnabled.selectedProperty().not());

        redundancyStatusBtn = new ASMRedundancyStatusBtn(virtualDeviceFX);
        GridPane.setHalignment(redundancyStatusBtn, HPos.CENTER);
        // The status button takes cell (2,0), in the row of the no-priority label.
        GridPaneUtilities.replaceNode(grid, redundancyStatusBtn, 2, 0);

        // Must run last, once every wrapped control exists. No unwrap step is needed because this
        // private method is only called from initialize.
        initSnapshot();
    }

    private void initSnapshot() {
        // enabled red
        PropertyFX redundancyEnable = virtualDeviceFX.getProperty("madiRedundancyMode");
        SnapshotComponentWrapper.wrap(virtualDeviceFX, (ComponentDomainElementFX) redundancyEnable, this, new Node[]{redundancyModeEnabled});
        // A second wrapper on the mode property groups the no-priority label with the MADI 2
        // priority LED.
        SnapshotComponentWrapper.wrap(virtualDeviceFX, (ComponentDomainElementFX) redundancyEnable, this, new Node[]{noPrioBtn, madi2withPriority});
        // force source
        PropertyFX source = virtualDeviceFX.getProperty("madiRedundancyForceSource");
        // The force-source wrapper groups the force MADI 1 label with the force MADI 2 LED.
        SnapshotComponentWrapper.wrap(virtualDeviceFX, (ComponentDomainElementFX) source, this, new Node[]{forceMadi1Btn, forceToMADI2});
    }

}
