/*
 * Abstract base that links an AlwaysOneSelectedPatchGrid to a list of device properties in both
 * directions. Subclasses supply the source values, the row and column elements, the cell factory,
 * the properties and the initial fill. The constructor runs these hooks in a fixed order: source
 * data, inputs and outputs, grid, properties and listeners, then fill. Rows and columns are always
 * the full lists, with no group filtering.
 */
package pro.alvetro.components.presentation.stagecomponent.custompatchgrid.pane;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.SetChangeListener;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.stagecomponent.custompatchgrid.AlwaysOneSelectedPatchGrid;
import pro.alvetro.components.presentation.stagecomponent.custompatchgrid.GridElement;
import pro.alvetro.components.presentation.stagecomponent.custompatchgrid.MyPair;
import pro.alvetro.components.presentation.stagecomponent.custompatchgrid.factory.GridCircleFactory;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

@Deprecated
public abstract class PortRoutingPane extends StackPane {

    protected VirtualDeviceFX virtualDeviceFX;
    private BorderPane borderPane;
    protected AlwaysOneSelectedPatchGrid alwaysOneSelectedPatchGrid;

    private boolean outputChanged = false, inputChanged = false;

    protected ArrayList<GridElement> allInputs, allOutputs;

    protected List<PropertyFX> properties;

    protected List<Integer> sourceData;

    private final int rows, cols;

    /**
     * The abstract hooks run from this constructor, before the subclass's field initializers and
     * constructor body, so an implementation cannot rely on state the subclass sets there.
     */
    public PortRoutingPane(VirtualDeviceFX virtualDeviceFX, int rows, int cols) {
        setPadding(new Insets(10, 5, 5,15));

        this.virtualDeviceFX = virtualDeviceFX;
        this.rows = rows;
        this.cols = cols;

        initialize();
        setListener();
        // Called after both listeners are attached, so any property or grid changes it makes pass
        // through them.
        fill();
    }

    private void initialize() {
        // Created empty and filled by the subclass before the listeners, which translate between
        // values and indices with it.
        sourceData = new ArrayList<>();
        initSourceData();

        setInputs();
        setOutputs();
        borderPane = new BorderPane();
        alwaysOneSelectedPatchGrid = new AlwaysOneSelectedPatchGrid(allInputs, allOutputs, rows, cols, -1);
        alwaysOneSelectedPatchGrid.setGridCircleFactory(getGridCircleFactory());

        inputChanged = true;
        outputChanged = true;
        computeGrid();

        borderPane.setCenter(alwaysOneSelectedPatchGrid);

        setAlignment(Pos.CENTER);
        setAlignment(borderPane, Pos.CENTER);

        getChildren().add(borderPane);
        borderPane.setMaxWidth(1080);
    }

    protected abstract GridCircleFactory getGridCircleFactory();

    protected abstract void initSourceData();

    protected void setListener() {
        initProperties();

        // Keep the grid and the device properties in sync in both directions.
        for (int pos = 0; pos < properties.size(); pos++) {
            int p = pos;
            // A new property value is looked up in sourceData, and its index becomes the input for
            // output p. Example: with sourceData [10, 20, 30], property 2 set to 30 calls put(2,
            // 2). A value absent from sourceData gives indexOf's -1.
            properties.get(pos).valueProperty().addListener((observable, oldValue, newValue) -> {
                Integer val = (Integer) newValue;
                Integer input = sourceData.indexOf(val);
                alwaysOneSelectedPatchGrid.put(p, input);
            });
        }

        // Reverse direction: the key of an added pair indexes properties and its value indexes
        // sourceData, so the pair (1, 0) writes sourceData[0] into property 1. Removals are
        // ignored.
        alwaysOneSelectedPatchGrid.getInOfOut().addListener((SetChangeListener<MyPair<Integer, Integer>>) change -> {
            if (change.wasAdded()) {
                int key = change.getElementAdded().getKey();
                PropertyFX propertyFX = properties.get(key);
                int valueAdded = change.getElementAdded().getValue();
                if (propertyFX.getValue() != sourceData.get(valueAdded)) {
                    propertyFX.setValue(sourceData.get(valueAdded));
                }
            }
        });
    }

    protected abstract void initProperties();

    protected abstract void fill();

    private ArrayList<GridElement> getInputs() {
        return allInputs;
    }

    protected abstract void setInputs();

    private ArrayList<GridElement> getOutputs() {
        return allOutputs;
    }

    protected abstract void setOutputs();

    /**
     * Always passes the full lists, since getInputs and getOutputs return them unchanged.
     */
    private void computeGrid() {
        if (outputChanged) {
            alwaysOneSelectedPatchGrid.setCols(getOutputs());
            outputChanged = false;
        }
        if (inputChanged) {
            alwaysOneSelectedPatchGrid.setRows(getInputs());
            inputChanged = false;
        }
        borderPane.setCenter(alwaysOneSelectedPatchGrid);
    }
}
