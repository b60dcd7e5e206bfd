/*
 * Builds a patch grid with input channels as rows and output channels as columns, plus a bar per
 * side with one toggle button per channel type that filters which types the grid shows. setInputs
 * and setOutputs walk the device's types once, making a GridElement per channel, recording where
 * each type starts and filling the maps subclasses use. A click on a type button marks its side
 * dirty and calls computeGrid, which passes the selected types' slices from getInputs or
 * getOutputs to the MultiInMultiOutGrid.
 */
package pro.alvetro.components.presentation.stagecomponent.custompatchgrid.pane;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;

import org.controlsfx.control.SegmentedButton;

import pro.alvetro.components.presentation.stagecomponent.custompatchgrid.GridElement;
import pro.alvetro.components.presentation.stagecomponent.custompatchgrid.MultiInMultiOutGrid;
import pro.alvetro.components.presentation.stagecomponent.custompatchgrid.factory.GridCircleFactory;
import pro.alvetro.components.presentation.stagecomponent.custompatchgrid.factory.StdGridCircleFactory;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

@Deprecated
public abstract class BusAssignPane extends StackPane {

    /**
     * Handed to the grid only at the end of the constructor, after initialize has already run
     * computeGrid and setListener has run.
     */
    private final GridCircleFactory gridCircleFactory;

    protected VirtualDeviceFX virtualDeviceFX;
    private BorderPane borderPane;

    private SegmentedButton topButtons;
    private SegmentedButton leftButtons;
    private List<ToggleButton> inTypeToggleButtonList = new ArrayList<>();
    private List<ToggleButton> outTypeToggleButtonList = new ArrayList<>();

    protected MultiInMultiOutGrid multiInMultiOutGrid;

    private boolean outputChanged = false;
    private boolean inputChanged = false;

    /**
     * Holds every input element of every type, in type order, whether or not its type is selected;
     * getInputs copies slices of it.
     */
    private ArrayList<GridElement> allInputs;
    private ArrayList<GridElement> allOutputs;
    /**
     * Keyed by the running index j given to each output GridElement, which starts at 0 and counts
     * across all output types rather than restarting per type.
     */
    protected Map<Integer, ChannelOutFX> outputToFX;
    protected Map<Integer, ChannelInFX> inputToFX;
    protected Map<ChannelOutFX, GridElement> channelOutToGE;
    protected Map<ChannelInFX, GridElement> channelInToGE;

    private Map<ToggleButton, ChannelTypeInFX> inputToggleToChannelType = new HashMap<>();
    private Map<ToggleButton, ChannelTypeOutFX> outputToggleToChannelType = new HashMap<>();
    /**
     * Index in allInputs or allOutputs of a type's first channel, used by getInputs and getOutputs
     * as the start of that type's slice.
     */
    private Map<ChannelTypeInFX, Integer> inputBaseIndex = new HashMap<>();
    private Map<ChannelTypeOutFX, Integer> outputBaseIndex = new HashMap<>();
    private final int rows;
    private final int cols;

    private Map<Long, List<Long>> notAllowedPatches = new HashMap<>();

    /**
     * setListener runs after initialize, so it sees the grid and all maps filled; both run from
     * this constructor, before a subclass's own field initializers.
     */
    public BusAssignPane(VirtualDeviceFX virtualDeviceFX, int rows, int cols) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.rows = rows;
        this.cols = cols;

        initialize();

        setListener();

        gridCircleFactory = new StdGridCircleFactory();
        multiInMultiOutGrid.setGridCircleFactory(gridCircleFactory);

    }

    protected abstract void fill();

    protected void initialize() {

        inputToFX = new HashMap<>();
        outputToFX = new HashMap<>();
        channelOutToGE = new HashMap<>();
        channelInToGE = new HashMap<>();

        setInputs();
        setOutputs();

        borderPane = new BorderPane();

        // The grid starts with every element, and the computeGrid below narrows it to the selected
        // types.
        multiInMultiOutGrid = new MultiInMultiOutGrid(allInputs, allOutputs, rows, cols, -1);

        // The first type on each side starts selected; a device with no input type or no output
        // type makes get(0) throw IndexOutOfBoundsException.
        inTypeToggleButtonList.get(0).setSelected(true);
        outTypeToggleButtonList.get(0).setSelected(true);

        inputChanged = true;
        outputChanged = true;
        computeGrid();
        topButtons = new SegmentedButton(FXCollections.observableArrayList(outTypeToggleButtonList));
        // A null toggle group lets the SegmentedButton keep several types selected at once instead
        // of one.
        topButtons.setToggleGroup(null);
        leftButtons = new SegmentedButton(FXCollections.observableArrayList(inTypeToggleButtonList));
        leftButtons.setToggleGroup(null);
        // Rotating by -90 turns the input bar so it runs bottom to top along the grid's left edge.
        leftButtons.setRotate(-90);

        // Wrapping in a Group makes layout use the rotated bounds, so the left slot is sized to
        // the bar's height, not its width.
        javafx.scene.Group groupIn = new Group(leftButtons);
        StackPane stackPaneIn = new StackPane(groupIn);
        stackPaneIn.setPadding(new Insets(5));

        javafx.scene.Group groupOut = new Group(topButtons);
        StackPane stackPaneOut = new StackPane(groupOut);
        stackPaneOut.setPadding(new Insets(5));

        borderPane.setLeft(stackPaneIn);
        borderPane.setTop(stackPaneOut);
        borderPane.setCenter(multiInMultiOutGrid);

        setAlignment(Pos.CENTER);
        setAlignment(borderPane, Pos.CENTER);
        setAlignment(stackPaneIn, Pos.CENTER_RIGHT);
        setAlignment(stackPaneOut, Pos.BOTTOM_CENTER);


        getChildren().add(borderPane);
        // A max width of Double.NEGATIVE_INFINITY is Region.USE_PREF_SIZE; with a preferred width
        // of 0 the StackPane does not stretch the border pane, which stays centered at its minimum
        // width.
        borderPane.setPrefWidth(0);
        borderPane.setMaxWidth(Double.NEGATIVE_INFINITY);
    }

    protected abstract void setListener();

    /**
     * For each selected type, in button order, copies its channels from allInputs starting at its
     * base index. Example: types A with 3 channels and B with 2 give base indices 0 and 3, so with
     * only B selected the result is allInputs[3] and allInputs[4]. Counts come from the live
     * channel lists, so they must still match those seen by setInputs.
     */
    private ArrayList<GridElement> getInputs() {
        ArrayList<GridElement> inputs = new ArrayList<>();
        for (int i = 0; i < inTypeToggleButtonList.size(); i++) {
            ToggleButton toggleButton = inTypeToggleButtonList.get(i);
            ChannelTypeInFX channelTypeInFX = inputToggleToChannelType.get(toggleButton);
            int offset = inputBaseIndex.get(channelTypeInFX);
            if (toggleButton.isSelected()) {
                for (int k = 0; k < channelTypeInFX.getChannelInList().size(); k++) {
                    inputs.add(allInputs.get(offset + k));
                }
            }
        }
        return inputs;
    }

    /**
     * Called once from initialize; j gives each input element an id unique across all types, which
     * is also its index in allInputs and its key in inputToFX.
     */
    private void setInputs() {

        allInputs = new ArrayList<>();

        int j = 0;
        for (ChannelTypeInFX channelTypeInFX : virtualDeviceFX.getChannelTypeInList()) {
            ToggleButton newToggleButton = new ToggleButton(channelTypeInFX.getName());
            newToggleButton.setMinWidth(50);
            // Plain click selects only this type, shift-click toggles it; at least one type stays selected
            newToggleButton.setOnMouseClicked(
                    event -> {
                        // If no input type is selected when the handler runs, this button flips
                        // back so a selection remains.
                        if (!atLeastOneInputSelected()) {
                            newToggleButton.setSelected(!newToggleButton.isSelected());
                        }
                        if (!event.isShiftDown()) {
                            for (ToggleButton other : inTypeToggleButtonList) {
                                if (!other.equals(newToggleButton)) other.setSelected(false);
                            }
                            // Clearing the others may leave none selected; flipping this button
                            // then makes it the one selected type.
                            if (!atLeastOneInputSelected()) {
                                newToggleButton.setSelected(!newToggleButton.isSelected());
                            }
                        } else {
                            // Shift-click flips only this button and leaves the other types as
                            // they are.
                            if (newToggleButton.isSelected()) {
                                newToggleButton.setSelected(false);
                            } else {
                                newToggleButton.setSelected(true);
                            }
                        }
                        // Marks only the input axis dirty, so computeGrid rebuilds the rows and
                        // leaves the columns alone.
                        inputChanged = true;
                        computeGrid();
                    }
            );
            newToggleButton.setFocusTraversable(false);
            // A ToggleGroup of its own per button keeps selecting one type from clearing another.
            newToggleButton.setToggleGroup(new ToggleGroup());
            inTypeToggleButtonList.add(newToggleButton);
            inputToggleToChannelType.put(newToggleButton, channelTypeInFX);
            // Recorded before this type's channels are appended, so it equals the index of its
            // first channel.
            inputBaseIndex.put(channelTypeInFX, allInputs.size());
            for (ChannelInFX channelInFX : channelTypeInFX.getChannelInList()) {
                GridElement gridElement = new GridElement(j);
                gridElement.nameProperty().bind(channelInFX.labelProperty());
                allInputs.add(gridElement);

                inputToFX.put(j, channelInFX);
                channelInToGE.put(channelInFX, gridElement);
                j++;
            }
        }
        modInput(inTypeToggleButtonList);
    }

    // Template
    protected void modInput(List<ToggleButton> allInputs) {

    }

    private ArrayList<GridElement> getOutputs() {
        ArrayList<GridElement> outputs = new ArrayList<>();
        for (int i = 0; i < outTypeToggleButtonList.size(); i++) {
            ToggleButton toggleButton = outTypeToggleButtonList.get(i);
            ChannelTypeOutFX channelTypeOutFX = outputToggleToChannelType.get(toggleButton);
            int offset = outputBaseIndex.get(channelTypeOutFX);
            if (toggleButton.isSelected()) {
                for (int k = 0; k < channelTypeOutFX.getChannelOutList().size(); k++) {
                    outputs.add(allOutputs.get(offset + k));
                }
            }
        }


        return outputs;
    }

    /**
     * Mirrors setInputs for output channel types, building allOutputs, outputToFX and
     * channelOutToGE with their own index j starting at 0.
     */
    private void setOutputs() {

        allOutputs = new ArrayList<>();
        notAllowedPatches.clear();
        int j = 0;
        for (ChannelTypeOutFX channelTypeOutFX : virtualDeviceFX.getChannelTypeOutList()) {
            ToggleButton newToggleButton = new ToggleButton(channelTypeOutFX.getName());
            newToggleButton.setMinWidth(50);
            // Same selection rules as the input buttons, but on the output bar; it sets
            // outputChanged so only the columns are rebuilt.
            newToggleButton.setOnMouseClicked(
                    event -> {

                        if (!atLeastOneOutputSelected()) {
                            newToggleButton.setSelected(!newToggleButton.isSelected());
                        }


                        if (!event.isShiftDown()) {
                            for (ToggleButton other : outTypeToggleButtonList) {
                                if (!other.equals(newToggleButton)) other.setSelected(false);
                            }
                            if (!atLeastOneOutputSelected()) {
                                newToggleButton.setSelected(!newToggleButton.isSelected());
                            }
                        } else {
                            if (newToggleButton.isSelected()) {
                                newToggleButton.setSelected(false);
                            } else {
                                newToggleButton.setSelected(true);
                            }
                        }
                        outputChanged = true;
                        computeGrid();
                    }
            );
            newToggleButton.setFocusTraversable(false);
            newToggleButton.setToggleGroup(new ToggleGroup());
            outTypeToggleButtonList.add(newToggleButton);
            outputToggleToChannelType.put(newToggleButton, channelTypeOutFX);
            outputBaseIndex.put(channelTypeOutFX, allOutputs.size());
            for (ChannelOutFX channelOutFX : channelTypeOutFX.getChannelOutList()) {
                GridElement gridElement = new GridElement(j);
                gridElement.nameProperty().bind((ObservableValue<? extends String>) channelOutFX.labelProperty());
                allOutputs.add(gridElement);

                outputToFX.put(j, channelOutFX);
                channelOutToGE.put(channelOutFX, gridElement);
                j++;
            }
        }
        modOutput(outTypeToggleButtonList);
    }

    // Template
    protected void modOutput(List<ToggleButton> allOutputs) {

    }

    /**
     * Used by the click handlers to keep at least one type per side selected.
     */
    private boolean atLeastOneInputSelected() {
        for (ToggleButton toggleButton : inTypeToggleButtonList) {
            if (toggleButton.isSelected()) return true;
        }
        return false;
    }

    private boolean atLeastOneOutputSelected() {
        for (ToggleButton toggleButton : outTypeToggleButtonList) {
            if (toggleButton.isSelected()) return true;
        }
        return false;
    }

    /**
     * Outputs become columns and inputs rows; each dirty flag is cleared once its axis is rebuilt,
     * so a click on one bar does not rebuild the other.
     */
    private void computeGrid() {
        if (outputChanged) {
            multiInMultiOutGrid.setCols(getOutputs());
            outputChanged = false;
        }
        if (inputChanged) {
            multiInMultiOutGrid.setRows(getInputs());
            inputChanged = false;
        }
        borderPane.setCenter(multiInMultiOutGrid);

    }
}
