/*
 * Output tab of the device home with a frame type choice box and a channel count choice box for
 * each of SFP, BNC and SC. It keeps all six boxes in step with six device properties in both
 * directions. During load, the FXML loader injects the controls and calls initialize, which fills
 * the boxes and wraps them for snapshots. The constructor then runs setBindings, which selects the
 * current values and adds listeners both ways. Frame types travel as a list index, while channel
 * counts travel as a code translated to and from its description.
 */
package pro.alvetro.directout.device.exbox.gui.home.output;

import java.io.IOException;
import java.util.Map;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.ChoiceBox;
import javafx.scene.layout.GridPane;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.device.exbox.controller.http.enums.ChannelCount;
import pro.alvetro.directout.device.exbox.controller.http.enums.FrameType;
import pro.alvetro.directout.device.exbox.util.ExBoxBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExBoxOutputMainTab extends RefsTabStackPane {
    /**
     * Device whose six "tx" properties these choice boxes edit.
     */
    private final VirtualDeviceFX virtualDeviceFX;
    @FXML
    private GridPane grid;
    /**
     * Filled by the FXML loader from elements whose fx:id equals the field name, so renaming a
     * field needs the same change in the layout.
     */
    @FXML
    private ChoiceBox<String> SC_frame_type;
    @FXML
    private ChoiceBox<String> BNC_frame_type;
    @FXML
    private ChoiceBox<String> SFP_frame_type;
    @FXML
    private ChoiceBox<String> SC_channel_count;
    @FXML
    private ChoiceBox<String> BNC_channel_count;
    @FXML
    private ChoiceBox<String> SFP_channel_count;

    public ExBoxOutputMainTab(DeviceHome home) {
        // Must be set before load, since load calls initialize, which already uses this device.
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/OutputMainTab.fxml"));
        fxmlLoader.setResources(ExBoxBundle.getAllBundlesAbove());
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            // Injects the @FXML fields and then calls initialize; an IOException is rethrown
            // unchecked and aborts construction.
            fxmlLoader.load();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }
        // Runs after load so the choice boxes exist and already hold their items when selections
        // are made.
        setBindings();
    }

    @FXML
    public void initialize() {
        GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(virtualDeviceFX, "SFP", 100.0, 25), 0, 1);
        GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(virtualDeviceFX, "BNC", 100.0, 25), 0, 2);
        GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(virtualDeviceFX, "SC", 100.0, 25), 0, 3);
        // Built in FrameType declaration order, so a list index equals the enum ordinal and the
        // frame type properties can hold plain indices.
        ObservableList<String> frames = FXCollections.observableArrayList();
        for (FrameType ft : FrameType.values())
            frames.add(ft.getDescription());
        // Order here only affects display, because channel counts are later matched by
        // description, not index; an enum declared A, B, C is shown as C, B, A.
        ObservableList<String> channels = FXCollections.observableArrayList();
        // channel counts are listed in reverse enum order
        for (int j = ChannelCount.values().length - 1; j >= 0; j--) {
            channels.add(ChannelCount.values()[j].getDescription());
        }
        SC_frame_type.setItems(frames);
        BNC_frame_type.setItems(frames);
        SFP_frame_type.setItems(frames);
        SC_channel_count.setItems(channels);
        BNC_channel_count.setItems(channels);
        SFP_channel_count.setItems(channels);
        // Runs inside load after injection, so each choice box already has the parent node that is
        // passed along with it.
        initSnapshots();
    }

    /**
     * Pairs each choice box and its parent with the device property it edits, using the same names
     * that setBindings looks up.
     */
    private void initSnapshots() {
        PropertyFX sfpFrameProperty = virtualDeviceFX.getProperty("txSFPFrameType");
        SnapshotComponentWrapper.wrap(virtualDeviceFX, sfpFrameProperty, SFP_frame_type.getParent(), SFP_frame_type);
        PropertyFX bncFrameProperty = virtualDeviceFX.getProperty("txBNCFrameType");
        SnapshotComponentWrapper.wrap(virtualDeviceFX, bncFrameProperty, BNC_frame_type.getParent(), BNC_frame_type);
        PropertyFX scFrameProperty = virtualDeviceFX.getProperty("txSCFrameType");
        SnapshotComponentWrapper.wrap(virtualDeviceFX, scFrameProperty, SC_frame_type.getParent(), SC_frame_type);
        PropertyFX sfpChannelProperty = virtualDeviceFX.getProperty("txSFPChannelCount");
        SnapshotComponentWrapper.wrap(virtualDeviceFX, sfpChannelProperty, SFP_channel_count.getParent(), SFP_channel_count);
        PropertyFX bncChannelProperty = virtualDeviceFX.getProperty("txBNCChannelCount");
        SnapshotComponentWrapper.wrap(virtualDeviceFX, bncChannelProperty, BNC_channel_count.getParent(), BNC_channel_count);
        PropertyFX scChannelProperty = virtualDeviceFX.getProperty("txSCChannelCount");
        SnapshotComponentWrapper.wrap(virtualDeviceFX, scChannelProperty, SC_channel_count.getParent(), SC_channel_count);
    }

    private void setBindings() {
        // All six names must be in the map; a missing one gives a null PropertyFX, and its first
        // use below throws NullPointerException.
        Map<String, PropertyFX> properties = virtualDeviceFX.getPropertyMap();
        PropertyFX
                scFrameType = properties.get("txSCFrameType"),
                bncFrameType = properties.get("txBNCFrameType"),
                sfpFrameType = properties.get("txSFPFrameType"),
                scChannelCount = properties.get("txSCChannelCount"),
                bncChannelCount = properties.get("txBNCChannelCount"),
                sfpChannelCount = properties.get("txSFPChannelCount");
        // Each property value must be an Integer. A frame type value is the item index, so 2
        // selects the third FrameType description; a channel count code is turned into its
        // description, which is then selected.
        SC_frame_type.getSelectionModel().select(((Integer) scFrameType.getValue()));
        BNC_frame_type.getSelectionModel().select(((Integer) bncFrameType.getValue()));
        SFP_frame_type.getSelectionModel().select(((Integer) sfpFrameType.getValue()));
        SC_channel_count.getSelectionModel().select(
                ChannelCount.getFromCode((Integer) scChannelCount.getValue()).getDescription());
        BNC_channel_count.getSelectionModel().select(
                ChannelCount.getFromCode((Integer) bncChannelCount.getValue()).getDescription());
        SFP_channel_count.getSelectionModel().select(
                ChannelCount.getFromCode((Integer) sfpChannelCount.getValue()).getDescription());

        // Device-to-box listeners repeat the same selection on every invalidation. Each is added
        // through a WeakInvalidationListener so the property does not keep this tab reachable, and
        // the real listener is passed to storeStrongReference so the tab refers to it as well.
        InvalidationListener scFrameListener = (observable) ->
                SC_frame_type.getSelectionModel().select(((Integer) scFrameType.getValue()));
        storeStrongReference(scFrameListener);
        scFrameType.valueProperty().addListener(new WeakInvalidationListener(scFrameListener));
        InvalidationListener bncFrameListener = (observable) ->
                BNC_frame_type.getSelectionModel().select(((Integer) bncFrameType.getValue()));
        storeStrongReference(bncFrameListener);
        bncFrameType.valueProperty().addListener(new WeakInvalidationListener(bncFrameListener));
        InvalidationListener sfpFrameListener = (observable) ->
                SFP_frame_type.getSelectionModel().select(((Integer) sfpFrameType.getValue()));
        storeStrongReference(sfpFrameListener);
        sfpFrameType.valueProperty().addListener(new WeakInvalidationListener(sfpFrameListener));
        // Channel count listeners convert the code to its description before selecting, matching
        // the initial selection above.
        InvalidationListener scChannelListener = (observable) ->
                SC_channel_count.getSelectionModel().select(
                        ChannelCount.getFromCode((Integer) scChannelCount.getValue()).getDescription());
        storeStrongReference(scChannelListener);
        scChannelCount.valueProperty().addListener(new WeakInvalidationListener(scChannelListener));
        InvalidationListener bncChannelListener = (observable) ->
                BNC_channel_count.getSelectionModel().select(
                        ChannelCount.getFromCode((Integer) bncChannelCount.getValue()).getDescription());
        storeStrongReference(bncChannelListener);
        bncChannelCount.valueProperty().addListener(new WeakInvalidationListener(bncChannelListener));
        InvalidationListener sfpChannelListener = (observable) ->
                SFP_channel_count.getSelectionModel().select(
                        ChannelCount.getFromCode((Integer) sfpChannelCount.getValue()).getDescription());
        storeStrongReference(sfpChannelListener);
        sfpChannelCount.valueProperty().addListener(new WeakInvalidationListener(sfpChannelListener));

        // Box-to-device listeners are plain listeners on this tab's own controls. Frame types
        // write the selected index back; with no selection, getSelectedIndex gives -1, which is
        // written as is.
        SC_frame_type.getSelectionModel().selectedIndexProperty().addListener(observable ->
                scFrameType.setValue(SC_frame_type.getSelectionModel().getSelectedIndex()));
        BNC_frame_type.getSelectionModel().selectedIndexProperty().addListener(observable ->
                bncFrameType.setValue(BNC_frame_type.getSelectionModel().getSelectedIndex()));
        SFP_frame_type.getSelectionModel().selectedIndexProperty().addListener(observable ->
                sfpFrameType.setValue(SFP_frame_type.getSelectionModel().getSelectedIndex()));
        // Writes back the code whose description matches the chosen string, so a code c goes to
        // its description and back to c.
        SC_channel_count.valueProperty().addListener(observable ->
                scChannelCount.setValue(ChannelCount.getFromDescription(SC_channel_count.getValue()).getCode()));
        BNC_channel_count.valueProperty().addListener(observable ->
                bncChannelCount.setValue(ChannelCount.getFromDescription(BNC_channel_count.getValue()).getCode()));
        SFP_channel_count.valueProperty().addListener(observable ->
                sfpChannelCount.setValue(ChannelCount.getFromDescription(SFP_channel_count.getValue()).getCode()));
    }
}
