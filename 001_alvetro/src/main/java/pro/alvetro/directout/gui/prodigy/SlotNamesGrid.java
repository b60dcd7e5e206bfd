/*
 * Pane that lays out four slot-name labels across the top row of an FXML-defined grid and lets
 * callers rebind them to new slot facades. The constructor loads the FXML with this object as both
 * root and controller, which injects grid and then runs initialize. initialize builds the labels,
 * each inside a bottom-aligned container whose preferred height follows topPadding. changeBindings
 * later passes one facade to each label by position.
 */
package pro.alvetro.directout.gui.prodigy;

import java.io.IOException;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotNameFacade;
import pro.alvetro.directout.gui.prodigy.label.DynamicSlotNameLabel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SlotNamesGrid extends RefsStackPane {

    public static double TOP_PADDING_DEFAULT = 50d;

    private final VirtualDeviceFX virtualDeviceFX;
    private DynamicSlotNameLabel[] slotNameLabels;
    private final DoubleProperty topPadding;

    @FXML
    private GridPane grid;

    public SlotNamesGrid(final VirtualDeviceFX virtualDeviceFX) {
        this(virtualDeviceFX, TOP_PADDING_DEFAULT);
    }

    public SlotNamesGrid(final VirtualDeviceFX virtualDeviceFX, final double topPadding) {

        this.virtualDeviceFX = virtualDeviceFX;
        // Both fields must be set before load, because initialize runs during load, binds to
        // topPadding and passes virtualDeviceFX to each label.
        this.topPadding = new SimpleDoubleProperty(topPadding);


        final FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/prodigy/SlotNamesGrid.fxml"));

        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);

        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            // A missing or unreadable layout becomes an unchecked exception, so construction fails
            // outright.
            throw new RuntimeException(exception);
        }
    }

    @FXML
    protected void initialize() {

        // Row 0 keeps its preferred height, never grows and centres its content; row 1 takes any
        // extra height and aligns its content to the bottom.
        this.grid.getRowConstraints().setAll(new RowConstraints(Region.USE_PREF_SIZE, Region.USE_COMPUTED_SIZE, Region.USE_COMPUTED_SIZE,
                Priority.NEVER, VPos.CENTER, true), new RowConstraints(Region.USE_COMPUTED_SIZE, Region.USE_COMPUTED_SIZE,
                Region.USE_COMPUTED_SIZE, Priority.ALWAYS, VPos.BOTTOM, true));


        this.slotNameLabels = new DynamicSlotNameLabel[4];

        for (int i = 0; i < this.slotNameLabels.length; i++) {

            final DynamicSlotNameLabel slotNameLabel = new DynamicSlotNameLabel(this.virtualDeviceFX);
            this.slotNameLabels[i] = slotNameLabel;

            final StackPane container = new StackPane(slotNameLabel);
            container.setAlignment(Pos.BOTTOM_CENTER);
            // Binding rather than setting lets setTopPadding resize every label container after
            // construction.
            container.prefHeightProperty().bind(this.topPadding);

            GridPaneUtilities.replaceNode(this.grid, container, i, 0);
        }

    }

    public void changeBindings(final ProdigySlotNameFacade[] facades) {

        // Facades map to labels by index, so the array may hold at most four entries; with fewer,
        // the remaining labels keep their current bindings.
        for (int i = 0, facadesLength = facades.length; i < facadesLength; i++) {

            final ProdigySlotNameFacade facade = facades[i];
            final DynamicSlotNameLabel label = this.slotNameLabels[i];
            label.changeBindings(facade);
        }
    }

    public DoubleProperty topPaddingProperty() {
        return this.topPadding;
    }

    public double getTopPadding() {
        return this.topPadding.get();
    }

    public void setTopPadding(final double topPadding) {
        this.topPadding.set(topPadding);
    }
}
