/*
 * Loads its layout from layouts/maven/SlotNamesGrid.fxml, with itself as both root and controller.
 * It then fills the first row of the injected grid with four slot name labels. Each label sits
 * bottom-aligned in a container whose preferred height follows the top padding property.
 * changeBindings later points those labels at slot name facades, so loading must have run before
 * it is called.
 */
package pro.alvetro.directout.gui.maven.home.pane;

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
import pro.alvetro.directout.facade.slotsnames.MavenSlotNameFacade;
import pro.alvetro.directout.gui.maven.label.MavenDynamicSlotNameLabel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * A {@link StackPane} container that reserves a part of the screen where the slot name labels sit
 */
public class MavenSlotNamesGrid extends RefsStackPane {

    /**
     * The padding used by the single-argument constructor. It is public and not final, so changing
     * it affects only grids built afterwards.
     */
    public static double TOP_PADDING_DEFAULT = 66;

    private final VirtualDeviceFX virtualDeviceFX;

    private MavenDynamicSlotNameLabel[] slotNameLabels;

    private final DoubleProperty topPadding;

    @FXML
    private GridPane grid;

    public MavenSlotNamesGrid(VirtualDeviceFX virtualDeviceFX) {
        this(virtualDeviceFX, TOP_PADDING_DEFAULT);
    }

    public MavenSlotNamesGrid(VirtualDeviceFX virtualDeviceFX, double topPadding) {
        super();

        this.virtualDeviceFX = virtualDeviceFX;
        this.topPadding = new SimpleDoubleProperty(topPadding);

        // The path is resolved through the class loader, so it is relative to the classpath root,
        // not to this class's package.
        FXMLLoader fxmlLoader = new FXMLLoader(
                this.getClass()
                        .getClassLoader()
                        .getResource(
                                "layouts/maven/SlotNamesGrid.fxml"
                        )
        );

        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);

        // A load failure is logged and not rethrown, so construction still completes.
        try {
            fxmlLoader.load();
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    protected void initialize() {
        // Row 0 uses its preferred height as its minimum and never grows. Row 1 takes all spare
        // vertical space and aligns its content to the bottom.
        grid.getRowConstraints().setAll(
                new RowConstraints(Double.NEGATIVE_INFINITY, -1, -1, Priority.NEVER, VPos.CENTER, true),
                new RowConstraints(-1, -1, -1, Priority.ALWAYS, VPos.BOTTOM, true)
        );

        slotNameLabels = new MavenDynamicSlotNameLabel[4];

        for (int i = 0; i < slotNameLabels.length; i++) {
            MavenDynamicSlotNameLabel slotNameLabel = new MavenDynamicSlotNameLabel(virtualDeviceFX);
            slotNameLabels[i] = slotNameLabel;

            StackPane container = new StackPane(slotNameLabel);
            container.setAlignment(Pos.BOTTOM_CENTER);
            // The binding keeps each container's preferred height in step with setTopPadding.
            container.prefHeightProperty().bind(topPadding);
            // Label i goes into column i of row 0.
            GridPaneUtilities.replaceNode(grid, container, i, 0);
        }
    }

    public void changeBindings(MavenSlotNameFacade[] facades) {

        // The loop runs over the facades, so the array may hold at most four entries, one per
        // label. A shorter array leaves the remaining labels on their previous bindings.
        for (int i = 0, facadesLength = facades.length; i < facadesLength; i++) {
            MavenSlotNameFacade facade = facades[i];
            MavenDynamicSlotNameLabel label = slotNameLabels[i];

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
