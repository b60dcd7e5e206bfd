/*
 * Shows the input-format controls for both MADI ports and covers them with a black pane while the
 * device's remoteLock value is true. The constructor loads the layout with this object as both
 * root and controller, and FXMLLoader calls the @FXML initialize() during load(), which swaps
 * cells of the injected grid for live controls and subscribes to remoteLock. updateStatus() runs
 * only after load(), once remoteLock and remoteBlackPane are both set.
 */
package pro.alvetro.directout.device.madiSRC.gui.home.panes.input;

import java.io.IOException;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.device.madiSRC.gui.controls.input.Madi1InputChannelCountBtn;
import pro.alvetro.directout.device.madiSRC.gui.controls.input.Madi1InputClockBaseBtn;
import pro.alvetro.directout.device.madiSRC.gui.controls.input.Madi1InputClockBtn;
import pro.alvetro.directout.device.madiSRC.gui.controls.input.Madi1InputFrameTypeBtn;
import pro.alvetro.directout.device.madiSRC.gui.controls.input.Madi2InputChannelCountBtn;
import pro.alvetro.directout.device.madiSRC.gui.controls.input.Madi2InputClockBaseBtn;
import pro.alvetro.directout.device.madiSRC.gui.controls.input.Madi2InputClockBtn;
import pro.alvetro.directout.device.madiSRC.gui.controls.input.Madi2InputFrameTypeBtn;
import pro.alvetro.directout.device.madiSRC.gui.controls.input.MadiInputRangeCmb;
import pro.alvetro.directout.device.madiSRC.gui.home.MadiSRCHome;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MadiSRCInputFormatsPane extends RefsTabStackPane {
    private final MadiSRCHome home;
    @FXML
    private GridPane container;
    @FXML
    private StackPane remoteBlackPane;

    private PropertyFX remoteLock;

    public MadiSRCInputFormatsPane(MadiSRCHome home) {
        this.home = home;
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/InputFormatsPane.fxml"));
        fxmlLoader.setController(this);
        // The bundles feed the %key text lookups in the layout, so they must be set before load().
        fxmlLoader.setResources(DirectoutBundle.getAllBundlesAbove());
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            // A layout read failure makes the constructor fail with an unchecked exception rather
            // than return a half-built pane.
            throw new RuntimeException(exception);
        }
        updateStatus();
    }

    @FXML
    private void initialize() {
        VirtualDeviceFX virtualDevice = home.getVirtualDeviceFX();
        // In each call the first index picks the control kind and the second the port: 1 for MADI
        // 1 and 2 for MADI 2, with the read-only port labels at kind index 0.
        GridPaneUtilities.replaceNode(container, new ReadOnlyButton(virtualDevice, "MADI 1", 100, 25), 0, 1);
        GridPaneUtilities.replaceNode(container, new ReadOnlyButton(virtualDevice, "MADI 2", 100, 25), 0, 2);
        GridPaneUtilities.replaceNode(container, new Madi1InputClockBaseBtn(virtualDevice), 1, 1);
        GridPaneUtilities.replaceNode(container, new Madi2InputClockBaseBtn(virtualDevice), 1, 2);
        // The same MadiInputRangeCmb class fills both port positions, each as its own instance.
        GridPaneUtilities.replaceNode(container, new MadiInputRangeCmb(virtualDevice), 2, 1);
        GridPaneUtilities.replaceNode(container, new MadiInputRangeCmb(virtualDevice), 2, 2);
        GridPaneUtilities.replaceNode(container, new Madi1InputClockBtn(virtualDevice), 3, 1);
        GridPaneUtilities.replaceNode(container, new Madi2InputClockBtn(virtualDevice), 3, 2);
        GridPaneUtilities.replaceNode(container, new Madi1InputFrameTypeBtn(virtualDevice), 4, 1);
        GridPaneUtilities.replaceNode(container, new Madi2InputFrameTypeBtn(virtualDevice), 4, 2);
        GridPaneUtilities.replaceNode(container, new Madi1InputChannelCountBtn(virtualDevice), 5, 1);
        GridPaneUtilities.replaceNode(container, new Madi2InputChannelCountBtn(virtualDevice), 5, 2);

        remoteLock = virtualDevice.getProperty("remoteLock");
        InvalidationListener invalidationListener = inv -> updateStatus();
        // WeakInvalidationListener holds the lambda only weakly, so the pane keeps a strong
        // reference; without it the lambda could be collected and lock changes would stop updating
        // the overlay.
        storeStrongReference(invalidationListener);
        remoteLock.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
    }

    private void updateStatus() {
        // Only a value equal to Boolean.TRUE shows the overlay; false or any non-Boolean value
        // hides it.
        remoteBlackPane.setVisible(remoteLock.getValue().equals(true));
    }
}
