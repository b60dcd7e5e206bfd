/*
 * Panel for the MADI 1/2 redundancy settings, built from an FXML layout with this object as both
 * root and controller. Loading the layout injects the @FXML fields and calls initialize.
 * initialize swaps placeholder nodes for read-only label buttons, adds the priority and force LEDs
 * and the status button, and ties the grid's disabled state to the redundancy-mode LED. It ends by
 * registering the mode-related and force-source controls with SnapshotComponentWrapper against
 * their device properties.
 */
package pro.alvetro.directout.gui.prodigy.redundancy;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.directout.DirectOutPlugin;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.redundancy.leds.ProdigyRedundancyEnabledLed;
import pro.alvetro.directout.gui.prodigy.redundancy.leds.ProdigyRedundancyForceToMADI1Led;
import pro.alvetro.directout.gui.prodigy.redundancy.leds.ProdigyRedundancyForceToMADI2Led;
import pro.alvetro.directout.gui.prodigy.redundancy.leds.ProdigyRedundancyNoPriorityLed;
import pro.alvetro.directout.gui.prodigy.redundancy.leds.ProdigyRedundancyPriorityToMADI1Led;
import pro.alvetro.directout.gui.prodigy.redundancy.leds.ProdigyRedundancyPriorityToMADI2Led;
import pro.alvetro.directout.redundancy.ASMRedundancyStatusBtn;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Controller for ProdigyMadiRedundancy - Settings.MadiRedundancy.MADI_1_2 panel
 */

public class ProdigyMadiRedundancyPane extends StackPane {

    /**
     * Must be set before the FXML load, because initialize runs during that load and reads the
     * device from home.
     */
    private final ProdigyHome home;

    @FXML
    private StackPane mainBtnStackPane;
    @FXML
    private GridPane grid;
    @FXML
    private HBox topHBox;
    @FXML
    private Button noPriorityPlaceholder;

    // Leds
    private OnOffLed redundancyModeEnabled;
    private OnOffLed forceToMADI2;
    protected VirtualDeviceFX virtualDeviceFX;
    private ReadOnlyButton noPrioBtn;
    private OnOffLed noPriority;
    private OnOffLed forceToMADI1;
    private ReadOnlyButton forceMadi1Btn;
    private ReadOnlyButton forceMadi2Btn;
    private OnOffLed madi2withPriority;
    private OnOffLed madi1withPriority;
    private ASMRedundancyStatusBtn redundancyStatusBtn;

    public ProdigyMadiRedundancyPane(ProdigyHome home) {
        this.home = home;

        // Both the layout resource and any classes named in the FXML are resolved through the
        // plugin's class loader.
        FXMLLoader fxmlLoader = new FXMLLoader(DirectOutPlugin.class.getClassLoader().
                getResource("layouts/redundancy/MadiRedundancyMode.fxml"));
        fxmlLoader.setClassLoader(DirectOutPlugin.class.getClassLoader());
        fxmlLoader.setController(this);
        fxmlLoader.setResources(DirectoutBundle.getAllBundlesAbove());
        // With setRoot(this) the layout's root element fills this StackPane rather than creating a
        // new node, so the FXML must use a compatible fx:root element.
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            // A missing or malformed layout surfaces as an unchecked exception from the
            // constructor.
            throw new RuntimeException(exception);
        }
    }

    @FXML
    public void initialize() {
        // Runs inside the constructor's load call after the @FXML fields are injected, so home is
        // already set.
        virtualDeviceFX = home.getVirtualDeviceFX();

        // Create leds

        redundancyModeEnabled = getRedundancyModeLed();
        mainBtnStackPane.getChildren().add(redundancyModeEnabled);

        noPriority = new ProdigyRedundancyNoPriorityLed(virtualDeviceFX);
        madi1withPriority = new ProdigyRedundancyPriorityToMADI1Led(virtualDeviceFX);
        madi2withPriority = new ProdigyRedundancyPriorityToMADI2Led(virtualDeviceFX);
        forceToMADI1 = new ProdigyRedundancyForceToMADI1Led(virtualDeviceFX);
        forceToMADI2 = new ProdigyRedundancyForceToMADI2Led(virtualDeviceFX);

        MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();
        ReadOnlyButton madiRedBtn = new ReadOnlyButton(virtualDeviceFX, bundle.getString("madi_redundancy"), 340, 35);
        HBox.setMargin(madiRedBtn, new Insets(5, 10, 5, 10));
        // Replaces the first child of the top box, so the layout must give topHBox at least one
        // child.
        topHBox.getChildren().set(0, madiRedBtn);

        noPrioBtn = new ReadOnlyButton(virtualDeviceFX, bundle.getString("no_prio"), 150, 25);
        // Label buttons take the placeholder slots in the grid; the LEDs added below go into
        // columns 1 and 3 of rows 0 to 2, beside those labels.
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

        grid.add(noPriority, 1, 0);
        grid.add(madi1withPriority, 1, 1);
        grid.add(madi2withPriority, 1, 2);
        grid.add(forceToMADI1, 3, 1);
        grid.add(forceToMADI2, 3, 2);

        // The whole grid is disabled whenever the redundancy-mode LED is not selected, so the
        // priority and force controls take no input while the mode is off.
        grid.disableProperty().bind((redundancyModeEnabled.selectedProperty()).not());

        redundancyStatusBtn = new ASMRedundancyStatusBtn(virtualDeviceFX);

        GridPane.setHalignment(redundancyStatusBtn, HPos.CENTER);

        GridPaneUtilities.replaceNode(grid, redundancyStatusBtn, 2, 0);

        // Snapshot wrapping refers to controls created above, so it has to run last.
        initSnapshot();
    }

    /**
     * Called from initialize during construction, so an override runs before the subclass's own
     * field initializers and constructor body.
     */
    protected ProdigyRedundancyEnabledLed getRedundancyModeLed() {
        return new ProdigyRedundancyEnabledLed(virtualDeviceFX);
    }

    private void initSnapshot() {
        PropertyFX redundancyEnable = virtualDeviceFX.getProperty("madiRedundancyMode");
        // The mode property is wrapped for the mode LED, then again for the range from the
        // no-priority button to the MADI 2 priority LED. Both casts require the device property to
        // be a ComponentDomainElementFX, or a ClassCastException is thrown.
        SnapshotComponentWrapper.wrap(virtualDeviceFX, (ComponentDomainElementFX) redundancyEnable, this, redundancyModeEnabled);
        SnapshotComponentWrapper.wrap(virtualDeviceFX, (ComponentDomainElementFX) redundancyEnable, this, noPrioBtn, madi2withPriority);

        PropertyFX source = virtualDeviceFX.getProperty("madiRedundancyForceSource");
        // The force-source property is wrapped for the MADI 1 force button and the MADI 2 force
        // LED.
        SnapshotComponentWrapper.wrap(virtualDeviceFX, (ComponentDomainElementFX) source, this, forceMadi1Btn, forceToMADI2);
    }
}
