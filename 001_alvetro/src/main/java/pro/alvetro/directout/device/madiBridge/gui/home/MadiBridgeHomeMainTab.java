/*
 * Builds the bridge's home tab. It loads a grid layout from an FXML file with this object as
 * controller and fills that grid with eight columns of input labels, LEDs, channel selectors and
 * output labels. It then lays a remote lock pane over the grid. Once the selectors exist, each one
 * is wrapped with a per-output boolean snapshot property for the device's "patches" map.
 * Everything runs in one pass during construction, so the layout file must supply the grid and the
 * HBox cells that the LED loop expects.
 */
package pro.alvetro.directout.device.madiBridge.gui.home;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyLed;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.device.madiBridge.gui.controls.MadiBridgeChannelSelector;
import pro.alvetro.directout.device.madiBridge.gui.controls.RemoteLockPane;
import pro.alvetro.directout.device.madiBridge.gui.controls.labels.InputChannelLabel;
import pro.alvetro.directout.device.madiBridge.gui.controls.labels.OutputChannelLabel;
import pro.alvetro.directout.device.madiBridge.gui.controls.leds.MadiBridgeLed1;
import pro.alvetro.directout.device.madiBridge.gui.controls.leds.MadiBridgeLed2;
import pro.alvetro.directout.device.madiBridge.gui.controls.leds.MadiBridgeLed3;
import pro.alvetro.directout.device.madiBridge.gui.controls.leds.MadiBridgeLed4;
import pro.alvetro.directout.device.madiBridge.gui.controls.leds.MadiBridgeLed5;
import pro.alvetro.directout.device.madiBridge.gui.controls.leds.MadiBridgeLed6;
import pro.alvetro.directout.device.madiBridge.gui.controls.leds.MadiBridgeLed7;
import pro.alvetro.directout.device.madiBridge.gui.controls.leds.MadiBridgeLed8;
import pro.alvetro.directout.device.madiBridge.gui.controls.leds.MadiBridgeLedWrapper;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.DirectOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MadiBridgeHomeMainTab extends RefsTabStackPane {
    private final MadiBridgeHome home;
    /**
     * Injected by FXMLLoader from the layout file; it is null until load returns.
     */
    @FXML
    private GridPane grid;
    private VirtualDeviceFX virtualDeviceFX;
    private StackPane container;
    /**
     * Kept as fields so initSnapshots can wrap the same instances that initButtons placed in the
     * grid.
     */
    private MadiBridgeChannelSelector channelSelector1;
    private MadiBridgeChannelSelector channelSelector2;
    private MadiBridgeChannelSelector channelSelector3;
    private MadiBridgeChannelSelector channelSelector4;
    private MadiBridgeChannelSelector channelSelector5;
    private MadiBridgeChannelSelector channelSelector6;
    private MadiBridgeChannelSelector channelSelector7;
    private MadiBridgeChannelSelector channelSelector8;


    public MadiBridgeHomeMainTab(MadiBridgeHome home) {
        this.home = home;
        initialize();
    }

    private void initialize() {
        virtualDeviceFX = home.getVirtualDeviceFX();
        container = new StackPane();

        // Load root layout from fxml file.
        FXMLLoader fxmlLoader = new FXMLLoader(MadiBridgeHomeMainTab.class.getClassLoader().getResource("layouts/madiBridge/HomeMainTab.fxml"));
        // With this object as controller, the loader fills the @FXML grid field. setRoot makes
        // container the root, so the layout file must use an fx:root element.
        fxmlLoader.setController(this);

        fxmlLoader.setRoot(container);
        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            // A layout that cannot be read aborts construction with an unchecked exception.
            throw new RuntimeException(exception);
        }


        // initButtons must run first, because initSnapshots needs the selectors created and
        // already inside the grid.
        initButtons();
        initSnapshots();
    }

    private void initButtons() {

        GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(virtualDeviceFX, "INPUT", 90, 55), 0, 0, 1, 2);
        // The embedded newline splits the header text over two lines; the button also gets the
        // transparent button stylesheet.
        ReadOnlyButton currentPatchBtn = new ReadOnlyButton(virtualDeviceFX, "CURRENT\nPATCH", 90, 85);
        currentPatchBtn.getStylesheets().add(GUIHelper.UtilsStylesheet.TRANSPARENT_BUTTON.getPath());
        GridPaneUtilities.replaceNode(grid, currentPatchBtn, 0, 2, 1, 1);
        ReadOnlyButton outputBtn = new ReadOnlyButton(virtualDeviceFX, "OUTPUT", 90, 25);
        GridPaneUtilities.replaceNode(grid, outputBtn, 0, 3, 1, 1);


        // The index is the zero-based output channel, so selector k+1 handles channel k.
        channelSelector1 = new MadiBridgeChannelSelector(virtualDeviceFX, 0);
        channelSelector2 = new MadiBridgeChannelSelector(virtualDeviceFX, 1);
        channelSelector3 = new MadiBridgeChannelSelector(virtualDeviceFX, 2);
        channelSelector4 = new MadiBridgeChannelSelector(virtualDeviceFX, 3);
        channelSelector5 = new MadiBridgeChannelSelector(virtualDeviceFX, 4);
        channelSelector6 = new MadiBridgeChannelSelector(virtualDeviceFX, 5);
        channelSelector7 = new MadiBridgeChannelSelector(virtualDeviceFX, 6);
        channelSelector8 = new MadiBridgeChannelSelector(virtualDeviceFX, 7);

        // GridPane.add takes the column and then the row, so the selectors fill row 2 across
        // columns 1 to 8.
        grid.add(channelSelector1, 1, 2);
        grid.add(channelSelector2, 2, 2);
        grid.add(channelSelector3, 3, 2);
        grid.add(channelSelector4, 4, 2);
        grid.add(channelSelector5, 5, 2);
        grid.add(channelSelector6, 6, 2);
        grid.add(channelSelector7, 7, 2);
        grid.add(channelSelector8, 8, 2);

        OutputChannelLabel outLabel0 = new OutputChannelLabel(virtualDeviceFX, 0);
        OutputChannelLabel outLabel1 = new OutputChannelLabel(virtualDeviceFX, 1);
        OutputChannelLabel outLabel2 = new OutputChannelLabel(virtualDeviceFX, 2);
        OutputChannelLabel outLabel3 = new OutputChannelLabel(virtualDeviceFX, 3);
        OutputChannelLabel outLabel4 = new OutputChannelLabel(virtualDeviceFX, 4);
        OutputChannelLabel outLabel5 = new OutputChannelLabel(virtualDeviceFX, 5);
        OutputChannelLabel outLabel6 = new OutputChannelLabel(virtualDeviceFX, 6);
        OutputChannelLabel outLabel7 = new OutputChannelLabel(virtualDeviceFX, 7);

        // Output labels take row 3 under the selectors, with the same zero-based channel index per
        // column.
        grid.add(outLabel0, 1, 3);
        grid.add(outLabel1, 2, 3);
        grid.add(outLabel2, 3, 3);
        grid.add(outLabel3, 4, 3);
        grid.add(outLabel4, 5, 3);
        grid.add(outLabel5, 6, 3);
        grid.add(outLabel6, 7, 3);
        grid.add(outLabel7, 8, 3);

        // Input labels fill row 0, again with column k+1 showing channel k.
        grid.add(new InputChannelLabel(virtualDeviceFX, 0), 1, 0);
        grid.add(new InputChannelLabel(virtualDeviceFX, 1), 2, 0);
        grid.add(new InputChannelLabel(virtualDeviceFX, 2), 3, 0);
        grid.add(new InputChannelLabel(virtualDeviceFX, 3), 4, 0);
        grid.add(new InputChannelLabel(virtualDeviceFX, 4), 5, 0);
        grid.add(new InputChannelLabel(virtualDeviceFX, 5), 6, 0);
        grid.add(new InputChannelLabel(virtualDeviceFX, 6), 7, 0);
        grid.add(new InputChannelLabel(virtualDeviceFX, 7), 8, 0);

        // Array order matches the columns: index 0 holds the LED for column 1.
        DefaultReadOnlyLed[] leds = {
                new MadiBridgeLed1(virtualDeviceFX, 11),
                new MadiBridgeLed2(virtualDeviceFX, 11),
                new MadiBridgeLed3(virtualDeviceFX, 11),
                new MadiBridgeLed4(virtualDeviceFX, 11),
                new MadiBridgeLed5(virtualDeviceFX, 11),
                new MadiBridgeLed6(virtualDeviceFX, 11),
                new MadiBridgeLed7(virtualDeviceFX, 11),
                new MadiBridgeLed8(virtualDeviceFX, 11)
        };

        // For each column the loop fetches the HBox at (i, 1), drops its first child and inserts
        // the LED wrapper at position 0. For i = 3 that is leds[2], MadiBridgeLed3, with channel
        // index 2. The cast and remove(0) require the layout to put a non-empty HBox in each of
        // these cells.
        for (int i = 1; i <= 8; i++) {
            HBox box = (HBox) GridPaneUtilities.getNode(grid, i, 1);
            box.getChildren().remove(0);
            box.getChildren().add(0, new MadiBridgeLedWrapper(leds[i - 1], i - 1, 12));
        }

        // The lock pane is added after the container, so the StackPane draws it above the grid.
        getChildren().addAll(container, new RemoteLockPane(virtualDeviceFX));
    }

    private void initSnapshots() {
        List<BooleanProperty> patches = getPatches();

        // Each selector's getParent() is the grid itself, since each was added to it directly.
        // Entry k of the property list pairs with selector k+1.
        SnapshotComponentWrapper.wrap(virtualDeviceFX, patches.get(0), channelSelector1.getParent(), channelSelector1);
        SnapshotComponentWrapper.wrap(virtualDeviceFX, patches.get(1), channelSelector2.getParent(), channelSelector2);
        SnapshotComponentWrapper.wrap(virtualDeviceFX, patches.get(2), channelSelector3.getParent(), channelSelector3);
        SnapshotComponentWrapper.wrap(virtualDeviceFX, patches.get(3), channelSelector4.getParent(), channelSelector4);
        SnapshotComponentWrapper.wrap(virtualDeviceFX, patches.get(4), channelSelector5.getParent(), channelSelector5);
        SnapshotComponentWrapper.wrap(virtualDeviceFX, patches.get(5), channelSelector6.getParent(), channelSelector6);
        SnapshotComponentWrapper.wrap(virtualDeviceFX, patches.get(6), channelSelector7.getParent(), channelSelector7);
        SnapshotComponentWrapper.wrap(virtualDeviceFX, patches.get(7), channelSelector8.getParent(), channelSelector8);
    }

    /**
     * Collects the ordinal of each channel in the first output type's complete list. It then asks
     * the snapshot scope set for boolean properties on the "patches" map of the direct-out's
     * origin, keyed by those ordinals. initSnapshots reads the first eight entries, so the list
     * must hold at least eight.
     */
    private List<BooleanProperty> getPatches() {
        DirectOutFX directOut = virtualDeviceFX.getDirectOut();
        List<Integer> ints = new ArrayList<>();
        for (ChannelOutFX channelOutFX : virtualDeviceFX.getChannelTypeOutList().get(0).getCompleteChannelOutList()) {
            ints.add(channelOutFX.getOrdinal());
        }

        return virtualDeviceFX.getSnapshotService().getScopeSetFX().getSnapshottableMapEntryGranularityBooleanProperty(directOut.getOrigin(), "patches", ints);
    }


}
