/*
 * Builds the device's main home view. The constructor loads a layout file with this object as both
 * root and controller. The loader's initialize callback then fills the injected placeholder panes
 * with controls bound to the device. Every control receives the same VirtualDeviceFX, so that
 * field must be set before loading, because initialize runs during loading. Status texts float at
 * fixed coordinates, status LEDs are prepended to the rows of the sync box, clock controls replace
 * grid cells, and one eye control fills each signal path's pane. The two MADI 2 panes fade
 * whenever the combined MADI redundancy mode is not OFF.
 */
package pro.alvetro.directout.device.andiamo3.gui.home.tab;

import java.io.IOException;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.device.andiamo3.gui.Andiamo3Home;
import pro.alvetro.directout.device.andiamo3.gui.controls.eyes.Andiamo3Madi1INEye;
import pro.alvetro.directout.device.andiamo3.gui.controls.eyes.Andiamo3Madi1OUTEye;
import pro.alvetro.directout.device.andiamo3.gui.controls.eyes.Andiamo3Madi2INEye;
import pro.alvetro.directout.device.andiamo3.gui.controls.eyes.Andiamo3Madi2OUTEye;
import pro.alvetro.directout.device.andiamo3.gui.controls.eyes.Andiamo3NetINAEye;
import pro.alvetro.directout.device.andiamo3.gui.controls.eyes.Andiamo3NetINBEye;
import pro.alvetro.directout.device.andiamo3.gui.controls.eyes.Andiamo3NetOUTAEye;
import pro.alvetro.directout.device.andiamo3.gui.controls.eyes.Andiamo3NetOUTBEye;
import pro.alvetro.directout.device.andiamo3.gui.controls.eyes.Andiamo3SlotsINEye;
import pro.alvetro.directout.device.andiamo3.gui.controls.eyes.Andiamo3SlotsOUTEye;
import pro.alvetro.directout.device.andiamo3.gui.controls.led.clock.Andiamo3InternalTotalStatusLed;
import pro.alvetro.directout.device.andiamo3.gui.controls.led.clock.Andiamo3MadiStatusLed;
import pro.alvetro.directout.device.andiamo3.gui.controls.led.clock.Andiamo3NetworkStatusLed;
import pro.alvetro.directout.device.andiamo3.gui.controls.led.clock.Andiamo3WckStatusLed;
import pro.alvetro.directout.device.andiamo3.gui.controls.readonly.Andiamo3ClockBaseBtn;
import pro.alvetro.directout.device.andiamo3.gui.controls.readonly.Andiamo3SampleRateBtn;
import pro.alvetro.directout.device.andiamo3.gui.controls.text.Andiamo3EARSActiveText;
import pro.alvetro.directout.device.andiamo3.gui.controls.text.Andiamo3MadiRedundancyText;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3HomeMainTab extends TabStackPane {
    /**
     * Device model passed to every child control; assigned before fxmlLoader.load() because
     * initialize() reads it during that call.
     */
    private final VirtualDeviceFX virtualDeviceFX;

    @FXML
    private GridPane grid;

    /**
     * Its first five children must be HBox rows, in the order MADI 1, MADI 2, word clock, network
     * and internal total, since initialize() casts them by index.
     */
    @FXML
    private VBox syncBox;

    @FXML
    private StackPane slotsINPane;

    @FXML
    private StackPane slotsOUTPane;

    @FXML
    private StackPane madi1INPane;

    @FXML
    private StackPane madi1OUTPane;

    @FXML
    private StackPane madi2INPane;

    @FXML
    private StackPane madi2OUTPane;

    @FXML
    private StackPane netINAPane;

    @FXML
    private StackPane netOUTAPane;

    @FXML
    private StackPane netINBPane;

    @FXML
    private StackPane netOUTBPane;

    @FXML
    private GridPane clockGrid;

    @FXML
    private StackPane statusPane;

    public Andiamo3HomeMainTab(Andiamo3Home home) {
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        // The class loader resolves the path from the classpath root, not relative to this class's
        // package.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/Andiamo3HomeMainTab.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);

        try {
            // Parses the layout, injects the @FXML fields into this object and then calls
            // initialize() on it.
            fxmlLoader.load();
        } catch (IOException e) {
            // An IOException is only logged, so the constructor still returns normally, without
            // the loaded content.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Runs once after injection; each status LED is inserted at index 0 of its sync-box row, so it
     * sits before whatever that row already holds.
     */
    @FXML
    private void initialize() {
        Andiamo3EARSActiveText activeText = new Andiamo3EARSActiveText(virtualDeviceFX);
        // Unmanaged nodes are skipped by the StackPane's layout, so the fixed layoutX/layoutY
        // below are kept instead of being centred.
        activeText.setManaged(false);
        activeText.setLayoutX(60);
        activeText.setLayoutY(75);
        statusPane.getChildren().add(activeText);

        Andiamo3MadiRedundancyText redundancyText = new Andiamo3MadiRedundancyText(virtualDeviceFX);
        redundancyText.setManaged(false);
        redundancyText.setLayoutX(28);
        redundancyText.setLayoutY(90);
        statusPane.getChildren().add(redundancyText);
        ((HBox) syncBox.getChildren().get(0)).getChildren().add(0, new Andiamo3MadiStatusLed(virtualDeviceFX, 9d, 0));
        ((HBox) syncBox.getChildren().get(1)).getChildren().add(0, new Andiamo3MadiStatusLed(virtualDeviceFX, 9d, 1));
        ((HBox) syncBox.getChildren().get(2)).getChildren().add(0, new Andiamo3WckStatusLed(virtualDeviceFX, 9d));
        ((HBox) syncBox.getChildren().get(3)).getChildren().add(0, new Andiamo3NetworkStatusLed(virtualDeviceFX, 9d));
        ((HBox) syncBox.getChildren().get(4)).getChildren().add(0, new Andiamo3InternalTotalStatusLed(virtualDeviceFX, 9d));

        // Swaps the clock base and sample rate controls into grid positions (1,0) and (1,1),
        // replacing what the layout put there.
        GridPaneUtilities.replaceNode(clockGrid, new Andiamo3ClockBaseBtn(virtualDeviceFX), 1, 0);
        GridPaneUtilities.replaceNode(clockGrid, new Andiamo3SampleRateBtn(virtualDeviceFX), 1, 1);
        Andiamo3SlotsINEye slotsINEye = new Andiamo3SlotsINEye(virtualDeviceFX);
        // setAll replaces any placeholder content from the layout, so each pane holds only its eye
        // control.
        slotsINEye.setShowPopUp(true);
        slotsINPane.getChildren().setAll(slotsINEye);

        Andiamo3SlotsOUTEye slotsOUTEye = new Andiamo3SlotsOUTEye(virtualDeviceFX);
        slotsOUTEye.setShowPopUp(true);
        slotsOUTPane.getChildren().setAll(slotsOUTEye);

        Andiamo3Madi1INEye madi1INEye = new Andiamo3Madi1INEye(virtualDeviceFX);
        madi1INEye.setShowPopUp(true);
        madi1INPane.getChildren().setAll(madi1INEye);

        Andiamo3Madi1OUTEye madi1OUTEye = new Andiamo3Madi1OUTEye(virtualDeviceFX);
        madi1OUTEye.setShowPopUp(true);
        madi1OUTPane.getChildren().setAll(madi1OUTEye);

        Andiamo3Madi2INEye madi2INEye = new Andiamo3Madi2INEye(virtualDeviceFX);
        madi2INEye.setShowPopUp(true);
        madi2INPane.getChildren().setAll(madi2INEye);
        // Both MADI 2 panes follow the same combined redundancy property obtained from the
        // device's facade.
        ReadOnlyObjectProperty<Andiamo3Data.MadiRedundancyMode> madi2INRedMode = Andiamo3Facade.getInstance(virtualDeviceFX).combinedMadiRedModeProperty();
        // Opacity is 1 only while the mode equals OFF; any other mode gives 0.4, and the binding
        // updates whenever the mode changes.
        madi2INPane.opacityProperty().bind(
                Bindings.when(madi2INRedMode.isEqualTo(Andiamo3Data.MadiRedundancyMode.OFF))
                        .then(1d)
                        .otherwise(0.4));

        Andiamo3Madi2OUTEye madi2OUTEye = new Andiamo3Madi2OUTEye(virtualDeviceFX);
        madi2OUTEye.setShowPopUp(true);
        madi2OUTPane.getChildren().setAll(madi2OUTEye);
        ReadOnlyObjectProperty<Andiamo3Data.MadiRedundancyMode> madi2OUTRedMode = Andiamo3Facade.getInstance(virtualDeviceFX).combinedMadiRedModeProperty();
        madi2OUTPane.opacityProperty().bind(
                Bindings.when(madi2OUTRedMode.isEqualTo(Andiamo3Data.MadiRedundancyMode.OFF))
                        .then(1d)
                        .otherwise(0.4));

        Andiamo3NetINAEye netINAEye = new Andiamo3NetINAEye(virtualDeviceFX);
        netINAEye.setShowPopUp(true);
        netINAPane.getChildren().setAll(netINAEye);

        Andiamo3NetOUTAEye netOUTAEye = new Andiamo3NetOUTAEye(virtualDeviceFX);
        netOUTAEye.setShowPopUp(true);
        netOUTAPane.getChildren().setAll(netOUTAEye);

        Andiamo3NetINBEye netINBEye = new Andiamo3NetINBEye(virtualDeviceFX);
        netINBEye.setShowPopUp(true);
        netINBPane.getChildren().setAll(netINBEye);

        Andiamo3NetOUTBEye netOUTBEye = new Andiamo3NetOUTBEye(virtualDeviceFX);
        netOUTBEye.setShowPopUp(true);
        netOUTBPane.getChildren().setAll(netOUTBEye);
    }
}
