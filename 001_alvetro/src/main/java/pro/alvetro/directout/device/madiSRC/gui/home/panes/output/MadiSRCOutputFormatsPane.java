/*
 * Builds the output-format settings panel from an FXML layout and covers it with a blocking pane
 * while the device reports a remote lock. The constructor loads layouts/OutputFormatsPane.fxml
 * with this object as both root and controller. During that load, FXMLLoader injects container and
 * remoteBlackPane and then calls initialize. initialize places six device controls into the grid
 * and subscribes to remoteLock. After the load, the constructor calls updateStatus once to set the
 * initial overlay visibility.
 */
package pro.alvetro.directout.device.madiSRC.gui.home.panes.output;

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
import pro.alvetro.directout.device.madiSRC.gui.controls.output.MadiOutputChannelCountCmb;
import pro.alvetro.directout.device.madiSRC.gui.controls.output.MadiOutputClockBaseBtn;
import pro.alvetro.directout.device.madiSRC.gui.controls.output.MadiOutputClockBtn;
import pro.alvetro.directout.device.madiSRC.gui.controls.output.MadiOutputFrameTypeCmb;
import pro.alvetro.directout.device.madiSRC.gui.controls.output.MadiOutputRangeCmb;
import pro.alvetro.directout.device.madiSRC.gui.home.MadiSRCHome;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MadiSRCOutputFormatsPane extends RefsTabStackPane {

    private final MadiSRCHome home;
    @FXML private GridPane container;
    @FXML private StackPane remoteBlackPane;
    private PropertyFX remoteLock;

    public MadiSRCOutputFormatsPane(final MadiSRCHome home) {
        this.home = home;

        // The layout is looked up through the class loader, so the path is relative to the
        // classpath root, not to this package.
        final FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/OutputFormatsPane.fxml"));
        // Setting this as root and controller means the FXML root must be a fx:root element
        // matching this StackPane subtype, and its fx:id fields are injected here.
        fxmlLoader.setRoot(this);
        fxmlLoader.setResources(DirectoutBundle.getAllBundlesAbove());
        fxmlLoader.setController(this);

        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            // A missing or broken layout is turned into an unchecked exception, so construction
            // fails instead of returning a half-built pane.
            throw new RuntimeException(exception);
        }
        // This runs after load returns, which is after initialize has set remoteLock, so the field
        // is assigned by the time it is read here.
        updateStatus();
    }


    @FXML
    public void initialize() {

        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();

        // Each replaceNode call swaps a control into the grid at indexes 0 to 5 paired with 1. The
        // first cell gets a fixed "MADI 1 & 2" read-only label button of size 100 by 25, and the
        // others get device-bound output controls.
        GridPaneUtilities.replaceNode(container, new ReadOnlyButton(virtualDeviceFX, "MADI 1 & 2", 100d, 25d), 0, 1);
        GridPaneUtilities.replaceNode(container, new MadiOutputClockBaseBtn(virtualDeviceFX), 1, 1);
        GridPaneUtilities.replaceNode(container, new MadiOutputRangeCmb(virtualDeviceFX), 2, 1);
        GridPaneUtilities.replaceNode(container, new MadiOutputClockBtn(virtualDeviceFX), 3, 1);
        GridPaneUtilities.replaceNode(container, new MadiOutputFrameTypeCmb(virtualDeviceFX), 4, 1);
        GridPaneUtilities.replaceNode(container, new MadiOutputChannelCountCmb(virtualDeviceFX), 5, 1);

        remoteLock = virtualDeviceFX.getProperty("remoteLock");

        // storeStrongReference holds the lambda because the property sees it only through a
        // WeakInvalidationListener, which would otherwise let it be collected.
        final InvalidationListener invalidationListener = (observable -> updateStatus());
        storeStrongReference(invalidationListener);
        remoteLock.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
    }

    private void updateStatus() {
        // The overlay is visible only when the value equals Boolean true. False, or any
        // non-Boolean value, hides it.
        remoteBlackPane.setVisible(remoteLock.getValue().equals(true));
    }
}
