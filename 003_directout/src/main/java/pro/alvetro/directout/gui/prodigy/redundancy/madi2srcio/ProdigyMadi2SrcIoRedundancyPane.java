/*
 * Builds the MADI redundancy panel from an FXML layout and fills its grid with labels and LEDs for
 * either MADI 1-2 or, when isMadi4 is true, MADI 3-4; a module facade can be swapped in later. The
 * constructor loads the layout with this object as both root and controller, so FXMLLoader injects
 * the @FXML fields and then calls initialize. changeBindings hands the facade to every control and
 * then rewraps the snapshot nodes, and delete passes null through the same path to detach them.
 * The whole grid is disabled while the enable LED is unlit.
 */
package pro.alvetro.directout.gui.prodigy.redundancy.madi2srcio;

import java.util.Arrays;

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

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.directout.DirectOutPlugin;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.redundancy.madi2srcio.controls.ProdigyMadi2SrcIoRedundancyEnabledLed;
import pro.alvetro.directout.gui.prodigy.redundancy.madi2srcio.controls.ProdigyMadi2SrcIoRedundancyForceLed;
import pro.alvetro.directout.gui.prodigy.redundancy.madi2srcio.controls.ProdigyMadi2SrcIoRedundancyLed;
import pro.alvetro.directout.gui.prodigy.redundancy.madi2srcio.controls.ProdigyMadi2SrcIoRedundancyStatusBtn;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMadi2SrcIoRedundancyPane extends RefsTabStackPane {
    private VirtualDeviceFX virtualDeviceFX;
    /**
     * Chooses MADI 3-4 labels and facade getters instead of MADI 1-2 ones, and is passed to every
     * control.
     */
    private boolean isMadi4;
    /**
     * Filled by FXMLLoader from the layout; null until the load has run.
     */
    @FXML
    private StackPane mainBtnStackPane;
    @FXML
    private GridPane grid;
    @FXML
    private HBox topHBox;
    @FXML
    private Button noPriorityPlaceholder;
    private ReadOnlyButton noPriorityReadOnlyBtn;
    private ReadOnlyButton forceMadi1ReadOnlyBtn;
    private ReadOnlyButton forceMadi2ReadOnlyBtn;
    private ProdigyMadi2SrcIoRedundancyEnabledLed enabledLed;
    private ProdigyMadi2SrcIoRedundancyLed autoLed;
    private ProdigyMadi2SrcIoRedundancyLed madi1Led;
    private ProdigyMadi2SrcIoRedundancyLed madi2Led;
    private ProdigyMadi2SrcIoRedundancyForceLed forceSourceMadi1Led;
    private ProdigyMadi2SrcIoRedundancyForceLed forceSourceMadi2Led;
    private ProdigyMadi2SrcIoRedundancyStatusBtn redundancyStatusBtn;

    public ProdigyMadi2SrcIoRedundancyPane(ProdigyHome home, boolean isMadi4) {
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        // Both fields must be set before load, because initialize runs inside load and reads them.
        this.isMadi4 = isMadi4;
        FXMLLoader fxmlLoader = new FXMLLoader(DirectOutPlugin.class.getClassLoader().getResource("layouts/prodigy/Madi2SrcIoRedundancyMode.fxml"));
        fxmlLoader.setClassLoader(DirectOutPlugin.class.getClassLoader());
        fxmlLoader.setController(this);
        fxmlLoader.setResources(DirectoutBundle.getAllBundlesAbove());
        fxmlLoader.setRoot(this);

        // A load failure is only logged, so the pane is still constructed but the controls built
        // in initialize may be missing.
        try {
            fxmlLoader.load();
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

    }

    @FXML
    protected void initialize() {
        MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();
        // For MADI 1-2 the texts come from the resource bundle; for MADI 3-4 they are fixed
        // English strings.
        String madiRedundancyString = !this.isMadi4 ? bundle.getString("madi_redundancy") : "Madi 3-4 Redundancy";
        String madiUpPriority = !this.isMadi4 ? bundle.getString("madi1_prio") : "MADI 3 with Priority";
        String madiDwPriority = !this.isMadi4 ? bundle.getString("madi2_prio") : "MADI 4 with Priority";
        String madiUpForce = !this.isMadi4 ? bundle.getString("force_madi1") : "Force to MADI 3";
        String madiDwForce = !this.isMadi4 ? bundle.getString("force_madi2") : "Force to MADI 4";
        ReadOnlyButton madiRedBtn = new ReadOnlyButton(this.virtualDeviceFX, madiRedundancyString, 340.0D, 35.0D);
        HBox.setMargin(madiRedBtn, new Insets(5.0D, 10.0D, 5.0D, 10.0D));
        // Replaces the first child of the top row, so the layout must give topHBox at least one
        // child or set throws IndexOutOfBoundsException.
        this.topHBox.getChildren().set(0, madiRedBtn);
        this.noPriorityReadOnlyBtn = new ReadOnlyButton(this.virtualDeviceFX, bundle.getString("no_prio"), 150.0D, 25.0D);
        // The labels sit one column left of the LEDs added below. The auto, MADI 1 and MADI 2
        // priority LEDs go in column 1, rows 0 to 2, and the two force LEDs go in column 3, rows 1
        // and 2.
        GridPaneUtilities.replaceNode(this.grid, this.noPriorityReadOnlyBtn, 0, 0);
        GridPane.setHalignment(this.noPriorityReadOnlyBtn, HPos.CENTER);
        ReadOnlyButton madi1PriorityBtn = new ReadOnlyButton(this.virtualDeviceFX, madiUpPriority, 150.0D, 25.0D);
        GridPaneUtilities.replaceNode(this.grid, madi1PriorityBtn, 0, 1);
        GridPane.setHalignment(madi1PriorityBtn, HPos.CENTER);
        ReadOnlyButton madi2PriorityBtn = new ReadOnlyButton(this.virtualDeviceFX, madiDwPriority, 150.0D, 25.0D);
        GridPaneUtilities.replaceNode(this.grid, madi2PriorityBtn, 0, 2);
        GridPane.setHalignment(madi2PriorityBtn, HPos.CENTER);
        this.forceMadi1ReadOnlyBtn = new ReadOnlyButton(this.virtualDeviceFX, madiUpForce, 150.0D, 25.0D);
        GridPaneUtilities.replaceNode(this.grid, this.forceMadi1ReadOnlyBtn, 2, 1);
        GridPane.setHalignment(this.forceMadi1ReadOnlyBtn, HPos.CENTER);
        this.forceMadi2ReadOnlyBtn = new ReadOnlyButton(this.virtualDeviceFX, madiDwForce, 150.0D, 25.0D);
        GridPaneUtilities.replaceNode(this.grid, this.forceMadi2ReadOnlyBtn, 2, 2);
        GridPane.setHalignment(this.forceMadi2ReadOnlyBtn, HPos.CENTER);
        this.enabledLed = new ProdigyMadi2SrcIoRedundancyEnabledLed(this.virtualDeviceFX, this.isMadi4);
        this.mainBtnStackPane.getChildren().add(this.enabledLed);
        // Each priority LED is given the mode code it represents; PRIORITY_XOR is the LED beside
        // the no-priority label.
        this.autoLed = new ProdigyMadi2SrcIoRedundancyLed(this.virtualDeviceFX, ASMData.MadiRedundancy.PRIORITY_XOR, this.isMadi4);
        this.madi1Led = new ProdigyMadi2SrcIoRedundancyLed(this.virtualDeviceFX, ASMData.MadiRedundancy.PRIORITY_MADI_FIRST, this.isMadi4);
        this.madi2Led = new ProdigyMadi2SrcIoRedundancyLed(this.virtualDeviceFX, ASMData.MadiRedundancy.PRIORITY_MADI_SECOND, this.isMadi4);
        this.grid.add(this.autoLed, 1, 0);
        this.grid.add(this.madi1Led, 1, 1);
        this.grid.add(this.madi2Led, 1, 2);
        this.forceSourceMadi1Led = new ProdigyMadi2SrcIoRedundancyForceLed(this.virtualDeviceFX, ASMData.ForceMadiRedundancy.FORCE_MADI_FIRST, this.isMadi4);
        this.forceSourceMadi2Led = new ProdigyMadi2SrcIoRedundancyForceLed(this.virtualDeviceFX, ASMData.ForceMadiRedundancy.FORCE_MADI_SECOND, this.isMadi4);
        this.grid.add(this.forceSourceMadi1Led, 3, 1);
        this.grid.add(this.forceSourceMadi2Led, 3, 2);
        // The grid's disable state follows the enable LED, so while it is unlit every priority and
        // force control is greyed out. Because the property is bound, it cannot also be set
        // directly.
        this.grid.disableProperty().bind(this.enabledLed.selectedProperty().not());
        this.redundancyStatusBtn = new ProdigyMadi2SrcIoRedundancyStatusBtn(this.virtualDeviceFX, this.isMadi4);
        GridPane.setHalignment(this.redundancyStatusBtn, HPos.CENTER);
        // The status button takes the force-column cell beside the no-priority row, which has no
        // force LED.
        GridPaneUtilities.replaceNode(this.grid, this.redundancyStatusBtn, 2, 0);
    }

    /**
     * Forwards the same facade, which may be null, to all seven controls and then rebuilds the
     * snapshot wrapping for it.
     */
    public void changeBindings(BasicMadi2ModuleFacade moduleFacade) {
        this.enabledLed.changeBindings(moduleFacade);
        this.autoLed.changeBindings(moduleFacade);
        this.madi1Led.changeBindings(moduleFacade);
        this.madi2Led.changeBindings(moduleFacade);
        this.forceSourceMadi1Led.changeBindings(moduleFacade);
        this.forceSourceMadi2Led.changeBindings(moduleFacade);
        this.redundancyStatusBtn.changeBindings(moduleFacade);
        this.initSnapshot(moduleFacade);
    }

    protected void delete() {
        // The device reference is cleared only after changeBindings(null) has passed null to every
        // control and unwrapped every snapshot node.
        super.delete();
        this.changeBindings(null);
        this.virtualDeviceFX = null;
    }

    private void initSnapshot(BasicMadi2ModuleFacade moduleFacade) {
        // Each call unwraps all nine nodes before wrapping any, so a null facade leaves them all
        // unwrapped.
        Node[] nodes = new Node[]{this.noPriorityReadOnlyBtn, this.forceMadi1ReadOnlyBtn, this.forceMadi2ReadOnlyBtn, this.enabledLed, this.autoLed, this.madi1Led, this.madi2Led, this.forceSourceMadi1Led, this.forceSourceMadi2Led};
        Arrays.stream(nodes).forEach((e) -> {
            SnapshotComponentWrapper.unwrap(e);
        });
        if (moduleFacade != null) {
            ValueFX redModeComponent;
            ValueFX forceSourceComponent;
            // isMadi4 picks the MADI 3-4 elements of the facade; otherwise the MADI 1-2 ones are
            // used. The casts below require the returned ValueFX objects to be
            // ComponentDomainElementFX, or a ClassCastException is thrown.
            if (this.isMadi4) {
                redModeComponent = moduleFacade.getMadi4RedModeComponentDomainElementFX();
                forceSourceComponent = moduleFacade.getMadi4ForceSourceComponentDomainElementFX();
            } else {
                redModeComponent = moduleFacade.getRedModeComponentDomainElementFX();
                forceSourceComponent = moduleFacade.getForceSourceComponentDomainElementFX();
            }

            // Three groups are wrapped. The enable LED alone, and the no-priority label with the
            // MADI 2 priority LED, are wrapped against the redundancy-mode element. The force MADI
            // 1 label with the force MADI 2 LED is wrapped against the force-source element.
            SnapshotComponentWrapper.wrap(this.virtualDeviceFX, (ComponentDomainElementFX)redModeComponent, this, new Node[]{this.enabledLed});
            SnapshotComponentWrapper.wrap(this.virtualDeviceFX, (ComponentDomainElementFX)redModeComponent, this, new Node[]{this.noPriorityReadOnlyBtn, this.madi2Led});
            SnapshotComponentWrapper.wrap(this.virtualDeviceFX, (ComponentDomainElementFX)forceSourceComponent, this, new Node[]{this.forceMadi1ReadOnlyBtn, this.forceSourceMadi2Led});
        }
    }
}
