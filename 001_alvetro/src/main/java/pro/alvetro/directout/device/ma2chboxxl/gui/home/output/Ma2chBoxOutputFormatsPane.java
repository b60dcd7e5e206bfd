/*
 * Lays out a frame-type and channel-count editor for three outputs (SC, BNC and SFP) and makes
 * each editor selectable for snapshots. The constructor loads an FXML grid, then setBindings
 * creates the six device-bound combo boxes and three read-only labels and swaps them into fixed
 * grid cells. Finally initSnapshot wraps each combo box in a snapshot facade and groups the
 * facades by kind. In each group an Alt-click on one facade sets all the others to the opposite of
 * its current full-scope state. The steps must run in this order, because each one needs the grid
 * or the parents that the previous step produced.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.home.output;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.components.presentation.util.snapshot.SnapshotFacade;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.combobox.BNCChannelCountComboBox;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.combobox.BNCFrameType;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.combobox.SCChannelCount;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.combobox.SCFrameTypeComboBox;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.combobox.SFPChannelCountComboBox;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.combobox.SFPFrameTypeComboBox;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Ma2chBoxOutputFormatsPane extends RefsStackPane {
    private final VirtualDeviceFX virtualDeviceFX;

    @FXML
    private GridPane grid;

    /**
     * These six combo boxes are kept as fields because initSnapshot wraps them after setBindings
     * has placed them in the grid.
     */
    private BNCFrameType BNC_frame_type;
    private SFPFrameTypeComboBox SFP_frame_type;
    private SCChannelCount SC_channel_count;
    private BNCChannelCountComboBox BNC_channel_count;
    private SFPChannelCountComboBox SFP_channel_count;
    private SCFrameTypeComboBox SC_frame_type;

    /**
     * Facades split by kind, so an Alt-click only affects its own group. Each list holds three
     * entries in the order SFP, BNC, SC.
     */
    private List<SnapshotFacade> frameType;
    private List<SnapshotFacade> channelCount;

    public Ma2chBoxOutputFormatsPane(VirtualDeviceFX device) {
        virtualDeviceFX = device;
        FXMLLoader loader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/OutputFormatsPane.fxml"));
        loader.setRoot(this);
        loader.setResources(DirectoutBundle.getAllBundlesAbove());
        loader.setController(this);
        try {
            loader.load();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // Called only after load() returns, because the grid field is injected during loading and
        // is null before it.
        setBindings();
    }

    private void setBindings() {
        SC_frame_type = new SCFrameTypeComboBox(virtualDeviceFX);
        SC_channel_count = new SCChannelCount(virtualDeviceFX);
        BNC_channel_count = new BNCChannelCountComboBox(virtualDeviceFX);
        BNC_frame_type = new BNCFrameType(virtualDeviceFX);
        SFP_channel_count = new SFPChannelCountComboBox(virtualDeviceFX);
        SFP_frame_type = new SFPFrameTypeComboBox(virtualDeviceFX);

        // Row headers with a fixed 100 by 25 size. The label text is passed as a literal rather
        // than looked up in the resource bundle.
        ReadOnlyButton readOnlySC = new ReadOnlyButton(virtualDeviceFX,"SC", 100.0, 25.0);
        ReadOnlyButton readOnlyBNC = new ReadOnlyButton(virtualDeviceFX,"BNC", 100.0, 25.0);
        ReadOnlyButton readOnlySFP = new ReadOnlyButton(virtualDeviceFX,"SFP", 100.0, 25.0);

        // The first index is 0 for headers, 1 for frame types and 2 for channel counts. The second
        // index is 1 for SC, 2 for BNC and 3 for SFP. Each call puts the node into the cell the
        // layout reserved.
        GridPaneUtilities.replaceNode(grid,readOnlySC, 0, 1);
        GridPaneUtilities.replaceNode(grid, readOnlyBNC, 0, 2);
        GridPaneUtilities.replaceNode(grid, readOnlySFP, 0, 3);
        GridPaneUtilities.replaceNode(grid, SC_frame_type, 1, 1);
        GridPaneUtilities.replaceNode(grid, BNC_frame_type, 1, 2);
        GridPaneUtilities.replaceNode(grid, SFP_frame_type, 1, 3);
        GridPaneUtilities.replaceNode(grid, SC_channel_count, 2, 1);
        GridPaneUtilities.replaceNode(grid, BNC_channel_count, 2, 2);
        GridPaneUtilities.replaceNode(grid, SFP_channel_count, 2, 3);

        // This must follow the replaceNode calls: wrapping reads each combo box's getParent(),
        // which is null for a node that has not yet been attached to the scene graph.
        initSnapshot();
    }

    private void initSnapshot() {
        frameType = new ArrayList<>();
        channelCount = new ArrayList<>();

        // The lookup keys are literal device property names, so each must match a property the
        // virtual device defines.
        PropertyFX SFPFrameType = virtualDeviceFX.getProperty("SFPFrameType");
        PropertyFX SCFrameType = virtualDeviceFX.getProperty("SCFrameType");
        PropertyFX BNCFrameType = virtualDeviceFX.getProperty("BNCFrameType");

        PropertyFX SFPChannelCount = virtualDeviceFX.getProperty("SFPChannelCount");
        PropertyFX SCChannelCount = virtualDeviceFX.getProperty("SCChannelCount");
        PropertyFX BNCChannelCount = virtualDeviceFX.getProperty("BNCChannelCount");

        // Each wrap ties one device property to the combo box and the container it sits in. The
        // returned facade exposes a clickable shape and the property's scope-set state.
        SnapshotFacade pFrameOne = SnapshotComponentWrapper.wrap(virtualDeviceFX, SFPFrameType, SFP_frame_type.getParent(), new Node[]{SFP_frame_type});
        SnapshotFacade pFrameTwo = SnapshotComponentWrapper.wrap(virtualDeviceFX, SCFrameType, SC_frame_type.getParent(), new Node[]{SC_frame_type});
        SnapshotFacade pFrameThree = SnapshotComponentWrapper.wrap(virtualDeviceFX, BNCFrameType, BNC_frame_type.getParent(), new Node[]{BNC_frame_type});


        SnapshotFacade pChannelOne = SnapshotComponentWrapper.wrap(virtualDeviceFX, SFPChannelCount, SFP_channel_count.getParent(), new Node[]{SFP_channel_count});
        SnapshotFacade pChannelTwo = SnapshotComponentWrapper.wrap(virtualDeviceFX, SCChannelCount, SC_channel_count.getParent(), new Node[]{SC_channel_count});
        SnapshotFacade pChannelThree = SnapshotComponentWrapper.wrap(virtualDeviceFX, BNCChannelCount, BNC_channel_count.getParent(), new Node[]{BNC_channel_count});

        // Insertion order is SFP, BNC, SC. It decides only the loop order in the handlers below,
        // not which facades are affected.
        frameType.add(pFrameOne);
        frameType.add(pFrameThree);
        frameType.add(pFrameTwo);

        channelCount.add(pChannelOne);
        channelCount.add(pChannelThree);
        channelCount.add(pChannelTwo);

        // Alt-click toggles all other facades of the same group
        for (SnapshotFacade pCount : channelCount) {
            // addEventHandler adds to, rather than replaces, any click handling the facade's shape
            // already has. A plain click without Alt does nothing here.
            pCount.getShape().addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
                if (event.isAltDown()) {
                    // The target state is computed once from the clicked facade before the loop
                    // runs. For example, if SC is fully in the scope set, newState is false, so
                    // BNC and SFP are both taken out.
                    boolean newState = !pCount.isFullyInScopeSet();
                    for (SnapshotFacade facade: channelCount) {
                        // The clicked facade is skipped by equals, so this handler leaves its own
                        // state unchanged.
                        if (facade.equals(pCount)) {
                            continue;
                        }
                        facade.setAllPropertiesTo(newState);
                    }
                }
            });
        }
        for (SnapshotFacade pFrame : frameType) {
            // This mirrors the channel-count handler for the frame-type group: Alt-click sets the
            // other two frame-type facades to the negation of the clicked facade's fully-in-scope
            // state.
            pFrame.getShape().addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
                if (event.isAltDown()) {
                    boolean newState = !pFrame.isFullyInScopeSet();
                    for (SnapshotFacade facade: frameType) {
                        if (facade.equals(pFrame)) {
                            continue;
                        }
                        facade.setAllPropertiesTo(newState);
                    }
                }
            });
        }
    }
}
