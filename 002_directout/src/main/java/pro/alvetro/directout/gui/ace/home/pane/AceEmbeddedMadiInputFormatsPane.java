/*
 * Shows the input format controls for one embedded MADI port, chosen by an integer index property.
 * Setting the index to -1 empties the pane and removes it from layout. Any other value rebuilds a
 * two-row grid of header labels over a port name button and five controls created for that index.
 * All rebuilding happens in the property's invalidated hook, so callers only set or bind the
 * index.
 */
package pro.alvetro.directout.gui.ace.home.pane;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.geometry.HPos;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.gui.ace.controls.btn.clock.AceMadiCurrentRangeBtn;
import pro.alvetro.directout.gui.ace.controls.btn.format.input.AceMadiINChannelCountBtn;
import pro.alvetro.directout.gui.ace.controls.btn.format.input.AceMadiINFrameTypeBtn;
import pro.alvetro.directout.gui.ace.controls.cmb.clock.fastsrc.AceMadiSrcClockRangeCmb;
import pro.alvetro.directout.gui.prodigy.formats.ProdigyMadiFormatCmb;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceEmbeddedMadiInputFormatsPane extends RefsStackPane
{
    /**
     * Starts at -1. The overridden invalidated hook reacts to each change of value.
     */
    private IntegerProperty index;

    public AceEmbeddedMadiInputFormatsPane(VirtualDeviceFX virtualDeviceFX)
    {
        index = new SimpleIntegerProperty(-1)
        {
            @Override
            protected void invalidated()
            {
                super.invalidated();
                int newIdx = get();

                if (newIdx == -1)
                {
                    getChildren().clear();
                    setVisible(false);
                    setManaged(false);
                    return;
                }

                setVisible(true);
                setManaged(true);

                init(virtualDeviceFX, newIdx);
            }
        };
    }

    /**
     * getChildren().setAll at the end replaces whatever grid a previous index built, so each call
     * leaves exactly one grid.
     */
    private void init(VirtualDeviceFX virtualDeviceFX, int madiIdx)
    {
        GridPane grid = new GridPane();
        grid.setAlignment(Pos.CENTER);
        // -1.0 is USE_COMPUTED_SIZE and NEGATIVE_INFINITY is USE_PREF_SIZE, so min and max follow
        // the computed preferred size and the grid stays at its content size.
        grid.setPrefSize(-1.0, -1.0);
        grid.setMinSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
        grid.setMaxSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
        // Six fixed columns, one per header label, with min, preferred and maximum equal and no
        // growth. Total width is 150 + 4 × 130 + 142.5 = 812.5.
        grid.getColumnConstraints().addAll(
                new ColumnConstraints(150.0, 150.0, 150.0, Priority.NEVER, HPos.CENTER, true),
                new ColumnConstraints(130.0, 130.0, 130.0, Priority.NEVER, HPos.CENTER, true),
                new ColumnConstraints(130.0, 130.0, 130.0, Priority.NEVER, HPos.CENTER, true),
                new ColumnConstraints(130.0, 130.0, 130.0, Priority.NEVER, HPos.CENTER, true),
                new ColumnConstraints(130.0, 130.0, 130.0, Priority.NEVER, HPos.CENTER, true),
                new ColumnConstraints(142.5, 142.5, 142.5, Priority.NEVER, HPos.CENTER, true)
        );

        GridPaneUtilities.replaceNode(grid, new StackPane(new Label("Input")), 0, 0);
        GridPaneUtilities.replaceNode(grid, new StackPane(new Label("Mode")), 1, 0);
        GridPaneUtilities.replaceNode(grid, new StackPane(new Label("Frame Format")), 2, 0);
        GridPaneUtilities.replaceNode(grid, new StackPane(new Label("Channel Count")), 3, 0);
        GridPaneUtilities.replaceNode(grid, new StackPane(new Label("Settings")), 4, 0);
        GridPaneUtilities.replaceNode(grid, new StackPane(new Label("Status")), 5, 0);

        // The label is one-based, so index 0 shows MADI1.
        GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(virtualDeviceFX, "MADI" + (madiIdx + 1), 140.0, 25.0), 0, 1);
        GridPaneUtilities.replaceNode(grid, new ProdigyMadiFormatCmb(virtualDeviceFX, madiIdx), 1, 1);
        GridPaneUtilities.replaceNode(grid, new AceMadiINFrameTypeBtn(virtualDeviceFX, madiIdx), 2, 1);
        GridPaneUtilities.replaceNode(grid, new AceMadiINChannelCountBtn(virtualDeviceFX, madiIdx), 3, 1);
        GridPaneUtilities.replaceNode(grid, new AceMadiSrcClockRangeCmb(virtualDeviceFX, madiIdx), 4, 1);
        GridPaneUtilities.replaceNode(grid, new AceMadiCurrentRangeBtn(virtualDeviceFX, madiIdx), 5, 1);

        getChildren().setAll(grid);

        // The same sizing rule applies to the pane itself, keeping it at the grid's preferred
        // size.
        setPrefSize(-1.0, -1.0);
        setMinSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
        setMaxSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
    }

    /**
     * Exposed so callers can bind the index. Each change then drives the show, hide or rebuild
     * above.
     */
    public IntegerProperty indexProperty()
    {
        return index;
    }

    public int getIndex()
    {
        return index.get();
    }

    public void setIndex(int index)
    {
        this.index.set(index);
    }
}
