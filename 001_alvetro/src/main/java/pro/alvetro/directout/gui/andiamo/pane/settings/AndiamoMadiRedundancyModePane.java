/*
 * Builds the MADI redundancy tab from an FXML layout. The tab holds an on/off LED for the
 * redundancy mode, read-only label buttons, and LEDs for no priority, MADI 1 or 2 with priority,
 * and force to MADI 1 or 2, all created from the DeviceHome's VirtualDeviceFX. The grid of
 * priority and force controls is disabled while the mode LED is not selected. Clicking the mode
 * LED passes a warning text and an on or off command to GUICommandInvoker.show. The
 * redundancySetting property and the grid's controls are registered with SnapshotComponentWrapper.
 */
package pro.alvetro.directout.gui.andiamo.pane.settings;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.directout.DirectOutPlugin;
import pro.alvetro.directout.gui.andiamo.led.RedundancyForceToMADI1;
import pro.alvetro.directout.gui.andiamo.led.RedundancyForceToMADI2;
import pro.alvetro.directout.gui.andiamo.led.RedundancyMADI1WithPriority;
import pro.alvetro.directout.gui.andiamo.led.RedundancyMADI2WithPriority;
import pro.alvetro.directout.gui.andiamo.led.RedundancyModeEnabled;
import pro.alvetro.directout.gui.andiamo.led.RedundancyNoPriority;
import pro.alvetro.directout.gui.andiamo.pane.settings.command.MadiRedundancyOffOn;
import pro.alvetro.directout.gui.andiamo.pane.settings.command.MadiRedundancyOnOff;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AndiamoMadiRedundancyModePane extends TabStackPane {

    private final DeviceHome home;

    @FXML private StackPane mainBtnStackPane;
    @FXML private GridPane grid;
    @FXML private HBox topHBox;
    /**
     * Injected from the FXML and used only in initSnapshot, where it is handed to the snapshot
     * wrapper together with four of the LEDs.
     */
    @FXML private Button noPriorityPlaceholder;

    /**
     * The mode LED is read by the grid binding and the click handler; the priority and force LEDs
     * are fields so that initSnapshot can reach them.
     */
    private OnOffLed redundancyModeEnabled;
    private OnOffLed noPriority;
    private OnOffLed MADI1withPriority;
    private OnOffLed MADI2withPriority;

    private OnOffLed forceToMADI1;
    private OnOffLed forceToMADI2;

    private VirtualDeviceFX virtualDeviceFX;

    public AndiamoMadiRedundancyModePane(final DeviceHome home) {
        super();

        // Set before load(), because initialize runs inside it and reads home.
        this.home = home;

        final FXMLLoader fxmlLoader = new FXMLLoader(DirectOutPlugin.class.getClassLoader().getResource("layouts/andiamo/MadiRedundancyMode.fxml"));
        fxmlLoader.setClassLoader(DirectOutPlugin.class.getClassLoader());
        fxmlLoader.setController(this);
        fxmlLoader.setResources(DirectoutBundle.getAllBundlesAbove());
        fxmlLoader.setRoot(this);

        try {
            fxmlLoader.load();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @FXML
    public void initialize() {
        virtualDeviceFX = home.getVirtualDeviceFX();

        redundancyModeEnabled = new RedundancyModeEnabled(virtualDeviceFX);
        mainBtnStackPane.getChildren().add(redundancyModeEnabled);

        noPriority = new RedundancyNoPriority(virtualDeviceFX);
        MADI1withPriority = new RedundancyMADI1WithPriority(virtualDeviceFX);
        MADI2withPriority = new RedundancyMADI2WithPriority(virtualDeviceFX);

        forceToMADI1 = new RedundancyForceToMADI1(virtualDeviceFX);
        forceToMADI2 = new RedundancyForceToMADI2(virtualDeviceFX);

        MultiBundle b = DirectoutBundle.getAllBundlesAbove();

        ReadOnlyButton madiRedBtn = new ReadOnlyButton(virtualDeviceFX, b.getString("madi_redundancy"), 340, 35);
        // Insets are top, right, bottom, left, so the button gets 5 above and below and 10 on each
        // side.
        HBox.setMargin(madiRedBtn, new Insets(5, 10, 5, 10));

        // Replaces the HBox's first child; this throws IndexOutOfBoundsException unless the FXML
        // gives topHBox at least one child.
        topHBox.getChildren().set(0, madiRedBtn);

        final ReadOnlyButton noPrioBtn = new ReadOnlyButton(virtualDeviceFX, b.getString("no_prio"), 150, 25);
        // Each label button goes into the grid through replaceNode and is then centred in its
        // cell.
        GridPaneUtilities.replaceNode(grid, noPrioBtn, 0, 0);
        GridPane.setHalignment(noPrioBtn, HPos.CENTER);

        final ReadOnlyButton madi1PrioBtn = new ReadOnlyButton(virtualDeviceFX, b.getString("madi1_prio"), 150, 25);
        GridPaneUtilities.replaceNode(grid, madi1PrioBtn, 0, 1);
        GridPane.setHalignment(madi1PrioBtn, HPos.CENTER);

        final ReadOnlyButton madi2PrioBtn = new ReadOnlyButton(virtualDeviceFX, b.getString("madi2_prio"), 150, 25);
        GridPaneUtilities.replaceNode(grid, madi2PrioBtn, 0, 2);
        GridPane.setHalignment(madi2PrioBtn, HPos.CENTER);

        final ReadOnlyButton forceMadi1Btn = new ReadOnlyButton(virtualDeviceFX, b.getString("force_madi1"), 150, 25);
        GridPaneUtilities.replaceNode(grid, forceMadi1Btn, 2, 1);
        GridPane.setHalignment(forceMadi1Btn, HPos.CENTER);

        final ReadOnlyButton forceMadi2Btn = new ReadOnlyButton(virtualDeviceFX, b.getString("force_madi2"), 150, 25);
        GridPaneUtilities.replaceNode(grid, forceMadi2Btn, 2, 2);
        GridPane.setHalignment(forceMadi2Btn, HPos.CENTER);

        // The LEDs go in columns 1 and 3, each on the row number passed for its label button; the
        // no-priority row has no force LED.
        grid.add(noPriority, 1, 0);
        grid.add(MADI1withPriority, 1, 1);
        grid.add(MADI2withPriority, 1, 2);

        grid.add(forceToMADI1, 3, 1);
        grid.add(forceToMADI2, 3, 2);

        // A binding, not a one-off set: the grid's disable flag follows the mode LED, and a later
        // setDisable on grid would throw because the property is bound.
        grid.disableProperty().bind(redundancyModeEnabled.selectedProperty().not());

        // Called after all the LEDs are built, because initSnapshot passes those fields and would
        // otherwise hand null to the wrapper.
        initSnapshot();

        // command for OnOffLed button
        redundancyModeEnabled.setOnMouseClicked(event -> {
            // The state read here chooses the dialog: unselected gives madi_red_on_body with
            // MadiRedundancyOffOn, and selected gives madi_red_off_body with MadiRedundancyOnOff.
            boolean oldValue = redundancyModeEnabled.selectedProperty().get();

            if (!oldValue) {
                GUICommandInvoker.show(b.getString("warn"), b.getString("madi_red_on_body"), new MadiRedundancyOffOn(virtualDeviceFX));
            }

            // oldValue is a boolean, so exactly one of the two branches runs on each click.
            if (oldValue) {
                GUICommandInvoker.show(b.getString("warn"), b.getString("madi_red_off_body"), new MadiRedundancyOnOff(virtualDeviceFX));
            }
        });
    }

    private void initSnapshot() {
        // The cast requires the device's redundancySetting property to be a PropertyFX.
        final PropertyFX redundancySettingProperty = (PropertyFX) virtualDeviceFX.getProperty("redundancySetting");

        // The grid's parent container is passed with the placeholder button, the two priority LEDs
        // and the two force LEDs.
        SnapshotComponentWrapper.wrap(virtualDeviceFX,
            redundancySettingProperty, grid.getParent(), noPriorityPlaceholder, MADI1withPriority, MADI2withPriority, forceToMADI1, forceToMADI2);
    }
}
