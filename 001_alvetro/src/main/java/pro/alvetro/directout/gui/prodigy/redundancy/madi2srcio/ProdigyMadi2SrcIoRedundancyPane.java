/*
 * Builds the MADI redundancy panel for a Prodigy MADI module. The constructor loads an FXML layout
 * with this object as both root and controller, and initialize then swaps in read-only label
 * buttons and places the mode LEDs, force LEDs, enable LED and a status button. Every interactive
 * control starts unbound. changeBindings hands a module facade to each control and then rewires
 * the snapshot wrappers, and delete detaches them all by passing null. The grid of mode and force
 * controls is enabled only while the enable LED is lit, so switching redundancy off greys out the
 * rest of the panel.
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
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.facade.ProdigyMadi2ModuleFacade;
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

    /**
     * Device model passed to every control created here; delete clears it.
     */
    private VirtualDeviceFX virtualDeviceFX;

    @FXML
    private StackPane mainBtnStackPane;

    @FXML
    private GridPane grid;

    @FXML
    private HBox topHBox;

    @FXML
    private Button noPriorityPlaceholder;

    /**
     * These three buttons are fields, unlike the two priority buttons, because initSnapshot
     * unwraps and wraps them.
     */
    private ReadOnlyButton noPriorityReadOnlyBtn;
    private ReadOnlyButton forceMadi1ReadOnlyBtn;
    private ReadOnlyButton forceMadi2ReadOnlyBtn;

    private ProdigyMadi2SrcIoRedundancyEnabledLed enabledLed;

    private ProdigyMadi2SrcIoRedundancyLed autoLed, madi1Led, madi2Led;

    private ProdigyMadi2SrcIoRedundancyForceLed forceSourceMadi1Led, forceSourceMadi2Led;

    private ProdigyMadi2SrcIoRedundancyStatusBtn redundancyStatusBtn;

    public ProdigyMadi2SrcIoRedundancyPane(ProdigyHome home) {
        // Assigned before the FXML is loaded because load calls initialize, which builds every
        // control from this device.
        this.virtualDeviceFX = home.getVirtualDeviceFX();

        FXMLLoader fxmlLoader = new FXMLLoader( DirectOutPlugin.class.getClassLoader().getResource("layouts/prodigy/Madi2SrcIoRedundancyMode.fxml") );
        fxmlLoader.setClassLoader(DirectOutPlugin.class.getClassLoader());
        fxmlLoader.setController(this);
        fxmlLoader.setResources(DirectoutBundle.getAllBundlesAbove());
        fxmlLoader.setRoot(this);
        // A load failure is only logged, so the @FXML fields stay null and the pane is left
        // without its layout.
        try {
            fxmlLoader.load();
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    protected void initialize() {
        MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();

        //Top
        ReadOnlyButton madiRedBtn = new ReadOnlyButton(virtualDeviceFX, bundle.getString("madi_redundancy"), 340, 35);
        HBox.setMargin(madiRedBtn, new Insets(5,10,5,10));
        // Replaces the first child declared in the FXML. The layout must give topHBox at least one
        // child, or set throws IndexOutOfBoundsException.
        topHBox.getChildren().set(0,madiRedBtn);

        //Column 1
        noPriorityReadOnlyBtn = new ReadOnlyButton(virtualDeviceFX, bundle.getString("no_prio"), 150, 25);
        GridPaneUtilities.replaceNode(grid, noPriorityReadOnlyBtn, 0, 0 );
        final var btnHPosition = HPos.CENTER;
        GridPane.setHalignment(noPriorityReadOnlyBtn, btnHPosition);

        ReadOnlyButton madi1PriorityBtn = new ReadOnlyButton(virtualDeviceFX, bundle.getString("madi1_prio"), 150, 25);
        GridPaneUtilities.replaceNode(grid, madi1PriorityBtn, 0, 1 );
        GridPane.setHalignment(madi1PriorityBtn, btnHPosition);

        ReadOnlyButton madi2PriorityBtn = new ReadOnlyButton(virtualDeviceFX, bundle.getString("madi2_prio"), 150, 25);
        GridPaneUtilities.replaceNode(grid, madi2PriorityBtn, 0, 2 );
        GridPane.setHalignment(madi2PriorityBtn, btnHPosition);

        //Column 3
        forceMadi1ReadOnlyBtn = new ReadOnlyButton(virtualDeviceFX, bundle.getString("force_madi1"), 150, 25);
        GridPaneUtilities.replaceNode(grid, forceMadi1ReadOnlyBtn, 2, 1 );
        GridPane.setHalignment(forceMadi1ReadOnlyBtn, btnHPosition);

        forceMadi2ReadOnlyBtn = new ReadOnlyButton(virtualDeviceFX, bundle.getString("force_madi2"), 150, 25);
        GridPaneUtilities.replaceNode(grid, forceMadi2ReadOnlyBtn, 2, 2 );
        GridPane.setHalignment(forceMadi2ReadOnlyBtn, btnHPosition);


        //EnabledLed
        enabledLed = new ProdigyMadi2SrcIoRedundancyEnabledLed(virtualDeviceFX);
        mainBtnStackPane.getChildren().add(enabledLed);


        // Each mode LED compares the module's redundancy mode with its own reference value, so at
        // most one of these three is lit at a time.
        autoLed = new ProdigyMadi2SrcIoRedundancyLed(virtualDeviceFX, ProdigyData.MadiRedundancy.PRIORITY_XOR);
        madi1Led = new ProdigyMadi2SrcIoRedundancyLed(virtualDeviceFX, ProdigyData.MadiRedundancy.PRIORITY_MADI1);
        madi2Led = new ProdigyMadi2SrcIoRedundancyLed(virtualDeviceFX, ProdigyData.MadiRedundancy.PRIORITY_MADI2);

        // grid.add takes the column first and then the row. The mode LEDs fill column 1, rows 0 to
        // 2, and the force LEDs below fill column 3, rows 1 and 2.
        grid.add(autoLed, 1, 0);
        grid.add(madi1Led, 1, 1);
        grid.add(madi2Led, 1, 2);

        forceSourceMadi1Led = new ProdigyMadi2SrcIoRedundancyForceLed(virtualDeviceFX,ProdigyData.ForceMadiRedundancy.FORCE_MADI1);
        forceSourceMadi2Led = new ProdigyMadi2SrcIoRedundancyForceLed(virtualDeviceFX, ProdigyData.ForceMadiRedundancy.FORCE_MADI2);

        grid.add(forceSourceMadi1Led, 3, 1);
        grid.add(forceSourceMadi2Led, 3, 2);

        // The enable LED sits in mainBtnStackPane, outside the grid, so it stays clickable while
        // this binding disables every grid cell whenever the LED is not selected.
        grid.disableProperty().bind(enabledLed.selectedProperty().not());

        redundancyStatusBtn = new ProdigyMadi2SrcIoRedundancyStatusBtn(virtualDeviceFX);
        GridPane.setHalignment(redundancyStatusBtn, HPos.CENTER);
        GridPaneUtilities.replaceNode(grid, redundancyStatusBtn, 2,0);
    }

    /**
     * Forwards the same facade, or null, to every control and then rebuilds the snapshot wrappers.
     * A null facade unbinds the controls and skips the snapshot step.
     */
    public void changeBindings(ProdigyMadi2ModuleFacade moduleFacade) {
        enabledLed.changeBindings(moduleFacade);
        autoLed.changeBindings(moduleFacade);
        madi1Led.changeBindings(moduleFacade);
        madi2Led.changeBindings(moduleFacade);
        forceSourceMadi1Led.changeBindings(moduleFacade);
        forceSourceMadi2Led.changeBindings(moduleFacade);
        redundancyStatusBtn.changeBindings(moduleFacade);

        initSnapshot(moduleFacade);
    }

    @Override
    protected void delete() {
        super.delete();
        // Passing null makes every control drop its facade and properties before the device
        // reference is cleared.
        changeBindings(null);
        virtualDeviceFX = null;
    }

    private void initSnapshot (ProdigyMadi2ModuleFacade moduleFacade) {
        if (moduleFacade == null) {
            return;
        }

        // Every wrappable node is unwrapped first, so each call starts from bare nodes before the
        // current facade's components are attached.
        Node[] nodes = new Node[]{noPriorityReadOnlyBtn, forceMadi1ReadOnlyBtn, forceMadi2ReadOnlyBtn,
            enabledLed, autoLed, madi1Led, madi2Led, forceSourceMadi1Led, forceSourceMadi2Led};
        Arrays.stream(nodes).forEach(SnapshotComponentWrapper::unwrap);

        // The facade's values are cast to ComponentDomainElementFX, so a facade that returns
        // another ValueFX type makes this throw ClassCastException.
        ValueFX redModeComponent = moduleFacade.getRedModeComponentDomainElementFX();
        SnapshotComponentWrapper.wrap(virtualDeviceFX, (ComponentDomainElementFX) redModeComponent, this, enabledLed);
        // The red-mode component is wrapped around the enable LED on its own, and then around the
        // no-priority button together with madi2Led.
        SnapshotComponentWrapper.wrap(virtualDeviceFX, (ComponentDomainElementFX) redModeComponent, this,
                noPriorityReadOnlyBtn, madi2Led);

        ValueFX forceSourceComponent = moduleFacade.getForceSourceComponentDomainElementFX();
        // The force-source component is wrapped around forceMadi1ReadOnlyBtn and
        // forceSourceMadi2Led.
        SnapshotComponentWrapper.wrap(virtualDeviceFX, (ComponentDomainElementFX) forceSourceComponent, this,
                forceMadi1ReadOnlyBtn, forceSourceMadi2Led);
    }


}
