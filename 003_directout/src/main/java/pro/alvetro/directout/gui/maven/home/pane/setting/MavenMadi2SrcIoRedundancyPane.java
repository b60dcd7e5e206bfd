/*
 * Builds the MADI redundancy settings panel for one MADI pair of a Maven device: the first pair,
 * or the MADI 3–4 pair when isMadi4 is true. The constructor stores the device and flag, then
 * loads the shared FXML layout with this object as root and controller, so the loader calls
 * initialize, which fills the grid with labels, mode LEDs, force LEDs and a status button.
 * changeBindings then points every live control at one module facade and rebuilds the snapshot
 * wrappers. delete releases them by rebinding to null.
 */
package pro.alvetro.directout.gui.maven.home.pane.setting;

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
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.prodigy.redundancy.madi2srcio.controls.ProdigyMadi2SrcIoRedundancyEnabledLed;
import pro.alvetro.directout.gui.prodigy.redundancy.madi2srcio.controls.ProdigyMadi2SrcIoRedundancyForceLed;
import pro.alvetro.directout.gui.prodigy.redundancy.madi2srcio.controls.ProdigyMadi2SrcIoRedundancyLed;
import pro.alvetro.directout.gui.prodigy.redundancy.madi2srcio.controls.ProdigyMadi2SrcIoRedundancyStatusBtn;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Madi2 & SourceIo Redundancy Pane for PRO MAVEN DEVICE! NOT for PRODIGY Devices!
 */
public class MavenMadi2SrcIoRedundancyPane extends RefsTabStackPane {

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
     * Virtual DeviceFX
     */
    private VirtualDeviceFX virtualDeviceFX;

    /**
     * Boolean is MADI4-ENABLED
     */
    private boolean isMadi4;

    /**
     * Buttons
     */
    private ReadOnlyButton noPriorityReadOnlyBtn;
    /**
     * Kept as fields, unlike the two priority label buttons, because initSnapshot unwraps and
     * rewraps them on every facade change.
     */
    private ReadOnlyButton forceMadi1ReadOnlyBtn;
    private ReadOnlyButton forceMadi2ReadOnlyBtn;

    /**
     * Leds
     */
    private ProdigyMadi2SrcIoRedundancyEnabledLed enabledLed;
    /**
     * Mode LEDs in grid column 1: autoLed tracks PRIORITY_XOR in row 0, madi1Led and madi2Led the
     * first and second MADI priority in rows 1 and 2.
     */
    private ProdigyMadi2SrcIoRedundancyLed autoLed;
    private ProdigyMadi2SrcIoRedundancyLed madi1Led;
    private ProdigyMadi2SrcIoRedundancyLed madi2Led;
    private ProdigyMadi2SrcIoRedundancyForceLed forceSourceMadi1Led;
    private ProdigyMadi2SrcIoRedundancyForceLed forceSourceMadi2Led;

    /**
     * Custom Button
     */
    private ProdigyMadi2SrcIoRedundancyStatusBtn redundancyStatusBtn;


    /**
     * Constructor
     */
    public MavenMadi2SrcIoRedundancyPane(BasicMavenHome home, boolean isMadi4) {
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        // Must be assigned before fxmlLoader.load(), since load invokes initialize, which reads
        // isMadi4 to pick labels and control variants.
        this.isMadi4 = isMadi4;

        // The layout is read through the plugin's class loader, and the same loader is handed to
        // FXMLLoader for resolving classes named in the FXML.
        final FXMLLoader fxmlLoader = new FXMLLoader(DirectOutPlugin.class.getClassLoader().getResource("layouts/prodigy/Madi2SrcIoRedundancyMode.fxml"));
        fxmlLoader.setClassLoader(DirectOutPlugin.class.getClassLoader());
        fxmlLoader.setController(this);
        fxmlLoader.setResources(DirectoutBundle.getAllBundlesAbove());
        // Using this as both controller and root injects the @FXML fields and attaches the
        // layout's children to this pane, so the FXML must declare an fx:root element.
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (Exception e) {
            // Load failures are only logged, so the constructor still returns, and the @FXML
            // fields and the controls built in initialize may stay null.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    protected void initialize() {
        final MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();
        // Labels for the first pair come from the bundle, while the MADI 3–4 variant uses fixed
        // English text. For example, isMadi4 true gives the title "Madi 3-4 Redundancy" and the
        // force labels "Force to MADI 3" and "Force to MADI 4".
        final String madiRedundancyString = !isMadi4 ? bundle.getString("madi_redundancy") : "Madi 3-4 Redundancy";
        final String madiUpPriority = !isMadi4 ? bundle.getString("madi1_prio") : "MADI 3 with Priority";
        final String madiDwPriority = !isMadi4 ? bundle.getString("madi2_prio") : "MADI 4 with Priority";
        final String madiUpForce = !isMadi4 ? bundle.getString("force_madi1") : "Force to MADI 3";
        final String madiDwForce = !isMadi4 ? bundle.getString("force_madi2") : "Force to MADI 4";

        // Title
        ReadOnlyButton madiRedBtn = new ReadOnlyButton(virtualDeviceFX, madiRedundancyString, 340, 35);
        HBox.setMargin(madiRedBtn, new Insets(5, 10, 5, 10));
        topHBox.getChildren().set(0, madiRedBtn);

        // noPriorityReadOnlyButton
        noPriorityReadOnlyBtn = new ReadOnlyButton(virtualDeviceFX, bundle.getString("no_prio"), 150, 25);
        GridPane.setHalignment(noPriorityReadOnlyBtn, HPos.CENTER);
        // Replaces whatever sits at cell (0,0). The same helper later fills (0,1), (0,2), (2,1),
        // (2,2) and (2,0), so these labels line up with the LEDs that grid.add puts in columns 1
        // and 3.
        GridPaneUtilities.replaceNode(grid, noPriorityReadOnlyBtn, 0, 0);
        // madi 1 with priority
        ReadOnlyButton madi1PriorityBtn = new ReadOnlyButton(virtualDeviceFX, madiUpPriority, 150, 25);
        GridPane.setHalignment(madi1PriorityBtn, HPos.CENTER);
        GridPaneUtilities.replaceNode(grid, madi1PriorityBtn, 0, 1);
        // madi 2 with priority
        ReadOnlyButton madi2PriorityBtn = new ReadOnlyButton(virtualDeviceFX, madiDwPriority, 150, 25);
        GridPane.setHalignment(madi2PriorityBtn, HPos.CENTER);
        GridPaneUtilities.replaceNode(grid, madi2PriorityBtn, 0, 2);
        // force madi1 button
        this.forceMadi1ReadOnlyBtn = new ReadOnlyButton(virtualDeviceFX, madiUpForce, 150, 25);
        GridPane.setHalignment(this.forceMadi1ReadOnlyBtn, HPos.CENTER);
        GridPaneUtilities.replaceNode(grid, this.forceMadi1ReadOnlyBtn, 2, 1);
        // force madi2 button
        this.forceMadi2ReadOnlyBtn = new ReadOnlyButton(virtualDeviceFX, madiDwForce, 150, 25);
        GridPane.setHalignment(this.forceMadi2ReadOnlyBtn, HPos.CENTER);
        GridPaneUtilities.replaceNode(grid, this.forceMadi2ReadOnlyBtn, 2, 2);

        // enabled Led
        this.enabledLed = new ProdigyMadi2SrcIoRedundancyEnabledLed(virtualDeviceFX, isMadi4);
        // The enabled LED goes into its own stack pane rather than the grid, and its selected
        // state drives the grid's disable binding below.
        mainBtnStackPane.getChildren().add(this.enabledLed);

        // auto led
        this.autoLed = new ProdigyMadi2SrcIoRedundancyLed(virtualDeviceFX, ASMData.MadiRedundancy.PRIORITY_XOR, isMadi4);
        grid.add(this.autoLed, 1, 0);

        // madi1 led
        this.madi1Led = new ProdigyMadi2SrcIoRedundancyLed(virtualDeviceFX, ASMData.MadiRedundancy.PRIORITY_MADI_FIRST, isMadi4);
        grid.add(madi1Led, 1, 1);

        // madi2 led
        this.madi2Led = new ProdigyMadi2SrcIoRedundancyLed(virtualDeviceFX, ASMData.MadiRedundancy.PRIORITY_MADI_SECOND, isMadi4);
        grid.add(this.madi2Led, 1, 2);

        // "force to source madi1" led
        this.forceSourceMadi1Led = new ProdigyMadi2SrcIoRedundancyForceLed(virtualDeviceFX, ASMData.ForceMadiRedundancy.FORCE_MADI_FIRST, isMadi4);
        grid.add(this.forceSourceMadi1Led, 3, 1);
        // "force to source madi2" led
        this.forceSourceMadi2Led = new ProdigyMadi2SrcIoRedundancyForceLed(virtualDeviceFX, ASMData.ForceMadiRedundancy.FORCE_MADI_SECOND, isMadi4);
        grid.add(this.forceSourceMadi2Led, 3, 2);

        // binds the disable of the grid
        grid.disableProperty().bind(this.enabledLed.selectedProperty().not());

        // status btn
        this.redundancyStatusBtn = new ProdigyMadi2SrcIoRedundancyStatusBtn(virtualDeviceFX, isMadi4);
        GridPane.setHalignment(redundancyStatusBtn, HPos.CENTER);
        // Takes the remaining cell (2,0), in the row of the no-priority label.
        GridPaneUtilities.replaceNode(grid, redundancyStatusBtn, 2, 0);
    }

    /**
     * Changes bindings for leds/buttons
     *
     * @param moduleFacade the chosen connected facade
     */
    public void changeBindings(BasicMadi2ModuleFacade moduleFacade) {
        // Only the six LEDs and the status button receive the facade; the label buttons created in
        // initialize are left as they are.
        this.enabledLed.changeBindings(moduleFacade);
        this.autoLed.changeBindings(moduleFacade);
        this.madi1Led.changeBindings(moduleFacade);
        this.madi2Led.changeBindings(moduleFacade);
        this.forceSourceMadi1Led.changeBindings(moduleFacade);
        this.forceSourceMadi2Led.changeBindings(moduleFacade);
        this.redundancyStatusBtn.changeBindings(moduleFacade);

        // Runs after the controls are rebound, so the wrappers are built around controls already
        // tied to this facade.
        this.initSnapshot(moduleFacade);
    }

    /**
     * Deletes the facade binding
     */
    @Override
    protected void delete() {
        // Passing null to every control also skips initSnapshot. The device reference is dropped
        // only afterwards, so nothing on this pane may use virtualDeviceFX after delete.
        super.delete();
        this.changeBindings(null);
        this.virtualDeviceFX = null;
    }

    /**
     * Init snapshot properties
     *
     * @param moduleFacade connected facade
     */
    private void initSnapshot(BasicMadi2ModuleFacade moduleFacade) {
        // A null facade means unbinding, as from delete, so no wrappers are rebuilt.
        if (moduleFacade == null) {
            return;
        }

        //unwrap
        final Node[] nodes = new Node[]{
                this.noPriorityReadOnlyBtn,
                this.forceMadi1ReadOnlyBtn,
                this.forceMadi2ReadOnlyBtn,
                this.enabledLed,
                this.autoLed,
                this.madi1Led,
                this.madi2Led,
                this.forceSourceMadi1Led,
                this.forceSourceMadi2Led
        };
        // All nine wrappable controls are unwrapped first, so a repeated changeBindings call does
        // not stack new wrappers on the previous facade's ones.
        Arrays.stream(nodes)
                .forEach(SnapshotComponentWrapper::unwrap);

        // enabled red
        ValueFX redModeValue = moduleFacade.getRedModeComponentDomainElementFX();
        // The red-mode value must be a ComponentDomainElementFX, otherwise the cast throws
        // ClassCastException. The enabled LED is wrapped alone, and a second wrapper on the same
        // value groups the no-priority label with the MADI 2 priority LED.
        SnapshotComponentWrapper.wrap(virtualDeviceFX, (ComponentDomainElementFX) redModeValue, this, new Node[]{enabledLed});
        // red mode alternative
        SnapshotComponentWrapper.wrap(virtualDeviceFX, (ComponentDomainElementFX) redModeValue, this, new Node[]{noPriorityReadOnlyBtn, madi2Led});
        // force source
        ValueFX forceSourceValue = moduleFacade.getForceSourceComponentDomainElementFX();
        // The force-source wrapper groups the force MADI 1 label with the force MADI 2 LED.
        SnapshotComponentWrapper.wrap(virtualDeviceFX, (ComponentDomainElementFX) forceSourceValue, this, new Node[]{forceMadi1ReadOnlyBtn, forceSourceMadi2Led});
    }

}
