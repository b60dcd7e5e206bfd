/*
 * Builds a grid that has a row of four slot-name labels for one channel category, laid out from an
 * FXML file that uses this object as both root and controller. The labels are created during FXML
 * loading and later rebound to slot-name facades through changeBindings. The height of each
 * label's container follows a single top-padding property.
 */
package pro.alvetro.directout.gui.ace.home.pane;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.facade.slotsnames.AceSlotNameFacade;
import pro.alvetro.directout.gui.ace.controls.label.AceDynamicSlotNameLabel;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceSlotNamesGrid extends RefsStackPane {

    /**
     * Used as the initial top padding by the two-argument constructor; each label container's
     * preferred height follows the padding.
     */
    public static double TOP_PADDING_DEFAULT = 0x42;

    private final VirtualDeviceFX virtualDeviceFX;
    private final ChannelCategory channelCategory;
    private AceDynamicSlotNameLabel[] slotNameLabels;

    private final DoubleProperty topPadding;

    @FXML
    private GridPane grid;

    public AceSlotNamesGrid(VirtualDeviceFX virtualDeviceFX, ChannelCategory channelCategory) {
        this(virtualDeviceFX, TOP_PADDING_DEFAULT, channelCategory);
    }

    public AceSlotNamesGrid(VirtualDeviceFX virtualDeviceFX, double topPadding, ChannelCategory channelCategory) {
        // All three fields must be set before fxmlLoader.load(), because load calls initialize,
        // which reads them to build and size the labels.
        this.virtualDeviceFX = virtualDeviceFX;
        this.topPadding = new SimpleDoubleProperty(topPadding);
        this.channelCategory = channelCategory;

        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/ace/SlotNamesGrid.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);

        try {
            // A load error is logged, not thrown, so the constructor returns normally either way.
            fxmlLoader.load();
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    protected void initialize() {
        // row constraints
        grid.getRowConstraints().setAll(
                new RowConstraints(USE_PREF_SIZE, USE_COMPUTED_SIZE, USE_COMPUTED_SIZE, Priority.NEVER, VPos.CENTER, true),
                new RowConstraints(USE_COMPUTED_SIZE, USE_COMPUTED_SIZE, USE_COMPUTED_SIZE, Priority.ALWAYS, VPos.BOTTOM, true));

        // slot name filler
        slotNameLabels = new AceDynamicSlotNameLabel[4];
        for (int i = 0; i < slotNameLabels.length; i++) {
            AceDynamicSlotNameLabel slotNameLabel = new AceDynamicSlotNameLabel(virtualDeviceFX, channelCategory);
            slotNameLabels[i] = slotNameLabel;

            StackPane container = new StackPane(slotNameLabel);
            container.setAlignment(Pos.BOTTOM_CENTER);
            // Binding rather than copying the value means a later setTopPadding resizes all four
            // containers at once.
            container.prefHeightProperty().bind(topPadding);
            GridPaneUtilities.replaceNode(grid, container, i, 0);
        }
    }

    /**
     * Binds facade i to label i, in order. An array shorter than four leaves the remaining labels
     * on their previous bindings. An array longer than four runs past the four labels and throws
     * ArrayIndexOutOfBoundsException.
     */
    public void changeBindings(AceSlotNameFacade[] facades) {

        int facadesLength = facades.length;
        for (int i = 0; i < facadesLength; i++) {
            AceSlotNameFacade facade = facades[i];
            AceDynamicSlotNameLabel label = slotNameLabels[i];
            label.changeBindings(facade);
        }
    }

    public DoubleProperty topPaddingProperty() {
        return topPadding;
    }

    public double getTopPadding() {
        return topPadding.get();
    }

    public void setTopPadding(double topPadding) {
        this.topPadding.set(topPadding);
    }
}
