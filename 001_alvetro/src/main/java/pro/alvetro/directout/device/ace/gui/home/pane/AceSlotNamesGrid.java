/*
 * Row of four dynamic slot name labels loaded from an FXML layout, each placed in a bottom-aligned
 * container whose height follows an observable top padding. The constructor stores the device,
 * channel category and padding before loading, because the loader calls initialize, which reads
 * them to build the labels. changeBindings then rebinds the labels in order to an array of slot
 * name facades. The padding can be changed later through its property, resizing all four
 * containers at once.
 */
package pro.alvetro.directout.device.ace.gui.home.pane;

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
import pro.alvetro.directout.gui.ace.controls.label.AceDynamicSlotNameLabel;
import pro.alvetro.directout.facade.slotsnames.AceSlotNameFacade;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceSlotNamesGrid extends RefsStackPane {

    /**
     * Used by the two-argument constructor as the initial top padding.
     */
    public static double TOP_PADDING_DEFAULT = 66;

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
        this.virtualDeviceFX = virtualDeviceFX;
        this.topPadding = new SimpleDoubleProperty(topPadding);
        this.channelCategory = channelCategory;


        // Loaded from the classpath; the grid is injected and initialize runs during load.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/prodigy/SlotNamesGrid.fxml"));

        fxmlLoader.setController(this);
        // This pane is the layout's root, so the FXML content becomes its own children.
        fxmlLoader.setRoot(this);

        try {
            fxmlLoader.load();
        } catch (Exception e) {
            // Load failures are logged and not rethrown, so construction completes even if the
            // grid and labels were never built.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    protected void initialize() {

        // In RowConstraints, NEGATIVE_INFINITY means use the preferred size and -1 means use the
        // computed size; the first row never grows and centres its content, the second grows and
        // aligns to the bottom.
        grid.getRowConstraints().setAll(new RowConstraints(Double.NEGATIVE_INFINITY, -1d, -1d, Priority.NEVER, VPos.CENTER, true),
                new RowConstraints(-1, -1, -1, Priority.ALWAYS, VPos.BOTTOM, true));


        // The label count is fixed at four, which bounds how many facades changeBindings can
        // accept.
        slotNameLabels = new AceDynamicSlotNameLabel[4];


        for (int i = 0; i < slotNameLabels.length; i++) {
            AceDynamicSlotNameLabel slotNameLabel = new AceDynamicSlotNameLabel(virtualDeviceFX, channelCategory);
            slotNameLabels[i] = slotNameLabel;
            StackPane container = new StackPane(slotNameLabel);
            container.setAlignment(Pos.BOTTOM_CENTER);
            // Binding rather than setting the height lets later setTopPadding calls resize all
            // four containers.
            container.prefHeightProperty().bind(topPadding);

            // Each container goes to grid position (i, 0), one per column.
            GridPaneUtilities.replaceNode(grid, container, i, 0);
        }
    }


    /**
     * facades may have at most four entries or the label lookup throws; with fewer, the remaining
     * labels keep their previous bindings.
     */
    public void changeBindings(AceSlotNameFacade[] facades) {


        for (int i = 0, facadesLength = facades.length; i < facadesLength; i++) {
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
