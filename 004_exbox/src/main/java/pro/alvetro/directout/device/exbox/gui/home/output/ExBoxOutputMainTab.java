/*
 * Shows and edits the output frame type and channel count of the SC, BNC and SFP ports of one
 * device. The constructor loads an FXML layout with this object as both root and controller.
 * During the load, FXMLLoader calls initialize, which fills the choice boxes and wraps them for
 * snapshots. After that, setBindings keeps each choice box and its device property in step in both
 * directions. setBindings selects entries from the lists that initialize filled, so the load must
 * finish first. Subclasses pass their own layout through the protected constructor.
 */
package pro.alvetro.directout.device.exbox.gui.home.output;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.ChoiceBox;
import javafx.scene.layout.GridPane;

import org.apache.logging.log4j.LogManager;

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

    @FXML
    private GridPane                       grid;
    @FXML
    private ChoiceBox<String>              SC_frame_type;
    @FXML
    private ChoiceBox<String>              BNC_frame_type;
    @FXML
    private ChoiceBox<String>              SFP_frame_type;
    @FXML
    private ChoiceBox<String>              SC_channel_count;
    @FXML
    private ChoiceBox<String>              BNC_channel_count;
    @FXML
    private ChoiceBox<String>              SFP_channel_count;
    /**
     * This field is protected so that subclass initialize methods can build device controls from
     * it.
     */
    protected final VirtualDeviceFX        virtualDeviceFX;

    public ExBoxOutputMainTab(DeviceHome home)
    {
        // The layout path is resolved from the classpath root through the class loader.
        this(home, ExBoxOutputMainTab.class.getClassLoader().getResource("layouts/OutputMainTab.fxml"));
    }

    protected ExBoxOutputMainTab(DeviceHome home, URL fxmlFile) {
        // This is set before fxmlLoader.load, because load calls initialize, and initialize
        // already uses virtualDeviceFX.
        virtualDeviceFX = home.getVirtualDeviceFX();

        FXMLLoader fxmlLoader = new FXMLLoader(fxmlFile);
        // These bundles resolve the resource keys used as labels in the FXML.
        fxmlLoader.setResources(ExBoxBundle.getAllBundlesAbove());
        // The FXML declares a root that is this pane, and its @FXML fields are injected into this
        // object.
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);

        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            // A load failure is only logged and not rethrown, so the constructor still goes on to
            // setBindings.
            LogManager.getLogger().error(exception.getMessage(), exception);
        }

        setBindings();
    }

    @FXML
    public void initialize()
    {
        // Column 0, rows 1 to 3 of the grid receive 100x25 read-only buttons labelled SFP, BNC and
        // SC.
        GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(virtualDeviceFX, "SFP", 100, 25), 0, 1);
        GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(virtualDeviceFX, "BNC", 100, 25), 0, 2);
        GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(virtualDeviceFX, "SC", 100, 25), 0, 3);

        // Frame descriptions keep enum declaration order, so a list index equals the FrameType
        // ordinal. setBindings depends on this: a device value of 2 selects the third description.
        ObservableList<String> frames = FXCollections.observableArrayList();
        for (FrameType ft : FrameType.values())
            frames.add(ft.getDescription());

        ObservableList<String> channels = FXCollections.observableArrayList();
        // Channel counts are listed in reverse declaration order. If the enum declares A, B, C,
        // the box shows C, B, A. This is harmless because channel counts are matched by
        // description, not by index.
        for (int j = ChannelCount.values().length - 1; j >= 0; j--) // reverse order
            channels.add(ChannelCount.values()[j].getDescription());

        // The same list instance backs all three frame boxes, and likewise for the channel boxes.
        SC_frame_type.setItems(frames);
        BNC_frame_type.setItems(frames);
        SFP_frame_type.setItems(frames);

        SC_channel_count.setItems(channels);
        BNC_channel_count.setItems(channels);
        SFP_channel_count.setItems(channels);

        // The snapshot wrappers are attached only after the boxes have their items.
        initSnapshots();
    }

    /**
     * Pairs each of the six choice boxes with the device property for the same port and setting.
     * Each box and its parent container are handed to SnapshotComponentWrapper.
     */
    private void initSnapshots() {

        PropertyFX sfpFrameProperty = virtualDeviceFX.getProperty("txSFPFrameType");
        SnapshotComponentWrapper.wrap(virtualDeviceFX, sfpFrameProperty, SFP_frame_type.getParent(),
                SFP_frame_type);

        PropertyFX bncFrameProperty = virtualDeviceFX.getProperty("txBNCFrameType");
        SnapshotComponentWrapper.wrap(virtualDeviceFX, bncFrameProperty, BNC_frame_type.getParent(),
                BNC_frame_type);

        PropertyFX scFrameProperty = virtualDeviceFX.getProperty("txSCFrameType");
        SnapshotComponentWrapper.wrap(virtualDeviceFX, scFrameProperty, SC_frame_type.getParent(),
                SC_frame_type);

        PropertyFX sfpChannelProperty = virtualDeviceFX.getProperty("txSFPChannelCount");
        SnapshotComponentWrapper.wrap(virtualDeviceFX, sfpChannelProperty, SFP_channel_count.getParent(),
                SFP_channel_count);

        PropertyFX bncChannelProperty = virtualDeviceFX.getProperty("txBNCChannelCount");
        SnapshotComponentWrapper.wrap(virtualDeviceFX, bncChannelProperty, BNC_channel_count.getParent(),
                BNC_channel_count);

        PropertyFX scChannelProperty = virtualDeviceFX.getProperty("txSCChannelCount");
        SnapshotComponentWrapper.wrap(virtualDeviceFX, scChannelProperty, SC_channel_count.getParent(),
                SC_channel_count);
    }

    /**
     * Sets the first selection from the current property values. It then adds device-to-screen
     * listeners and screen-to-device listeners. Each property value is cast to Integer, so the
     * property must hold one.
     */
    private void setBindings()
    {
        Map<String, PropertyFX> properties = virtualDeviceFX.getPropertyMap();

        PropertyFX scFrameType = properties.get("txSCFrameType");
        PropertyFX bncFrameType = properties.get("txBNCFrameType");
        PropertyFX sfpFrameType = properties.get("txSFPFrameType");

        PropertyFX scChannelCount = properties.get("txSCChannelCount");
        PropertyFX bncChannelCount = properties.get("txBNCChannelCount");
        PropertyFX sfpChannelCount = properties.get("txSFPChannelCount");

        // Frame type values are used directly as list indices.
        SC_frame_type.getSelectionModel().select(((Integer) scFrameType.getValue()).intValue());
        BNC_frame_type.getSelectionModel().select(((Integer) bncFrameType.getValue()).intValue());
        SFP_frame_type.getSelectionModel().select(((Integer) sfpFrameType.getValue()).intValue());

        // Channel count values are codes. getFromCode turns a code into a ChannelCount, and its
        // description is then selected by string from the reversed list.
        SC_channel_count.getSelectionModel().select(
                ChannelCount.getFromCode(((Integer) scChannelCount.getValue()).intValue()).getDescription());
        BNC_channel_count.getSelectionModel().select(
                ChannelCount.getFromCode(((Integer) bncChannelCount.getValue()).intValue()).getDescription());
        SFP_channel_count.getSelectionModel().select(
                ChannelCount.getFromCode(((Integer) sfpChannelCount.getValue()).intValue()).getDescription());

        InvalidationListener InvalidationListener2;

        // A WeakInvalidationListener holds its target only weakly. storeStrongReference keeps each
        // lambda reachable; without it the lambda could be garbage collected and device updates
        // would stop reaching the box.
        InvalidationListener InvalidationListener1 = observable -> {
            SC_frame_type.getSelectionModel().select(((Integer) scFrameType.getValue()).intValue());
        };
        storeStrongReference(InvalidationListener1);
        scFrameType.valueProperty().addListener(new WeakInvalidationListener(InvalidationListener1));

        InvalidationListener2 = observable -> {
            BNC_frame_type.getSelectionModel().select(((Integer) bncFrameType.getValue()).intValue());
        };
        storeStrongReference(InvalidationListener2);
        bncFrameType.valueProperty().addListener(new WeakInvalidationListener(InvalidationListener2));


        InvalidationListener invalidationListener3;

        // The variable is reused, but the earlier lambda was already stored and registered, so
        // that listener stays active.
        InvalidationListener1 = observable -> {
            SFP_frame_type.getSelectionModel().select(((Integer) sfpFrameType.getValue()).intValue());
        };
        storeStrongReference(InvalidationListener1);
        sfpFrameType.valueProperty().addListener(new WeakInvalidationListener(InvalidationListener1));

        invalidationListener3 = observable -> {
            SC_channel_count.getSelectionModel().select(
                    ChannelCount.getFromCode(((Integer) scChannelCount.getValue()).intValue()).getDescription());
        };
        storeStrongReference(invalidationListener3);
        scChannelCount.valueProperty().addListener(new WeakInvalidationListener(invalidationListener3));

        invalidationListener3 = observable -> {
            BNC_channel_count.getSelectionModel().select(
                    ChannelCount.getFromCode(((Integer) bncChannelCount.getValue()).intValue()).getDescription());
        };
        storeStrongReference(invalidationListener3);
        bncChannelCount.valueProperty().addListener(new WeakInvalidationListener(invalidationListener3));

        invalidationListener3 = observable -> {
            SFP_channel_count.getSelectionModel().select(
                    ChannelCount.getFromCode(((Integer) sfpChannelCount.getValue()).intValue()).getDescription());
        };
        storeStrongReference(invalidationListener3);
        sfpChannelCount.valueProperty().addListener(new WeakInvalidationListener(invalidationListener3));

        // The screen-to-device direction for frame type writes the selected index back. Picking
        // the third frame entry sets the property to 2.
        SC_frame_type.getSelectionModel().selectedIndexProperty().addListener(
                observable -> scFrameType.setValue(SC_frame_type.getSelectionModel().getSelectedIndex()));

        BNC_frame_type.getSelectionModel().selectedIndexProperty().addListener(
                observable -> bncFrameType.setValue(BNC_frame_type.getSelectionModel().getSelectedIndex()));

        SFP_frame_type.getSelectionModel().selectedIndexProperty().addListener(
                observable -> sfpFrameType.setValue(SFP_frame_type.getSelectionModel().getSelectedIndex()));

        // For channel count, the shown description is mapped back to its code with
        // getFromDescription. This is why the reversed list order does not change the stored
        // value.
        SC_channel_count.valueProperty().addListener(
                observable -> scChannelCount.setValue(ChannelCount.getFromDescription(SC_channel_count.getValue()).getCode()));
        BNC_channel_count.valueProperty().addListener(
                observable -> bncChannelCount.setValue(ChannelCount.getFromDescription(BNC_channel_count.getValue()).getCode()));
        SFP_channel_count.valueProperty().addListener(
                observable -> sfpChannelCount.setValue(ChannelCount.getFromDescription(SFP_channel_count.getValue()).getCode()));
    }
}
