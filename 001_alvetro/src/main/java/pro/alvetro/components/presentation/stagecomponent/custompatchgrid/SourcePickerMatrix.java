/*
 * A source-picker view: eight source rows against up to 40 destination columns, shown in a
 * StdPatchGrid under a segmented bar of three toggle buttons. The columns come in three groups: 8
 * pre-EQ, 8 post-EQ and 24 cascade inputs. initialize builds the full input and output lists, the
 * buttons and the grid, then selects pre-EQ and calls computeGrid. Each button click adjusts the
 * selection and sets outputChanged, and computeGrid rebuilds the columns from the selected groups
 * through getOutputs. It rebuilds the rows only when inputChanged is set, and it clears each flag
 * after use.
 */
package pro.alvetro.components.presentation.stagecomponent.custompatchgrid;

import java.util.ArrayList;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;

import org.controlsfx.control.SegmentedButton;

/**
 * <p>
 * Class which manages the matrix in the source picker window in the alvetro console
 * </p>
 */
public class SourcePickerMatrix extends StackPane {

    /**
     * All typed of assignable ports
     */
    private static final int
            IN_PRE_EQ_CHANNELS = 8,
            IN_POST_EQ_CHANNELS = 8,
            CASCADE_IN_CHANNELS = 24;

    /**
     * All typed of picked ports
     */
    private static final int
            SOURCE_CHANNELS = 8;

    /**
     * Passed unchanged to the StdPatchGrid constructor.
     */
    private final int originNumber;

    private BorderPane borderPane;

    private SegmentedButton topButtons;

    private ToggleButton outTypeA, outTypeB, outTypeC;

    private StdPatchGrid stdPatchGrid;

    /**
     * Dirty flags that computeGrid reads and then clears, so only a changed axis is rebuilt.
     */
    private boolean outputChanged = false, inputChanged = false;

    /**
     * Full lists built once: input ids 0–7 and output ids 0–39.
     */
    private ArrayList<GridElement> allInputs, allOutputs;


    public SourcePickerMatrix(int originNumber) {

        super();

        this.originNumber = originNumber;

        initialize();

    }

    private void initialize() {

        // Must run before the grid is constructed, because the grid receives these lists.
        setInputs();
        setOutputs();

        this.borderPane = new BorderPane();

        outTypeA = new ToggleButton("IN PRE-EQ");
        outTypeA.setOnMouseClicked(event -> {
            // If this click left no group selected, the button is switched back on, so at least
            // one group stays active.
            if(!atLeastOneOutputSelected()) outTypeA.setSelected(!outTypeA.isSelected());

            // A plain click clears the other two groups and leaves only this one; for example,
            // clicking post-EQ while pre-EQ is on leaves only post-EQ.
            if(!event.isShiftDown()) {
                outTypeB.setSelected(false);
                outTypeC.setSelected(false);
                if(!atLeastOneOutputSelected()) outTypeA.setSelected(!outTypeA.isSelected());
            } else {
                if(outTypeA.isSelected()) outTypeA.setSelected(false);
                else outTypeA.setSelected(true);
            }

            // Only the columns depend on the group buttons, so only outputChanged is set before
            // rebuilding.
            outputChanged = true;
            computeGrid();
        });
        outTypeA.setFocusTraversable(false);
        outTypeB = new ToggleButton("IN POST-EQ");
        outTypeB.setOnMouseClicked(event -> {
            // Same selection rules as the pre-EQ button, applied to post-EQ.
            if(!atLeastOneOutputSelected()) outTypeB.setSelected(!outTypeB.isSelected());

            if(!event.isShiftDown()) {
                outTypeA.setSelected(false);
                outTypeC.setSelected(false);
                if(!atLeastOneOutputSelected()) outTypeB.setSelected(!outTypeB.isSelected());
            } else {
                if(outTypeB.isSelected()) outTypeB.setSelected(false);
                else outTypeB.setSelected(true);
            }

            outputChanged = true;
            computeGrid();
        });
        outTypeB.setFocusTraversable(false);
        outTypeC = new ToggleButton("CASCADE IN");
        outTypeC.setOnMouseClicked(event -> {
            // Same selection rules as the pre-EQ button, applied to cascade.
            if(!atLeastOneOutputSelected()) outTypeC.setSelected(!outTypeC.isSelected());

            if(!event.isShiftDown()) {
                outTypeA.setSelected(false);
                outTypeB.setSelected(false);
                if(!atLeastOneOutputSelected()) outTypeC.setSelected(!outTypeC.isSelected());
            } else {
                if(outTypeC.isSelected()) outTypeC.setSelected(false);
                else outTypeC.setSelected(true);
            }

            outputChanged = true;
            computeGrid();
        });
        outTypeC.setFocusTraversable(false);

        // Built with the full lists; computeGrid then narrows the columns to the selected groups.
        stdPatchGrid = new StdPatchGrid(allInputs, allOutputs, 8, 48, originNumber);

        // Starts with pre-EQ only, and both flags set so the first computeGrid fills both rows and
        // columns.
        outTypeA.setSelected(true);
        inputChanged = true;
        outputChanged = true;
        computeGrid();


        topButtons = new SegmentedButton(outTypeA, outTypeB, outTypeC);
        // With no toggle group, the buttons toggle independently, and the click handlers enforce
        // the selection rules.
        topButtons.setToggleGroup(null);

        Group groupOut = new Group(topButtons);

        StackPane stackPaneOut = new StackPane(groupOut);
        stackPaneOut.setPadding(new Insets(5));

        borderPane.setTop(stackPaneOut);
        borderPane.setCenter(stdPatchGrid);

        setAlignment(Pos.CENTER);
        setAlignment(borderPane, Pos.CENTER);
        setAlignment(stackPaneOut, Pos.CENTER);
        getChildren().add(borderPane);

        borderPane.setMaxWidth(1080);
    }

    private ArrayList<GridElement> getInputs() {
        return allInputs;
    }


    private void setInputs() {

        allInputs = new ArrayList<>();

        // Ids 0–7, labelled "Source #1" to "Source #8".
        for(int i = 1, j = 0; i <= SOURCE_CHANNELS; i++) allInputs.add(new GridElement(j++, "Source #" + i));

    }

    /**
     * Walks allOutputs in the order setOutputs built it, with j indexing across all 40 entries:
     * 0–7 pre-EQ, 8–15 post-EQ, 16–39 cascade. j advances even for unselected groups, so later
     * groups start at the right index. For example, with only post-EQ selected the result is
     * entries 8 to 15.
     */
    private ArrayList<GridElement> getOutputs() {

        ArrayList<GridElement> outputs = new ArrayList<>();

        int j = 0;

        for(int i = 1; i <= IN_PRE_EQ_CHANNELS;) {

            if(outTypeA.isSelected()) outputs.add(allOutputs.get(j++));
            else j++;

            i++;

        }

        for(int i = 1; i <= IN_POST_EQ_CHANNELS;) {

            if(outTypeB.isSelected()) outputs.add(allOutputs.get(j++));
            else j++;

            i++;

        }

        for(int i = 1; i <= CASCADE_IN_CHANNELS;) {

            if(outTypeC.isSelected()) outputs.add(allOutputs.get(j++));
            else j++;

            i++;

        }

        return outputs;
    }

    private void setOutputs() {

        allOutputs = new ArrayList<>();

        int j = 0;

        // Ids run on across the groups, so an id equals the output's index in allOutputs.
        for(int i = 1; i <= IN_PRE_EQ_CHANNELS; i++) allOutputs.add(new GridElement(j++, "In Pre-EQ #" + i));

        for(int i = 1; i <= IN_POST_EQ_CHANNELS; i++) allOutputs.add(new GridElement(j++, "In Post-EQ #" + i));

        for(int i = 1; i <= CASCADE_IN_CHANNELS; i++) allOutputs.add(new GridElement(j++, "Cascade IN #" + i));

    }

    private boolean atLeastOneInputSelected() {
        return true;
    }

    private boolean atLeastOneOutputSelected() {
        return outTypeA.isSelected() || outTypeB.isSelected() || outTypeC.isSelected();
    }

    /**
     * Columns are rebuilt before rows. borderPane must already exist, which is why initialize
     * creates it before the first call.
     */
    private void computeGrid() {

        if(outputChanged) {
            stdPatchGrid.setCols(getOutputs());
            outputChanged = false;
        }

        if(inputChanged) {
            stdPatchGrid.setRows(getInputs());
            inputChanged = false;
        }

        // Sets the grid again as the border pane's center after each rebuild.
        borderPane.setCenter(stdPatchGrid);

    }

}
