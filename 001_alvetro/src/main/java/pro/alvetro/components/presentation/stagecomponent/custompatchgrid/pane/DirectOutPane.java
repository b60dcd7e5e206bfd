/*
 * Shows a device's direct-out patching as a grid with inputs as rows and outputs as columns, plus
 * toggle bars on the top and left that choose which output and input channel types are visible.
 * Each input and output channel gets a GridElement whose id is its position in allInputs or
 * allOutputs. Four maps translate between those ids, the GridElements and the FX channel objects.
 * Two listeners keep the device's patch map and the grid's set of (output id, input id) pairs in
 * step, in both directions. Construction order matters: elements and toggles are built before the
 * grid, the grid before its listeners, and existing patches are copied in last.
 */
package pro.alvetro.components.presentation.stagecomponent.custompatchgrid.pane;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.collections.FXCollections;
import javafx.collections.MapChangeListener;
import javafx.collections.ObservableMap;
import javafx.collections.SetChangeListener;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;

import org.controlsfx.control.SegmentedButton;

import pro.alvetro.components.presentation.stagecomponent.custompatchgrid.GridElement;
import pro.alvetro.components.presentation.stagecomponent.custompatchgrid.MyPair;
import pro.alvetro.components.presentation.stagecomponent.custompatchgrid.StdPatchGrid;
import pro.alvetro.components.presentation.stagecomponent.custompatchgrid.factory.GridCircleFactory;
import pro.alvetro.components.presentation.stagecomponent.custompatchgrid.factory.StdGridCircleFactory;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Patch panel can be changed dynamically
 *
 */
public class DirectOutPane extends StackPane {

    /**
     * Source of the channel types, channels and direct-out patches; protected so subclasses can
     * reach it.
     */
    protected VirtualDeviceFX virtualDeviceFX;

    private final GridCircleFactory gridCircleFactory;
    private BorderPane borderPane;
    private SegmentedButton topButtons;
    private SegmentedButton leftButtons;
    /**
     * One toggle per input channel type, in device order until initialize reverses the list for
     * the rotated left bar.
     */
    private List<ToggleButton> inTypeToggleButtonList = new ArrayList<>();
    private List<ToggleButton> outTypeToggleButtonList = new ArrayList<>();
    private StdPatchGrid stdPatchGrid;
    private boolean outputChanged = false; //If at least one output is changed, equal true. - field
    private boolean inputChanged = false; //If at least one input is changed, equal true. - field
    private ArrayList<GridElement> allInputs;
    private ArrayList<GridElement> allOutputs;
    /**
     * Keyed by GridElement id. Input and output ids are numbered separately, each starting at 0,
     * so the same number can name one input and one output.
     */
    private Map<Integer, ChannelOutFX> outputToFX;
    private Map<Integer, ChannelInFX> inputToFX;
    /**
     * Reverse lookups that turn device patches into grid ids, used by fill and the patch-map
     * listener.
     */
    private Map<ChannelOutFX, GridElement> channelOutToGE;
    private Map<ChannelInFX, GridElement> channelInToGE;
    private Map<ToggleButton, ChannelTypeInFX> inputToggleToChannelType = new HashMap<>();
    private Map<ToggleButton, ChannelTypeOutFX> outputToggleToChannelType = new HashMap<>();
    /**
     * Index in allInputs or allOutputs of a type's first channel; that type's channels follow
     * contiguously from there.
     */
    private Map<ChannelTypeInFX, Integer> inputBaseIndex = new HashMap<>();
    private Map<ChannelTypeOutFX, Integer> outputBaseIndex = new HashMap<>();
    /**
     * Passed unchanged to the StdPatchGrid constructor.
     */
    private final int rows;
    private final int cols;
    private Map<Long, List<Long>> notAllowedPatches = new HashMap<>();

    /**
     * Instantiates a new direct out pane.
     *
     */
    public DirectOutPane(VirtualDeviceFX virtualDeviceFX, int rows, int cols) {

        this.virtualDeviceFX = virtualDeviceFX;
        this.rows = rows;
        this.cols = cols;

        // initialize must run first because setListener attaches to the stdPatchGrid that
        // initialize creates.
        initialize(); //Initialization here
        setListener(); //Changing value of patch grid and FX objects

        gridCircleFactory = new StdGridCircleFactory();
        stdPatchGrid.setGridCircleFactory(gridCircleFactory); //Default Gridcirclefactory

        // Runs after the grid and both listeners exist, so the grid starts out showing the patches
        // the device already has.
        fill();
    }

    /**
     * Copies each existing device patch into the grid as an (output id, input id) entry. Outputs
     * mapped to null are skipped, as are outputs the grid already shows with the same input, so
     * only missing or different connections are put. Each output key and input value must be a
     * channel of this device, because the lookups in channelOutToGE and channelInToGE assume it.
     */
    private void fill() {
        ObservableMap<ChannelOutFX, ChannelInFX> patches = virtualDeviceFX.getDirectOut().getPatches();
        for ( ChannelOutFX key : patches.keySet() ) {
            Integer channelOutId = channelOutToGE.get(key).getId();
            ChannelInFX value = patches.get(key);
            if (value == null) { continue; }
            Integer channelInId = channelInToGE.get(value).getId();
            if (stdPatchGrid.get(channelOutId) != null && stdPatchGrid.get(channelOutId).equals(channelInId)) { continue; }
            stdPatchGrid.put(channelOutId, channelInId);
        }
    }

    private void initialize() {
        inputToFX = new HashMap<>();
        outputToFX = new HashMap<>();
        channelOutToGE = new HashMap<>();
        channelInToGE = new HashMap<>();

        // These fill allInputs and allOutputs, which the StdPatchGrid constructor on the next
        // lines needs.
        setInputs();
        setOutputs();

        borderPane = new BorderPane();
        stdPatchGrid = new StdPatchGrid(allInputs, allOutputs, rows, cols, -1);

        // get(0) requires at least one input type and one output type, otherwise it throws. The
        // first of each starts selected, and setting both flags makes computeGrid fill both rows
        // and columns.
        inTypeToggleButtonList.get(0).setSelected(true);
        outTypeToggleButtonList.get(0).setSelected(true);
        inputChanged = true;
        outputChanged = true;
        computeGrid();

        topButtons = new SegmentedButton(FXCollections.observableArrayList(outTypeToggleButtonList));
        // With no shared toggle group, more than one type can be selected at once.
        topButtons.setToggleGroup(null);
        // Rotating the bar by -90 degrees turns its left-to-right order into bottom-to-top.
        // Reversing the list first puts the device's first input type at the top, matching the row
        // order that getInputs builds.
        Collections.reverse(inTypeToggleButtonList);
        leftButtons = new SegmentedButton(FXCollections.observableArrayList(inTypeToggleButtonList));
        leftButtons.setToggleGroup(null);
        leftButtons.setRotate(-90f);

        // A Group's bounds include its child's rotation, so the padded StackPane is sized to the
        // rotated bar rather than the unrotated one.
        Group groupIn = new Group(leftButtons);
        StackPane stackPaneIn = new StackPane(groupIn);
        stackPaneIn.setPadding(new Insets(5,5,5,5));

        Group groupOut = new Group(topButtons);
        StackPane stackPaneOut = new StackPane(groupOut);
        stackPaneOut.setPadding(new Insets(5,5,5,5));

        borderPane.setLeft(stackPaneIn);
        borderPane.setTop(stackPaneOut);
        borderPane.setCenter(stdPatchGrid);

        this.setAlignment(Pos.CENTER);
        this.setAlignment(borderPane, Pos.CENTER);
        this.setAlignment(stackPaneIn, Pos.CENTER_RIGHT);
        this.setAlignment(stackPaneOut, Pos.BOTTOM_CENTER);

        getChildren().add(borderPane);

        // Double.NEGATIVE_INFINITY is Region.USE_PREF_SIZE, so the max width is tied to the
        // preferred width and the BorderPane is not stretched across this StackPane.
        borderPane.setPrefWidth(0);
        borderPane.setMaxWidth(Double.NEGATIVE_INFINITY);

    }

    /**
     * Sets listeners that keep the device's direct out patches and the patch grid in sync
     */
    private void setListener() {
        // Direct out patches listener, to change connections graphically
        ObservableMap<ChannelOutFX, ChannelInFX> patches = virtualDeviceFX.getDirectOut().getPatches();
        patches.addListener((MapChangeListener<? super ChannelOutFX, ? super ChannelInFX>) change -> {
            // A replaced value reports both a removal and an addition in one change, so the old
            // pair is removed before the new one is put.
            if (change.wasRemoved()) {
                Integer channelOutId = channelOutToGE.get(change.getKey()).getId();
                Integer channelInId = channelInToGE.get(change.getValueRemoved()).getId();
                // The pair is removed only when the grid holds some input for this output.
                if (stdPatchGrid.get(channelOutId) != null) {
                    stdPatchGrid.getInOfOut().remove(new MyPair<>(channelOutId, channelInId));
                }
            }
            if (change.wasAdded()) {
                Integer channelOutId = channelOutToGE.get(change.getKey()).getId();
                Integer channelInId = channelInToGE.get(change.getValueAdded()).getId();
                // Skips the put when the grid already maps this output to the same input.
                if (stdPatchGrid.get(channelOutId) == null || !stdPatchGrid.get(channelOutId).equals(channelInId)) // Maybe not necessary duplication of work
                    stdPatchGrid.put(channelOutId, channelInId);
            }
        });

        // Patch grid listener, if user changes connection on GUI
        stdPatchGrid.getInOfOut().addListener((SetChangeListener<? super MyPair<Integer, Integer>>) change -> {
            // The pair's key is the output id; removing any pair clears that output's direct out
            // on the device.
            if (change.wasRemoved()) {
                // get output by its grid id
                ChannelOutFX channelOutFX = outputToFX.get(change.getElementRemoved().getKey());

                // remove connection in fX controller
                virtualDeviceFX.removeDirectOut(channelOutFX);
            }
            if (change.wasAdded()) {
                // get input and output by their grid ids
                ChannelOutFX channelOutFX = outputToFX.get(change.getElementAdded().getKey());
                // The pair's value is the input id, looked up in inputToFX.
                ChannelInFX channelInFX = inputToFX.get(change.getElementAdded().getValue());

                // add connection in fX controller
                virtualDeviceFX.setDirectOut(channelInFX, channelOutFX);
            }
        });

        // The device's direct out is told to update only when the flag turns true, not when it is
        // reset.
        stdPatchGrid.updateFinishedProperty().addListener((observable, oldValue, newValue) -> {if ((Boolean) newValue) virtualDeviceFX.getDirectOut().update();});
    }

    /**
     * Collects the input elements of every selected type for the grid's rows. Walking the reversed
     * toggle list from the end yields device type order. For example, with type A of 4 channels at
     * base 0 and type B of 2 at base 4, selecting only B returns the elements with ids 4 and 5.
     */
    private ArrayList<GridElement> getInputs() {
        ArrayList<GridElement> inputs = new ArrayList<>();

        for (int i = inTypeToggleButtonList.size() - 1; i >= 0; i--) {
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
     * Set input.
     * Go through ChannelTypeInFX and add all toggleButtons to inTypeToggleButtonList.
     * Go through every ChannelInList by every inTypeToggleButton and add every InputElement to allInputs
     */
    private void setInputs() {
        allInputs = new ArrayList<>();
        // Running id across all input types. It equals the element's index in allInputs, which the
        // base-index offsets rely on.
        int j = 0;
        for (ChannelTypeInFX channelTypeInFX : virtualDeviceFX.getChannelTypeInList()) {
            ToggleButton newToggleButton = new ToggleButton(channelTypeInFX.getName());
            newToggleButton.setMinWidth(50);
            newToggleButton.setOnMouseClicked(event -> {
                // If no input type is selected at this point, the clicked button is flipped so the
                // grid never loses all its rows.
                if (!atLeastOneInputSelected()) {
                    newToggleButton.setSelected(!newToggleButton.isSelected());
                }
                // Without shift, every other type is cleared. If that leaves nothing selected, the
                // clicked button is flipped again so that one type stays visible.
                if (!event.isShiftDown()) {
                    for (ToggleButton other : inTypeToggleButtonList) {
                        if (!other.equals(newToggleButton)) {
                            other.setSelected(false);
                        }
                    }
                    if (!atLeastOneInputSelected()) {
                        newToggleButton.setSelected(!newToggleButton.isSelected());
                    }
                } else {
                    // With shift, the clicked button's selection is flipped and the other types
                    // are left as they are.
                    if (newToggleButton.isSelected()) {
                        newToggleButton.setSelected(false);
                    } else {
                        newToggleButton.setSelected(true);
                    }
                }
                inputChanged = true;
                computeGrid();
            });
            newToggleButton.setFocusTraversable(false);
            newToggleButton.setToggleGroup(new ToggleGroup());
            inTypeToggleButtonList.add(newToggleButton);
            inputToggleToChannelType.put(newToggleButton, channelTypeInFX);
            // Records the base before this type's channels are appended, so it points at the
            // type's first element.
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

        //new options for input - usage in derived classes
        modInput(inTypeToggleButtonList);

    }

    /**
     * Hook called at the end of setInputs with the toggles still in device order, before the left
     * bar is built and before the list is reversed. The default does nothing.
     */
    protected void modInput(List<ToggleButton> allInputs) {}

    /**
     * Collects the output elements of every selected type for the grid's columns, walking the
     * toggles in device order and using outputBaseIndex offsets in the same way as getInputs.
     */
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

    private void setOutputs() {
        // Mirrors setInputs for output types. Ids restart at 0 here and match each element's index
        // in allOutputs.
        allOutputs = new ArrayList<>();
        notAllowedPatches.clear();
        int j = 0;
        for ( ChannelTypeOutFX channelTypeOutFX : virtualDeviceFX.getChannelTypeOutList() ) {
            ToggleButton newToggleButton = new ToggleButton(channelTypeOutFX.getName());
            newToggleButton.setMinWidth(50);
            // Same selection rules as the input handler: at least one type stays selected, a plain
            // click leaves only the clicked type, and shift flips the clicked type alone.
            newToggleButton.setOnMouseClicked(event -> {
                if (!atLeastOneOutputSelected()) {
                    newToggleButton.setSelected(!newToggleButton.isSelected());
                }
                if (!event.isShiftDown()) {
                    for (ToggleButton other : outTypeToggleButtonList) {
                        if (!other.equals(newToggleButton)) {
                            other.setSelected(false);
                        }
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
            });
            newToggleButton.setFocusTraversable(false);
            newToggleButton.setToggleGroup(new ToggleGroup());
            outTypeToggleButtonList.add(newToggleButton);
            outputToggleToChannelType.put(newToggleButton, channelTypeOutFX);
            outputBaseIndex.put(channelTypeOutFX, allOutputs.size());

            for ( ChannelOutFX channelOutFX : channelTypeOutFX.getChannelOutList() ) {
                GridElement gridElement = new GridElement(j);
                gridElement.nameProperty().bind(channelOutFX.labelProperty());
                allOutputs.add(gridElement);
                outputToFX.put(j, channelOutFX);
                channelOutToGE.put(channelOutFX, gridElement);
                j++;
            }
        }

        //new options for output - usage in derived classes
        modOutput(outTypeToggleButtonList);
    }

    /**
     * Hook called at the end of setOutputs with the output toggles, before the top bar is built.
     * The default does nothing.
     */
    protected void modOutput(List<ToggleButton> allOutputs) {}

    /**
     * Checks if any input device is selected.
     */
    private boolean atLeastOneInputSelected() {
        // Scans every toggle with no early exit; returns false for an empty list.
        boolean boo = false;
        for (ToggleButton toggleButton : inTypeToggleButtonList) {
            if (toggleButton.isSelected()) {
                boo = true;
            }
        }
        return boo;
    }

    /**
     * Checks if any output device is selected.
     */
    private boolean atLeastOneOutputSelected() {
        boolean boo = false;
        for (ToggleButton toggleButton : outTypeToggleButtonList) {
            if (toggleButton.isSelected()) {
                boo = true;
            }
        }
        return boo;
    }


    /**
     * Updates the grid's columns and rows for the changed selections.
     * Set center of borderPane = grid
     */
    private void computeGrid() {
        // Only the axis whose flag is set is rebuilt, and its flag is reset. Selecting on the top
        // bar therefore recomputes only the columns.
        if (outputChanged) {
            stdPatchGrid.setCols(getOutputs());

            outputChanged = false;
        }
        if (inputChanged) {
            stdPatchGrid.setRows(getInputs());

            inputChanged = false;
        }
        // Sets the grid again as the BorderPane's centre after its rows and columns change.
        borderPane.setCenter(stdPatchGrid);
    }
}
