/*
 * Builds the ACE GPIO settings tab. Loading the FXML injects gpioGrid, and initialize then fills
 * the grid with LED controls bound to the home's VirtualDeviceFX. Row 0 shows the two input and
 * two output states, row 1 their polarities, and row 3 the snapshot-recall and MADI-to-GPO
 * controls. The MADI-to-GPO control fades with the MADI 1-2 redundancy mode, and its LED is
 * registered with SnapshotComponentWrapper under the device's "madiToGpo" property.
 */
package pro.alvetro.directout.gui.ace.home.tab;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.DoubleBinding;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.DirectOutPlugin;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.MadiRedundancyFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.controls.led.gpio.AceGPIOutputLed;
import pro.alvetro.directout.gui.prodigy.gpio.leds.ProdigyGPIInput1Led;
import pro.alvetro.directout.gui.prodigy.gpio.leds.ProdigyGPIInput2Led;
import pro.alvetro.directout.gui.prodigy.gpio.leds.ProdigyGPInput1PolarityLed;
import pro.alvetro.directout.gui.prodigy.gpio.leds.ProdigyGPInput2PolarityLed;
import pro.alvetro.directout.gui.prodigy.gpio.leds.ProdigyGPOutput1PolarityLed;
import pro.alvetro.directout.gui.prodigy.gpio.leds.ProdigyGPOutput2PolarityLed;
import pro.alvetro.directout.gui.prodigy.redundancy.leds.ProdigyRedundancyToGpoLed;
import pro.alvetro.directout.gui.prodigy.redundancy.leds.ProdigySnapshot1WithGpiLed;
import pro.alvetro.directout.gui.prodigy.redundancy.leds.ProdigySnapshot2WithGpiLed;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceGPIOSettingsTab extends TabStackPane {

    private final AceHome home;

    @FXML
    private GridPane gpioGrid;


    public AceGPIOSettingsTab(AceHome home) {
        // Must be assigned before fxmlLoader.load(), because the loader calls initialize during
        // load and initialize reads the virtual device from home.
        this.home = home;
        FXMLLoader fxmlLoader = new FXMLLoader(AceGPIOSettingsTab.class.getClassLoader().getResource("layouts/ace/GPIOSettingsPane.fxml"));
        // Classes named inside the FXML are resolved through the plugin's class loader, while the
        // FXML file itself was located with this class's loader.
        fxmlLoader.setClassLoader(DirectOutPlugin.class.getClassLoader());
        // This object is both controller and root: as controller it gets @FXML gpioGrid injected
        // and initialize called, and as root it is the node the layout fills.
        fxmlLoader.setController(this);
        fxmlLoader.setResources(DirectoutBundle.getAllBundlesAbove());
        fxmlLoader.setRoot(this);

        try {
            fxmlLoader.load();
        } catch (Exception e) {
            // A load failure is logged by its message only and is not rethrown, so the constructor
            // still returns normally.
            LogManager.getLogger().error(e.getMessage());
        }
    }

    @FXML
    public void initialize() {
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        // First section: GPI and GPO states and polarities
        gpioGrid.add(new ProdigyGPIInput1Led(virtualDeviceFX), 1, 0);
        gpioGrid.add(new ProdigyGPIInput2Led(virtualDeviceFX), 4, 0);
        // Outputs use one class with an index, 0 and 1, where inputs use a separate class each.
        // Columns 1, 4, 7 and 10 repeat in row 1 so each polarity LED sits under its state LED.
        gpioGrid.add(new AceGPIOutputLed(virtualDeviceFX, 0), 7, 0);
        gpioGrid.add(new AceGPIOutputLed(virtualDeviceFX, 1), 10, 0);
        gpioGrid.add(new ProdigyGPInput1PolarityLed(virtualDeviceFX), 1, 1);
        gpioGrid.add(new ProdigyGPInput2PolarityLed(virtualDeviceFX), 4, 1);
        gpioGrid.add(new ProdigyGPOutput1PolarityLed(virtualDeviceFX), 7, 1);
        gpioGrid.add(new ProdigyGPOutput2PolarityLed(virtualDeviceFX), 10, 1);

        // Second section: MADI to GPO, recall snapshot 1 & 2 with GPI
        ProdigyRedundancyToGpoLed redundancyToGpoLed = new ProdigyRedundancyToGpoLed(virtualDeviceFX);
        ProdigySnapshot1WithGpiLed snapshot1WithGpi = new ProdigySnapshot1WithGpiLed(virtualDeviceFX);
        ProdigySnapshot2WithGpiLed snapshot2WithGpi = new ProdigySnapshot2WithGpiLed(virtualDeviceFX);

        HBox toGpo = new HBox(25, new Label("Madi 1-2 Selection to GPO"), redundancyToGpoLed);
        toGpo.setAlignment(Pos.CENTER_LEFT);
        StackPane madiToGpoPane = new StackPane(toGpo);
        // Row 3 is split: snapshot 1 spans columns 0-2, snapshot 2 spans columns 3-5, and the
        // MADI-to-GPO box starts at column 6 with a span of Integer.MAX_VALUE, GridPane's
        // REMAINING value, so it fills the rest of the row.
        gpioGrid.add(madiToGpoPane, 6, 3, Integer.MAX_VALUE, 1);

        HBox snapshot1 = new HBox(10, new Label("Recall Snapshot 1 with GPI1"), snapshot1WithGpi);
        snapshot1.setAlignment(Pos.CENTER_LEFT);
        StackPane snapshot1Pane = new StackPane(snapshot1);
        gpioGrid.add(snapshot1Pane, 0, 3, 3, 1);

        HBox snapshot2 = new HBox(10, new Label("Recall Snapshot 2 with GPI2"), snapshot2WithGpi);
        snapshot2.setAlignment(Pos.CENTER_LEFT);
        StackPane snapshot2Pane = new StackPane(snapshot2);
        gpioGrid.add(snapshot2Pane, 3, 3, 3, 1);

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);

        // Dim the MADI-to-GPO control while MADI 1-2 redundancy is off
        MadiRedundancyFacade madi12RedundancyFacade = theFacade.getMadiRedundancyFacade(0);
        // Recomputed whenever modeProperty changes. PRIORITY_OFF gives 0.5, and any other mode
        // gives 1; Objects.equals also yields 1 for a null mode instead of throwing.
        DoubleBinding opacityMadiToGpo = Bindings.createDoubleBinding(() -> {
            ASMData.MadiRedundancy current = madi12RedundancyFacade.getMode();

            return Objects.equals(current, ASMData.MadiRedundancy.PRIORITY_OFF) ? 0.5 : 1;
        }, madi12RedundancyFacade.modeProperty());

        // A binding rather than a one-time set keeps the opacity in step with later mode changes;
        // while bound, opacityProperty cannot be set directly.
        toGpo.opacityProperty().bind(opacityMadiToGpo);

        // snapshot
        SnapshotComponentWrapper.wrap(
                virtualDeviceFX,
                (ComponentDomainElementFX) virtualDeviceFX.getProperty("madiToGpo"),
                this,
                redundancyToGpoLed
        );
    }

}
