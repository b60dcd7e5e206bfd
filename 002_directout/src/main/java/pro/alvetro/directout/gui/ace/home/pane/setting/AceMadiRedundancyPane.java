/*
 * Builds the redundancy settings panel for one pair of MADI ports on a device. The constructor
 * loads an FXML layout with this object as both root and controller. The loader then calls
 * initialize, which swaps placeholder nodes for labelled read-only buttons and LEDs tied to the
 * device and the pair index. The whole grid is disabled while the enable LED is off. The finished
 * controls are then registered with the snapshot wrapper through the pair's redundancy facade.
 */
package pro.alvetro.directout.gui.ace.home.pane.setting;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.DirectOutPlugin;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.MadiRedundancyFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.gui.ace.controls.led.settings.redundancy.AceMadiRedundancyEnabledLed;
import pro.alvetro.directout.gui.ace.controls.led.settings.redundancy.AceMadiRedundancyForceLed;
import pro.alvetro.directout.gui.ace.controls.led.settings.redundancy.AceMadiRedundancyLed;
import pro.alvetro.directout.gui.ace.controls.readonlybtn.AceRedundancyStatusBtn;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMadiRedundancyPane extends StackPane {
    /**
     * Zero-based pair index; the pair's two MADI ports are madiPair * 2 and madiPair * 2 + 1,
     * shown one-based in the labels.
     */
    private final int madiPair;
    @FXML
    private StackPane mainBtnStackPane;
    @FXML
    private GridPane grid;
    @FXML
    private HBox topHBox;
    @FXML
    private Button noPriorityPlaceholder;
    private OnOffLed redundancyModeEnabled;
    private OnOffLed forceToMadiSecond;
    protected VirtualDeviceFX virtualDeviceFX;
    private ReadOnlyButton noPrioBtn;
    private OnOffLed noPriority;
    private OnOffLed forceToMadiFirst;
    private ReadOnlyButton forceMadiFirstBtn;
    private ReadOnlyButton forceMadiSecond;
    private OnOffLed madiSecondPriorityLed;
    private OnOffLed madiFirstPriorityLed;
    private AceRedundancyStatusBtn redundancyStatusBtn;

    public AceMadiRedundancyPane(VirtualDeviceFX virtualDeviceFX, int madiPair) {
        // Both fields are assigned before loading, because load calls initialize, which reads them
        // to build the controls.
        this.virtualDeviceFX = virtualDeviceFX;
        this.madiPair = madiPair;
        FXMLLoader fxmlLoader = new FXMLLoader(DirectOutPlugin.class.getClassLoader().getResource("layouts/redundancy/MadiRedundancyMode.fxml"));
        // Classes named in the FXML are resolved through the plugin's class loader, the same one
        // used to find the layout file.
        fxmlLoader.setClassLoader(DirectOutPlugin.class.getClassLoader());
        fxmlLoader.setController(this);

        // Supplies the bundles used to resolve %key texts in the layout.
        fxmlLoader.setResources(DirectoutBundle.getAllBundlesAbove());
        // The layout must use fx:root, since this pane itself becomes its root.
        fxmlLoader.setRoot(this);
        // A failed load is only logged, so the pane is returned with whatever was built before the
        // error, possibly nothing.
        try {
            fxmlLoader.load();
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    public void initialize() {
        redundancyModeEnabled = new AceMadiRedundancyEnabledLed(virtualDeviceFX, madiPair);
        mainBtnStackPane.getChildren().add(redundancyModeEnabled);
        // Example: madiPair 1 gives ports 2 and 3, which the labels show as MADI 3 and MADI 4.
        int madiFirst = madiPair * 2;
        int madiSecond = madiFirst + 1;

        noPriority = new AceMadiRedundancyLed(virtualDeviceFX, ASMData.MadiRedundancy.PRIORITY_XOR, madiPair);
        madiFirstPriorityLed = new AceMadiRedundancyLed(virtualDeviceFX, ASMData.MadiRedundancy.PRIORITY_MADI_FIRST, madiPair);
        madiSecondPriorityLed = new AceMadiRedundancyLed(virtualDeviceFX, ASMData.MadiRedundancy.PRIORITY_MADI_SECOND, madiPair);
        forceToMadiFirst = new AceMadiRedundancyForceLed(virtualDeviceFX, ASMData.ForceMadiRedundancy.FORCE_MADI_FIRST, madiPair);
        forceToMadiSecond = new AceMadiRedundancyForceLed(virtualDeviceFX, ASMData.ForceMadiRedundancy.FORCE_MADI_SECOND, madiPair);

        ReadOnlyButton madiRedBtn = new ReadOnlyButton(virtualDeviceFX, "Madi Redundancy", 340.0, 35.0);
        HBox.setMargin(madiRedBtn, new Insets(5.0, 10.0, 5.0, 10.0));
        // Overwrites the first child that comes from the layout, so topHBox must already hold at
        // least one node or set throws IndexOutOfBoundsException.
        topHBox.getChildren().set(0, madiRedBtn);

        noPrioBtn = new ReadOnlyButton(virtualDeviceFX, "No Priority", 150.0, 25.0);
        GridPaneUtilities.replaceNode(grid, noPrioBtn, 0, 0);
        GridPane.setHalignment(noPrioBtn, HPos.CENTER);
        ReadOnlyButton madiFirstPriorityBtn = new ReadOnlyButton(virtualDeviceFX, "MADI " + (madiFirst + 1) + " with Priority", 150.0, 25.0);
        GridPaneUtilities.replaceNode(grid, madiFirstPriorityBtn, 0, 1);
        GridPane.setHalignment(madiFirstPriorityBtn, HPos.CENTER);
        ReadOnlyButton madiSecondPriorityBtn = new ReadOnlyButton(virtualDeviceFX, "MADI " + (madiSecond + 1) + " with Priority", 150.0, 25.0);
        GridPaneUtilities.replaceNode(grid, madiSecondPriorityBtn, 0, 2);
        GridPane.setHalignment(madiSecondPriorityBtn, HPos.CENTER);
        forceMadiFirstBtn = new ReadOnlyButton(virtualDeviceFX, "Force to MADI " + (madiFirst + 1), 150.0, 25.0);
        GridPaneUtilities.replaceNode(grid, forceMadiFirstBtn, 2, 1);
        GridPane.setHalignment(forceMadiFirstBtn, HPos.CENTER);
        forceMadiSecond = new ReadOnlyButton(virtualDeviceFX, "Force to MADI " + (madiSecond + 1), 150.0, 25.0);
        GridPaneUtilities.replaceNode(grid, forceMadiSecond, 2, 2);
        GridPane.setHalignment(forceMadiSecond, HPos.CENTER);

        // grid.add takes column then row: the priority LEDs fill column 1, rows 0 to 2, and the
        // force LEDs fill column 3, rows 1 and 2.
        grid.add(noPriority, 1, 0);
        grid.add(madiFirstPriorityLed, 1, 1);
        grid.add(madiSecondPriorityLed, 1, 2);

        grid.add(forceToMadiFirst, 3, 1);
        grid.add(forceToMadiSecond, 3, 2);

        // While the enable LED is off, every control in the grid is disabled; because the property
        // is bound, calling grid.setDisable elsewhere would throw.
        grid.disableProperty().bind(redundancyModeEnabled.selectedProperty().not());
        redundancyStatusBtn = new AceRedundancyStatusBtn(virtualDeviceFX, madiPair);
        GridPane.setHalignment(redundancyStatusBtn, HPos.CENTER);
        GridPaneUtilities.replaceNode(grid, redundancyStatusBtn, 2, 0);

        // Must run last, since it hands the LEDs and buttons created above to the snapshot
        // wrapper.
        initSnapshot();
    }

    /**
     * Looks up the device's AceFacade and this pair's redundancy facade, then wraps controls
     * against the mode element and the force-source element. Each cast throws ClassCastException
     * if a getter returns another element type.
     */
    private void initSnapshot() {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        MadiRedundancyFacade redundancyFacade = theFacade.getMadiRedundancyFacade(madiPair);
        SnapshotComponentWrapper.wrap(virtualDeviceFX, (ComponentDomainElementFX) redundancyFacade.getModeComponentDomainElementFX(), this, redundancyModeEnabled);
        SnapshotComponentWrapper.wrap(virtualDeviceFX, (ComponentDomainElementFX) redundancyFacade.getModeComponentDomainElementFX(), this, noPrioBtn, madiSecondPriorityLed);
        SnapshotComponentWrapper.wrap(virtualDeviceFX, (ComponentDomainElementFX) redundancyFacade.getForceSourceComponentDomainElementFX(), this, forceMadiFirstBtn, forceToMadiSecond);
    }
}
