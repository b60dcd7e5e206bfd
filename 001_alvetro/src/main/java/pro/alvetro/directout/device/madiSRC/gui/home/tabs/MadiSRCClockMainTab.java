/*
 * Clock-source tab of the device home view: an FXML layout whose grid holds a label, a status, a
 * clock control and a selector for each of five sources (word clock, video, MADI input 1, MADI
 * input 2, internal). The constructor calls FXMLLoader.load, which in turn calls initialize() to
 * create those controls. Only after that can setBindings attach click handlers to the selectors
 * and a remoteLock listener, and only then can updateStatus read remoteLock. Clicking the video or
 * internal selector writes a syncSource code chosen from the matching rate combo, and remoteLock
 * controls whether an overlay pane is shown.
 */
package pro.alvetro.directout.device.madiSRC.gui.home.tabs;

import java.io.IOException;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.directout.device.madiSRC.gui.controls.clock.VideoFormatButton;
import pro.alvetro.directout.device.madiSRC.gui.controls.clock.clockbase.InternalClockCmb;
import pro.alvetro.directout.device.madiSRC.gui.controls.clock.clockbase.Madi1ClockBtn;
import pro.alvetro.directout.device.madiSRC.gui.controls.clock.clockbase.Madi2ClockBtn;
import pro.alvetro.directout.device.madiSRC.gui.controls.clock.clockbase.VideoClockCmb;
import pro.alvetro.directout.device.madiSRC.gui.controls.clock.clockbase.WCKClockBtn;
import pro.alvetro.directout.device.madiSRC.gui.controls.clock.label.VideoLabel;
import pro.alvetro.directout.device.madiSRC.gui.controls.clock.label.WCKLabel;
import pro.alvetro.directout.device.madiSRC.gui.controls.clock.selector.InternalSelector;
import pro.alvetro.directout.device.madiSRC.gui.controls.clock.selector.Madi1Selector;
import pro.alvetro.directout.device.madiSRC.gui.controls.clock.selector.Madi2Selector;
import pro.alvetro.directout.device.madiSRC.gui.controls.clock.selector.VideoSelector;
import pro.alvetro.directout.device.madiSRC.gui.controls.clock.selector.WCKSelector;
import pro.alvetro.directout.device.madiSRC.gui.controls.clock.status.InternalStatus;
import pro.alvetro.directout.device.madiSRC.gui.controls.clock.status.Madi1Status;
import pro.alvetro.directout.device.madiSRC.gui.controls.clock.status.Madi2Status;
import pro.alvetro.directout.device.madiSRC.gui.controls.clock.status.VideoStatus;
import pro.alvetro.directout.device.madiSRC.gui.controls.clock.status.WCKStatus;
import pro.alvetro.directout.device.madiSRC.gui.home.MadiSRCHome;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MadiSRCClockMainTab extends RefsTabStackPane {

    /**
     * The parent view, which supplies the VirtualDeviceFX to both initialize and setBindings.
     */
    private final MadiSRCHome home;
    /**
     * container, remoteBlackPane and formatBox are injected by FXMLLoader from the layout before
     * initialize() runs, so they are null until load.
     */
    @FXML
    private GridPane container;
    @FXML
    private StackPane remoteBlackPane;
    @FXML
    private HBox formatBox;
    /**
     * Kept as fields because setBindings, initSnapshot or delete use them after initialize has
     * created them.
     */
    private VideoSelector videoSelector;
    private InternalSelector internalSelector;
    private VideoClockCmb videoClockCmb;
    private InternalClockCmb internalClockCmb;
    private PropertyFX remoteLock;
    private WCKClockBtn wckClockBtn;
    private VirtualDeviceFX virtualDeviceFX;
    private WCKLabel wckLabel;
    private VideoLabel videoLabel;

    public MadiSRCClockMainTab(MadiSRCHome home) {
        this.home = home;
        // The layout is resolved from the classpath through this class's loader. This instance is
        // both controller and root, so the FXML must declare an fx:root element.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/madiSRC/ClockMainTab.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setResources(DirectoutBundle.getAllBundlesAbove());
        fxmlLoader.setRoot(this);
        try {
            // load() injects the @FXML fields and calls initialize() before it returns.
            fxmlLoader.load();
        } catch (IOException exception) {
            // A missing or unreadable layout becomes an unchecked exception, so construction fails
            // instead of producing an empty tab.
            throw new RuntimeException(exception);
        }
        // Must come after load, because setBindings uses selectors created in initialize. It must
        // also come before updateStatus, which reads remoteLock, a field only setBindings assigns.
        setBindings();
        updateStatus();
    }

    @FXML
    public void initialize() {
        virtualDeviceFX = home.getVirtualDeviceFX();

        // LABELS
        wckLabel = new WCKLabel(virtualDeviceFX);
        videoLabel = new VideoLabel(virtualDeviceFX);
        // Each source keeps the same second index across the four sections (1 word clock, 2 video,
        // 3 MADI input 1, 4 MADI input 2, 5 internal). The first index picks the section: 0 for
        // labels, 1 for status, 2 for clock controls and 3 for selectors.
        GridPaneUtilities.replaceNode(container, wckLabel, 0, 1);
        GridPaneUtilities.replaceNode(container, videoLabel, 0, 2);
        GridPaneUtilities.replaceNode(container, new ReadOnlyButton(virtualDeviceFX, "MADI INPUT 1", 160, 25), 0, 3);
        GridPaneUtilities.replaceNode(container, new ReadOnlyButton(virtualDeviceFX, "MADI INPUT 2", 160, 25), 0, 4);
        GridPaneUtilities.replaceNode(container, new ReadOnlyButton(virtualDeviceFX, "INTERNAL", 160, 25), 0, 5);

        // STATUS
        GridPaneUtilities.replaceNode(container, new WCKStatus(virtualDeviceFX), 1, 1);
        GridPaneUtilities.replaceNode(container, new VideoStatus(virtualDeviceFX), 1, 2);
        GridPaneUtilities.replaceNode(container, new Madi1Status(virtualDeviceFX), 1, 3);
        GridPaneUtilities.replaceNode(container, new Madi2Status(virtualDeviceFX), 1, 4);
        GridPaneUtilities.replaceNode(container, new InternalStatus(virtualDeviceFX), 1, 5);

        // BTN / CMB
        videoClockCmb = new VideoClockCmb(virtualDeviceFX);
        internalClockCmb = new InternalClockCmb(virtualDeviceFX);
        wckClockBtn = new WCKClockBtn(virtualDeviceFX);
        Madi2ClockBtn madi2ClockBtn = new Madi2ClockBtn(virtualDeviceFX);
        Madi1ClockBtn madi1ClockBtn = new Madi1ClockBtn(virtualDeviceFX);

        GridPaneUtilities.replaceNode(container, wckClockBtn, 2, 1);
        GridPaneUtilities.replaceNode(container, videoClockCmb, 2, 2);
        GridPaneUtilities.replaceNode(container, madi1ClockBtn, 2, 3);
        GridPaneUtilities.replaceNode(container, madi2ClockBtn, 2, 4);
        GridPaneUtilities.replaceNode(container, internalClockCmb, 2, 5);

        // SELECTORS
        videoSelector = new VideoSelector(virtualDeviceFX);
        internalSelector = new InternalSelector(virtualDeviceFX);
        WCKSelector wckSelector = new WCKSelector(virtualDeviceFX);
        Madi1Selector madi1Selector = new Madi1Selector(virtualDeviceFX);
        Madi2Selector madi2Selector = new Madi2Selector(virtualDeviceFX);
        GridPaneUtilities.replaceNode(container, wckSelector, 3, 1);
        GridPaneUtilities.replaceNode(container, videoSelector, 3, 2);
        GridPaneUtilities.replaceNode(container, madi1Selector, 3, 3);
        GridPaneUtilities.replaceNode(container, madi2Selector, 3, 4);
        GridPaneUtilities.replaceNode(container, internalSelector, 3, 5);

        // VIDEO FORMAT
        formatBox.getChildren().set(1, new VideoFormatButton(virtualDeviceFX));

        initSnapshot();
    }

    private void setBindings() {
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        PropertyFX syncSource = virtualDeviceFX.getProperty("syncSource");
        videoSelector.setOnMouseClicked(event -> {
            // The code depends on the combo's selected text: exactly "44.1kHz" gives VIDEO_44k1,
            // and any other item, such as "48kHz", gives VIDEO_48k.
            if (videoClockCmb.getSelectionModel().getSelectedItem().equals("44.1kHz")) {
                syncSource.setValue(MadiSRCData.SyncSource.VIDEO_44k1.getCode());
            } else {
                syncSource.setValue(MadiSRCData.SyncSource.VIDEO_48k.getCode());
            }
        });
        internalSelector.setOnMouseClicked(event -> {
            // The internal source follows the same rule: "44.1kHz" gives INT_44k1, and anything
            // else gives INT_48k.
            if (internalClockCmb.getSelectionModel().getSelectedItem().equals("44.1kHz")) {
                syncSource.setValue(MadiSRCData.SyncSource.INT_44k1.getCode());
            } else {
                syncSource.setValue(MadiSRCData.SyncSource.INT_48k.getCode());
            }
        });
        remoteLock = virtualDeviceFX.getProperty("remoteLock");
        // The property holds this listener only through a WeakInvalidationListener. The
        // remote-lock updates therefore last only as long as invalidationListener stays reachable
        // elsewhere, and the local variable alone does not outlive this method.
        InvalidationListener invalidationListener = observable -> updateStatus();
        storeStrongReference(invalidationListener);
        remoteLock.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
    }

    private void updateStatus() {
        // Shows the overlay only when the value equals Boolean true; false or any other value
        // hides it.
        remoteBlackPane.setVisible(remoteLock.getValue().equals(true));
    }

    private void initSnapshot() {
        PropertyFX clockSource = virtualDeviceFX.getProperty("syncSource");
        // Wraps the syncSource property together with the grid, the internal selector and the word
        // clock button for snapshot handling.
        SnapshotComponentWrapper.wrap(virtualDeviceFX, clockSource, container, internalSelector, wckClockBtn);
    }

    @Override
    protected void delete() {
        // Base cleanup runs first, and then the two labels kept as fields are unwrapped.
        super.delete();
        wckLabel.unwrap();
        videoLabel.unwrap();
    }
}
