/*
 * Routing bank pane. It loads its FXML with this object as root and controller and no resource
 * bundle, then fills the injected nodes in initialize. Rows 2 to 4 show the MADI, NETWORK and
 * MATRIX sources, each with a routing LED in column 2. Rows 2 and 3 also hold the lower and upper
 * bank buttons in column 4, with their LEDs in column 5. The patch area stacks a read-only bank
 * patch view under a disable pane.
 */
package pro.alvetro.directout.device.andiamo3.gui.home.panes.routing.bank;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.device.andiamo3.gui.Andiamo3Home;
import pro.alvetro.directout.device.andiamo3.gui.controls.disable.Andiamo3BankDisablePane;
import pro.alvetro.directout.device.andiamo3.gui.controls.label.Andiamo3MadiRedForcedLabel;
import pro.alvetro.directout.device.andiamo3.gui.controls.led.routing.bank.Andiamo3LowerBankLed;
import pro.alvetro.directout.device.andiamo3.gui.controls.led.routing.bank.Andiamo3UpperBankLed;
import pro.alvetro.directout.device.andiamo3.gui.controls.led.routing.source.Andiamo3MadiRoutingLed;
import pro.alvetro.directout.device.andiamo3.gui.controls.led.routing.source.Andiamo3MatrixRoutingLed;
import pro.alvetro.directout.device.andiamo3.gui.controls.led.routing.source.Andiamo3NetworkRoutingLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3BankPane extends TabStackPane {

    private static final double WIDTH_CONTROLS = 150d;
    private static final double HEIGHT_CONTROLS = 28d;

    private final Andiamo3Home home;
    private final VirtualDeviceFX virtualDeviceFX;

    @FXML
    private GridPane grid;

    @FXML
    private StackPane patchArea;
    @FXML
    private StackPane madiRedLabelPane;

    /**
     * home and the device are stored before load() because initialize, which load() calls, uses
     * both. A load failure is only logged.
     */
    public Andiamo3BankPane(Andiamo3Home home) {
        this.home = home;
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/Andiamo3BankPane.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    protected void initialize() {
        madiRedLabelPane.getChildren().setAll(new Andiamo3MadiRedForcedLabel(virtualDeviceFX));
        // Children are stacked in list order, so the disable pane sits on top of the patch view.
        patchArea.getChildren().setAll(new Andiamo3BankPatchPane(home), new Andiamo3BankDisablePane(virtualDeviceFX));
        // All label buttons share the same 150 x 28 size.
        GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(virtualDeviceFX, "MADI", WIDTH_CONTROLS, HEIGHT_CONTROLS), 1, 2);
        GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(virtualDeviceFX, "NETWORK", WIDTH_CONTROLS, HEIGHT_CONTROLS), 1, 3);
        GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(virtualDeviceFX, "MATRIX", WIDTH_CONTROLS, HEIGHT_CONTROLS), 1, 4);

        ReadOnlyButton roBtn = new ReadOnlyButton(virtualDeviceFX, "01..32", WIDTH_CONTROLS, HEIGHT_CONTROLS);
        Andiamo3LowerBankLed bankLed = new Andiamo3LowerBankLed(virtualDeviceFX);
        // The button follows the LED's disabled state, which is true when the LED or any of its
        // parents is disabled. The button is therefore greyed out exactly when its LED is.
        roBtn.disableProperty().bind(bankLed.disabledProperty());
        GridPaneUtilities.replaceNode(grid, roBtn, 4, 2);
        GridPaneUtilities.replaceNode(grid, bankLed, 5, 2);

        ReadOnlyButton roBtn1 = new ReadOnlyButton(virtualDeviceFX, "33..64", WIDTH_CONTROLS, HEIGHT_CONTROLS);
        Andiamo3UpperBankLed bankLed1 = new Andiamo3UpperBankLed(virtualDeviceFX);
        roBtn1.disableProperty().bind(bankLed1.disabledProperty());
        GridPaneUtilities.replaceNode(grid, roBtn1, 4, 3);
        GridPaneUtilities.replaceNode(grid, bankLed1, 5, 3);

        // Column 2 holds one routing LED per source row: MADI in row 2, NETWORK in row 3 and
        // MATRIX in row 4.
        GridPaneUtilities.replaceNode(grid, new Andiamo3MadiRoutingLed(virtualDeviceFX), 2, 2);
        GridPaneUtilities.replaceNode(grid, new Andiamo3NetworkRoutingLed(virtualDeviceFX), 2, 3);
        GridPaneUtilities.replaceNode(grid, new Andiamo3MatrixRoutingLed(virtualDeviceFX), 2, 4);

    }
}
