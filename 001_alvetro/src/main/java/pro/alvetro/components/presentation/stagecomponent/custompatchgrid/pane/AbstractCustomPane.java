/*
 * Shows a StdPatchGrid centered in a pane, with inputs as rows and outputs as columns. The
 * constructor runs initialize, which has the subclass fill allInputs and allOutputs through
 * setInputs and setOutputs, then builds the grid from them and lays it out. put and clearGrid then
 * forward edits to the grid, which getStdPatchGrid exposes.
 */
package pro.alvetro.components.presentation.stagecomponent.custompatchgrid.pane;

import java.util.ArrayList;

import javafx.geometry.Pos;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.stagecomponent.custompatchgrid.GridElement;
import pro.alvetro.components.presentation.stagecomponent.custompatchgrid.StdPatchGrid;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class AbstractCustomPane extends StackPane {

    protected VirtualDeviceFX virtualDeviceFX;
    private BorderPane borderPane;
    private StdPatchGrid stdPatchGrid;
    private boolean outputChanged = false;
    private boolean inputChanged = false;
    protected ArrayList<GridElement> allInputs;
    protected ArrayList<GridElement> allOutputs;
    private final int rows;
    private final int cols;

    /**
     * setInputs and setOutputs run inside this constructor, before any subclass field
     * initializers, so they may rely on virtualDeviceFX, rows and cols but not on the subclass's
     * own fields.
     */
    public AbstractCustomPane(VirtualDeviceFX virtualDeviceFX, int rows, int cols) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.rows = rows;
        this.cols = cols;
        initialize();
    }

    private void initialize() {

        setInputs();
        setOutputs();
        borderPane = new BorderPane();

        stdPatchGrid = new StdPatchGrid(allInputs, allOutputs, rows, cols, -1);

        // Both flags are set so this first computeGrid loads every output as a column and every
        // input as a row.
        inputChanged = true;
        outputChanged = true;
        computeGrid();

        borderPane.setCenter(stdPatchGrid);

        setAlignment(Pos.CENTER);
        setAlignment(borderPane, Pos.CENTER);

        getChildren().add(borderPane);
        borderPane.setPrefWidth(0);
        borderPane.setMaxWidth(Double.NEGATIVE_INFINITY);
    }


    protected abstract void setInputs();
    protected abstract void setOutputs();

    private void computeGrid() {
        if (outputChanged) {
            stdPatchGrid.setCols(allOutputs);
            outputChanged = false;
        }
        if (inputChanged) {
            stdPatchGrid.setRows(allInputs);
            inputChanged = false;
        }
        borderPane.setCenter(stdPatchGrid);

    }

    public void put(int col, int row) {
        stdPatchGrid.put(col, row);
    }

    /**
     * Empties what getInOfOut() returns in place instead of rebuilding the grid.
     */
    public void clearGrid() {
        stdPatchGrid.getInOfOut().clear();
    }

    public StdPatchGrid getStdPatchGrid() {
        return stdPatchGrid;
    }
}
