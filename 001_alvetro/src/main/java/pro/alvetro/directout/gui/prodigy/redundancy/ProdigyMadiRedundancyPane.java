/*
 * Builds the MADI redundancy mode pane from the MadiRedundancyMode FXML layout, using itself as
 * root and controller. Loading runs initialize, which adds the redundancy-enabled LED, labelled
 * read-only buttons and the priority and force LEDs for the Prodigy device. The grid is disabled
 * while the enabled LED is not selected. initSnapshot then registers groups of these components
 * with SnapshotComponentWrapper against the madiRedundancyMode and madiRedundancyForceSource
 * properties. getRedundancyModeLed is the hook that lets subclasses swap the enabled LED.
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
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Prodigy -> Settings -> Madi Redundancy -> Madi redundancy mode pane
 */
public class ProdigyMadiRedundancyPane extends StackPane {

    private final ProdigyHome home;
    @FXML
    private StackPane mainBtnStackPane;
    @FXML
    private GridPane grid;
    @FXML
    private HBox topHBox;
    @FXML
    private Button noPriorityPlaceholder;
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

    public ProdigyMadiRedundancyPane(ProdigyHome home) {
        // home must be set before load, because load calls initialize, which reads home.
        this.home = home;
        // The layout and its classes are resolved through the plugin's class loader instead of the
        // default one.
        FXMLLoader fxmlLoader = new FXMLLoader(DirectOutPlugin.class.getClassLoader().getResource("layouts/redundancy/MadiRedundancyMode.fxml"));
        fxmlLoader.setClassLoader(DirectOutPlugin.class.getClassLoader());
        fxmlLoader.setController(this);
        fxmlLoader.setResources(DirectoutBundle.getAllBundlesAbove());
        fxmlLoader.setRoot(this);
        try {
            // load injects the @FXML fields and calls initialize before the constructor returns;
            // an IOException is rethrown unchecked.
            fxmlLoader.load();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }
    }

    @FXML
    public void initialize() {
        this.virtualDeviceFX = home.getVirtualDeviceFX();

        // This runs inside the base constructor, so an override of getRedundancyModeLed sees its
        // own subclass's fields not yet initialised.
        this.redundancyModeEnabled = getRedundancyModeLed();

        mainBtnStackPane.getChildren().add(redundancyModeEnabled);

        noPriority = new ProdigyRedundancyNoPriorityLed(virtualDeviceFX);
        madi1withPriority = new ProdigyRedundancyPriorityToMADI1Led(virtualDeviceFX);
        madi2withPriority = new ProdigyRedundancyPriorityToMADI2Led(virtualDeviceFX);
        forceToMADI1 = new ProdigyRedundancyForceToMADI1Led(virtualDeviceFX);
        forceToMADI2 = new ProdigyRedundancyForceToMADI2Led(virtualDeviceFX);


        MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();

        ReadOnlyButton madiRedBtn = new ReadOnlyButton(virtualDeviceFX, bundle.getString("madi_redundancy"), 340, 35);
        HBox.setMargin(madiRedBtn, new Insets(5, 10, 5, 10));
        // Replaces the first child that the layout defines in topHBox, so the FXML must give it at
        // least one child.
        topHBox.getChildren().set(0, madiRedBtn);

        // GRID
        this.noPrioBtn = new ReadOnlyButton(virtualDeviceFX, bundle.getString("no_prio"), 150, 25);
        GridPaneUtilities.replaceNode(grid, this.noPrioBtn, 0, 0);
        GridPane.setHalignment(this.noPrioBtn, HPos.CENTER);

        ReadOnlyButton madi1PrioBtn = new ReadOnlyButton(virtualDeviceFX, bundle.getString("madi1_prio"), 150, 25);
        GridPaneUtilities.replaceNode(grid, madi1PrioBtn, 0, 1);
        GridPane.setHalignment(madi1PrioBtn, HPos.CENTER);

        ReadOnlyButton madi2PrioBtn = new ReadOnlyButton(virtualDeviceFX, bundle.getString("madi2_prio"), 150, 25);
        GridPaneUtilities.replaceNode(grid, madi2PrioBtn, 0, 2);
        GridPane.setHalignment(madi2PrioBtn, HPos.CENTER);

        this.forceMadi1Btn = new ReadOnlyButton(virtualDeviceFX, bundle.getString("force_madi1"), 150, 25);
        GridPaneUtilities.replaceNode(grid, forceMadi1Btn, 2, 1);
        GridPane.setHalignment(forceMadi1Btn, HPos.CENTER);

        this.forceMadi2Btn = new ReadOnlyButton(virtualDeviceFX, bundle.getString("force_madi2"), 150, 25);
        GridPaneUtilities.replaceNode(grid, forceMadi2Btn, 2, 2);
        GridPane.setHalignment(forceMadi2Btn, HPos.CENTER);

        // grid.add takes column then row, so the priority LEDs fill column 1, rows 0 to 2. The
        // force LEDs fill column 3, rows 1 and 2, leaving column 3 of row 0 empty.
        grid.add(this.noPriority, 1, 0);
        grid.add(this.madi1withPriority, 1, 1);
        grid.add(this.madi2withPriority, 1, 2);
        grid.add(this.forceToMADI1, 3, 1);
        grid.add(this.forceToMADI2, 3, 2);

        // Disabling the grid disables every button and LED in it whenever redundancy mode is off.
        grid.disableProperty().bind(this.redundancyModeEnabled.selectedProperty().not());

        initSnapshot();
    }

    protected ProdigyRedundancyEnabledLed getRedundancyModeLed() {
        return new ProdigyRedundancyEnabledLed(virtualDeviceFX);
    }

    private void initSnapshot() {
        // Each wrap call ties the listed components to one device property. The mode property
        // covers the enabled LED and the no-priority/priority group, and the force-source property
        // covers the force group.
        PropertyFX redundancyEnable = virtualDeviceFX.getProperty("madiRedundancyMode");

        SnapshotComponentWrapper.wrap(virtualDeviceFX, redundancyEnable, this, redundancyModeEnabled);
        SnapshotComponentWrapper.wrap(virtualDeviceFX, redundancyEnable, this, noPrioBtn, madi2withPriority);

        PropertyFX source = virtualDeviceFX.getProperty("madiRedundancyForceSource");
        SnapshotComponentWrapper.wrap(virtualDeviceFX, source, this, forceMadi1Btn, forceToMADI2);
    }

}
