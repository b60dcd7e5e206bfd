/*
 * Shows the output-format controls for one MADI port, chosen by an index property, and hides the
 * pane when the index is -1. Each change of the index to a value other than -1 rebuilds a
 * fixed-width grid. The grid's header row has four labels. Its second row holds a read-only port
 * name, a mode combo, a frame-format cell and a channel-count combo for that port. The
 * frame-format cell stacks two combos, and the port's legacy flag from the device facade decides
 * which of them shows.
 */
package pro.alvetro.directout.gui.ace.home.pane;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.geometry.HPos;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceMadiFacade;
import pro.alvetro.directout.gui.ace.controls.cmb.format.output.AceMadiFrameTypeCmb;
import pro.alvetro.directout.gui.ace.controls.cmb.format.output.AceMadiLegacyFrameTypeCmb;
import pro.alvetro.directout.gui.ace.controls.cmb.format.output.AceMadiOUTChannelCountCmb;
import pro.alvetro.directout.gui.prodigy.formats.ProdigyMadiFormatCmb;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceEmbeddedMadiOutputFormatsPane extends RefsStackPane {

    /**
     * Zero-based MADI port index, with -1 meaning no port is shown.
     */
    private IntegerProperty index;

    public AceEmbeddedMadiOutputFormatsPane(VirtualDeviceFX virtualDeviceFX) {
        // invalidated runs only when the value changes, so the initial -1 runs nothing: the pane
        // starts visible and managed with no children until an index is set.
        this.index = new SimpleIntegerProperty(-1) {
            @Override protected void invalidated() {
                super.invalidated();

                int newIdx = get();
                if(newIdx == -1) {
                    // Dropping the grid and unmanaging the pane removes it from its parent's
                    // layout entirely.
                    getChildren().clear();
                    setVisible(false);
                    setManaged(false);
                } else {
                    setVisible(true);
                    setManaged(true);
                    // Each new index builds a fresh grid, which replaces the previous one through
                    // getChildren().setAll in init.
                    init(virtualDeviceFX, newIdx);
                }
            }
        };
    }

    /**
     * Builds the grid for one port and makes it the pane's only child.
     */
    private void init(VirtualDeviceFX virtualDeviceFX, int madiIdx) {
        GridPane grid = new GridPane();
        grid.setAlignment(Pos.CENTER);
        grid.setPrefSize(Region.USE_COMPUTED_SIZE, Region.USE_COMPUTED_SIZE);
        // Min and max pinned to the preferred size keep the grid exactly as wide as its columns,
        // 150 + 4 × 130 + 142.5 = 812.5.
        grid.setMinSize(Region.USE_PREF_SIZE, Region.USE_PREF_SIZE);
        grid.setMaxSize(Region.USE_PREF_SIZE, Region.USE_PREF_SIZE);

        // Six fixed columns are declared, but nodes are placed only in columns 0 to 3.
        grid.getColumnConstraints().addAll(
                new ColumnConstraints(150, 150, 150, Priority.NEVER, HPos.CENTER, true),
                new ColumnConstraints(130, 130, 130, Priority.NEVER, HPos.CENTER, true),
                new ColumnConstraints(130, 130, 130, Priority.NEVER, HPos.CENTER, true),
                new ColumnConstraints(130, 130, 130, Priority.NEVER, HPos.CENTER, true),
                new ColumnConstraints(130, 130, 130, Priority.NEVER, HPos.CENTER, true),
                new ColumnConstraints(142.5, 142.5, 142.5, Priority.NEVER, HPos.CENTER, true)
        );

        GridPaneUtilities.replaceNode(grid, new StackPane(new Label("Output")), 0, 0);
        GridPaneUtilities.replaceNode(grid, new StackPane(new Label("Mode")), 1, 0);
        GridPaneUtilities.replaceNode(grid, new StackPane(new Label("Frame Format")), 2, 0);
        GridPaneUtilities.replaceNode(grid, new StackPane(new Label("Channel Count")), 3, 0);

        // The index is zero-based and the label is one-based: index 0 gives "MADI1".
        GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(virtualDeviceFX, "MADI" + (madiIdx + 1), 140, 25), 0, 1);
        GridPaneUtilities.replaceNode(grid, new ProdigyMadiFormatCmb(virtualDeviceFX, madiIdx), 1, 1);
        AceMadiFrameTypeCmb frameTypeCmb = new AceMadiFrameTypeCmb(virtualDeviceFX, madiIdx);
        AceMadiLegacyFrameTypeCmb legacyFrameTypeCmb = new AceMadiLegacyFrameTypeCmb(virtualDeviceFX, madiIdx);

        // Both frame-type combos share one cell, and the legacy bindings below leave exactly one
        // of them visible.
        StackPane stackPane = new StackPane();
        stackPane.getChildren().setAll(frameTypeCmb, legacyFrameTypeCmb);

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceMadiFacade madiFacade = theFacade.getMadiFacade(madiIdx);
        ReadOnlyBooleanProperty legacy = madiFacade.legacyProperty();

        frameTypeCmb.visibleProperty().bind(legacy.not());
        // Binding managed as well as visible means the hidden combo takes no layout space in the
        // stack.
        frameTypeCmb.managedProperty().bind(legacy.not());

        legacyFrameTypeCmb.visibleProperty().bind(legacy);
        legacyFrameTypeCmb.managedProperty().bind(legacy);

        GridPaneUtilities.replaceNode(grid, stackPane, 2, 1);
        GridPaneUtilities.replaceNode(grid, new AceMadiOUTChannelCountCmb(virtualDeviceFX, madiIdx), 3, 1);
        getChildren().setAll(grid);

        // The pane itself is also locked to its preferred size, so it wraps the grid tightly.
        setPrefSize(Region.USE_COMPUTED_SIZE, Region.USE_COMPUTED_SIZE);
        setMinSize(Region.USE_PREF_SIZE, Region.USE_PREF_SIZE);
        setMaxSize(Region.USE_PREF_SIZE, Region.USE_PREF_SIZE);
    }

    public IntegerProperty indexProperty() {
        return index;
    }

    public int getIndex() {
        return index.get();
    }

    /**
     * Setting a different value rebuilds or hides the pane through the property's invalidated
     * hook.
     */
    public void setIndex(int index) {
        this.index.set(index);
    }
}
