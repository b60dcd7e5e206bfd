/*
 * Builds a patch grid whose rows are input channels and whose columns are output channels. Five
 * input-group buttons sit in a vertical bar on the left and six output-group buttons in a bar
 * along the top. The full row and column lists are built once, in fixed block order, and
 * getInputs/getOutputs copy out only the blocks whose buttons are selected. Each click adjusts the
 * selection, raises the matching dirty flag and calls computeGrid, which pushes only the changed
 * side to the StdPatchGrid.
 */
package pro.alvetro.components.presentation.stagecomponent.custompatchgrid.pane;

import java.util.ArrayList;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;

import org.controlsfx.control.SegmentedButton;

import pro.alvetro.components.presentation.stagecomponent.custompatchgrid.GridElement;
import pro.alvetro.components.presentation.stagecomponent.custompatchgrid.StdPatchGrid;

public class OutPatchPane extends StackPane {

    /**
     * Channel count per group. Each count is both the size of its block in allInputs/allOutputs
     * and the offset getInputs/getOutputs skip when that group is off, so changing one count
     * shifts the start index of every later block in the same list.
     */
    private static final int ANALOG_CHANNELS = 16;
    private static final int AES_EBU_CHANNELS = 16;
    private static final int DANTE_CHANNELS = 64;
    private static final int MADI_1_CHANNELS = 64;
    private static final int MADI_2_CHANNELS = 64;
    private static final int SOUNDGRID_CHANNELS = 128;
    private static final int IN_PRE_EQ_CHANNELS = 8;
    private static final int IN_POST_EQ_CHANNELS = 8;
    private static final int CASCADE_IN_CHANNELS = 24;
    private static final int MATRIX_CHANNELS = 8;
    private static final int OUT_DSP_CHANNELS = 16;

    private BorderPane borderPane;
    private SegmentedButton topButtons;
    private SegmentedButton leftButtons;
    private ToggleButton inTypeA;
    private ToggleButton inTypeB;
    private ToggleButton inTypeC;
    private ToggleButton inTypeD;
    private ToggleButton inTypeE;
    private ToggleButton outTypeA;
    private ToggleButton outTypeB;
    private ToggleButton outTypeC;
    private ToggleButton outTypeD;
    private ToggleButton outTypeE;
    private ToggleButton outTypeF;
    private StdPatchGrid stdPatchGrid;

    /**
     * Dirty flags: a click raises the flag for its side, and computeGrid clears it after
     * rebuilding that side, so a row-only change never rebuilds the columns.
     */
    private boolean outputChanged = false, inputChanged = false;

    /**
     * Complete lists of every channel, built once and never filtered in place; the grid's visible
     * rows and columns are subsets copied out of these.
     */
    private ArrayList<GridElement> allInputs, allOutputs;

    public OutPatchPane() {
        initialize();
    }

    private void initialize() {
        // Both full lists must exist before StdPatchGrid is constructed further down, since it
        // takes them as arguments.
        setInputs();
        setOutputs();
        borderPane = new BorderPane();

        // A plain click selects only the clicked group, a shift-click toggles it;
        // at least one group always stays selected.
        inTypeA = new ToggleButton("IN PRE-EQ");
        inTypeA.setOnMouseClicked((event) -> {
            // If no input group is selected at this point, the clicked button's state is inverted
            // so the bar is not left empty.
            if (!atLeastOneInputSelected())
                inTypeA.setSelected(!inTypeA.isSelected());
            // Without Shift, every other input button is cleared; if that leaves nothing selected,
            // the clicked button is inverted again so it ends up as the only selection.
            if (!event.isShiftDown()) {
                inTypeB.setSelected(false);
                inTypeC.setSelected(false);
                inTypeD.setSelected(false);
                inTypeE.setSelected(false);
                if (!atLeastOneInputSelected())
                    inTypeA.setSelected(!inTypeA.isSelected());
            } else {
                if (inTypeA.isSelected())
                    inTypeA.setSelected(false);
                else
                    inTypeA.setSelected(true);
            }
            // Only the input side is flagged, so computeGrid resets the rows and leaves the
            // columns as they were.
            inputChanged = true;
            computeGrid();
        });
        inTypeA.setFocusTraversable(false);
        inTypeA.setToggleGroup(new ToggleGroup());
        inTypeB = new ToggleButton("IN POST-EQ");
        // Same selection rules as the IN PRE-EQ handler, with this button as the clicked one and
        // the other four cleared on a plain click.
        inTypeB.setOnMouseClicked((event) -> {
            if (!atLeastOneInputSelected())
                inTypeB.setSelected(!inTypeB.isSelected());
            if (!event.isShiftDown()) {
                inTypeA.setSelected(false);
                inTypeC.setSelected(false);
                inTypeD.setSelected(false);
                inTypeE.setSelected(false);
                if (!atLeastOneInputSelected())
                    inTypeB.setSelected(!inTypeB.isSelected());
            } else {
                if (inTypeB.isSelected())
                    inTypeB.setSelected(false);
                else
                    inTypeB.setSelected(true);
            }
            inputChanged = true;
            computeGrid();
        });
        inTypeB.setFocusTraversable(false);
        inTypeB.setToggleGroup(new ToggleGroup());
        inTypeC = new ToggleButton("CASCADE IN");
        // Same rules again; the handlers for the input buttons differ only in which button is
        // clicked and which others are cleared.
        inTypeC.setOnMouseClicked((event) -> {
            if (!atLeastOneInputSelected())
                inTypeC.setSelected(!inTypeC.isSelected());
            if (!event.isShiftDown()) {
                inTypeA.setSelected(false);
                inTypeB.setSelected(false);
                inTypeD.setSelected(false);
                inTypeE.setSelected(false);
                if (!atLeastOneInputSelected())
                    inTypeC.setSelected(!inTypeC.isSelected());
            } else {
                if (inTypeC.isSelected())
                    inTypeC.setSelected(false);
                else
                    inTypeC.setSelected(true);
            }
            inputChanged = true;
            computeGrid();
        });
        inTypeC.setFocusTraversable(false);
        inTypeD = new ToggleButton("MATRIX");
        inTypeD.setOnMouseClicked((event) -> {
            if (!atLeastOneInputSelected())
                inTypeD.setSelected(!inTypeD.isSelected());
            if (!event.isShiftDown()) {
                inTypeA.setSelected(false);
                inTypeB.setSelected(false);
                inTypeC.setSelected(false);
                inTypeE.setSelected(false);
                if (!atLeastOneInputSelected())
                    inTypeD.setSelected(!inTypeD.isSelected());
            } else {
                if (inTypeD.isSelected())
                    inTypeD.setSelected(false);
                else
                    inTypeD.setSelected(true);
            }
            inputChanged = true;
            computeGrid();
        });
        inTypeD.setFocusTraversable(false);
        inTypeE = new ToggleButton("OUT DSP");
        inTypeE.setOnMouseClicked((event) -> {
            if (!atLeastOneInputSelected())
                inTypeE.setSelected(!inTypeE.isSelected());
            if (!event.isShiftDown()) {
                inTypeA.setSelected(false);
                inTypeB.setSelected(false);
                inTypeC.setSelected(false);
                inTypeD.setSelected(false);
                if (!atLeastOneInputSelected())
                    inTypeE.setSelected(!inTypeE.isSelected());
            } else {
                if (inTypeE.isSelected())
                    inTypeE.setSelected(false);
                else
                    inTypeE.setSelected(true);
            }
            inputChanged = true;
            computeGrid();
        });
        inTypeE.setFocusTraversable(false);
        outTypeA = new ToggleButton("ANALOG");
        // Output buttons follow the input handlers' rules, but check atLeastOneOutputSelected,
        // clear the other five output buttons and raise outputChanged, so only the columns are
        // rebuilt.
        outTypeA.setOnMouseClicked((event) -> {
            if (!atLeastOneOutputSelected())
                outTypeA.setSelected(!outTypeA.isSelected());
            if (!event.isShiftDown()) {
                outTypeB.setSelected(false);
                outTypeC.setSelected(false);
                outTypeD.setSelected(false);
                outTypeE.setSelected(false);
                outTypeF.setSelected(false);
                if (!atLeastOneOutputSelected())
                    outTypeA.setSelected(!outTypeA.isSelected());
            } else {
                if (outTypeA.isSelected())
                    outTypeA.setSelected(false);
                else
                    outTypeA.setSelected(true);
            }
            outputChanged = true;
            computeGrid();
        });
        outTypeA.setFocusTraversable(false);
        outTypeB = new ToggleButton("AES-EBU");
        outTypeB.setOnMouseClicked((event) -> {
            if (!atLeastOneOutputSelected())
                outTypeB.setSelected(!outTypeB.isSelected());
            if (!event.isShiftDown()) {
                outTypeA.setSelected(false);
                outTypeC.setSelected(false);
                outTypeD.setSelected(false);
                outTypeE.setSelected(false);
                outTypeF.setSelected(false);
                if (!atLeastOneOutputSelected())
                    outTypeB.setSelected(!outTypeB.isSelected());
            } else {
                if (outTypeB.isSelected())
                    outTypeB.setSelected(false);
                else
                    outTypeB.setSelected(true);
            }
            outputChanged = true;
            computeGrid();
        });
        outTypeB.setFocusTraversable(false);
        outTypeC = new ToggleButton("DANTE");
        outTypeC.setOnMouseClicked((event) -> {
            if (!atLeastOneOutputSelected())
                outTypeC.setSelected(!outTypeC.isSelected());
            if (!event.isShiftDown()) {
                outTypeA.setSelected(false);
                outTypeB.setSelected(false);
                outTypeD.setSelected(false);
                outTypeE.setSelected(false);
                outTypeF.setSelected(false);
                if (!atLeastOneOutputSelected())
                    outTypeC.setSelected(!outTypeC.isSelected());
            } else {
                if (outTypeC.isSelected())
                    outTypeC.setSelected(false);
                else
                    outTypeC.setSelected(true);
            }
            outputChanged = true;
            computeGrid();
        });
        outTypeC.setFocusTraversable(false);
        outTypeD = new ToggleButton("MADI 1");
        outTypeD.setOnMouseClicked((event) -> {
            if (!atLeastOneOutputSelected())
                outTypeD.setSelected(!outTypeD.isSelected());
            if (!event.isShiftDown()) {
                outTypeA.setSelected(false);
                outTypeB.setSelected(false);
                outTypeC.setSelected(false);
                outTypeE.setSelected(false);
                outTypeF.setSelected(false);
                if (!atLeastOneOutputSelected())
                    outTypeD.setSelected(!outTypeD.isSelected());
            } else {
                if (outTypeD.isSelected())
                    outTypeD.setSelected(false);
                else
                    outTypeD.setSelected(true);
            }
            outputChanged = true;
            computeGrid();
        });
        outTypeD.setFocusTraversable(false);
        outTypeE = new ToggleButton("MADI 2");
        outTypeE.setOnMouseClicked((event) -> {
            if (!atLeastOneOutputSelected())
                outTypeE.setSelected(!outTypeE.isSelected());
            if (!event.isShiftDown()) {
                outTypeA.setSelected(false);
                outTypeB.setSelected(false);
                outTypeC.setSelected(false);
                outTypeD.setSelected(false);
                outTypeF.setSelected(false);
                if (!atLeastOneOutputSelected())
                    outTypeE.setSelected(!outTypeE.isSelected());
            } else {
                if (outTypeE.isSelected())
                    outTypeE.setSelected(false);
                else
                    outTypeE.setSelected(true);
            }
            outputChanged = true;
            computeGrid();
        });
        outTypeE.setFocusTraversable(false);
        outTypeF = new ToggleButton("SOUNDGRID");
        outTypeF.setOnMouseClicked((event) -> {
            if (!atLeastOneOutputSelected())
                outTypeF.setSelected(!outTypeF.isSelected());
            if (!event.isShiftDown()) {
                outTypeA.setSelected(false);
                outTypeB.setSelected(false);
                outTypeC.setSelected(false);
                outTypeD.setSelected(false);
                outTypeE.setSelected(false);
                if (!atLeastOneOutputSelected())
                    outTypeF.setSelected(!outTypeF.isSelected());
            } else {
                if (outTypeF.isSelected())
                    outTypeF.setSelected(false);
                else
                    outTypeF.setSelected(true);
            }
            outputChanged = true;
            computeGrid();
        });
        outTypeF.setFocusTraversable(false);

        // The handlers above call computeGrid, which uses stdPatchGrid, so no click may reach them
        // before this assignment; clicks come only after the pane is shown.
        stdPatchGrid = new StdPatchGrid(allInputs, allOutputs);

        // The default selection must be in place before the first computeGrid; with nothing
        // selected, getInputs and getOutputs would return empty lists.
        inTypeA.setSelected(true);
        outTypeA.setSelected(true);

        // Both flags are raised so this first call fills both rows and columns: 8 Input Pre rows
        // and 16 Analog Out columns.
        inputChanged = true;
        outputChanged = true;
        computeGrid();

        // With a null toggle group, the ControlsFX SegmentedButton lets several of its buttons be
        // selected at once instead of forcing a single choice.
        topButtons = new SegmentedButton(outTypeA, outTypeB, outTypeC, outTypeD, outTypeE, outTypeF);
        topButtons.setToggleGroup(null);
        leftButtons = new SegmentedButton(inTypeA, inTypeB, inTypeC, inTypeD, inTypeE);
        leftButtons.setToggleGroup(null);
        // The -90 rotation turns the input bar vertical. The Group wrapper makes its layout bounds
        // include that rotation, so the surrounding StackPane sizes to the rotated bar rather than
        // to the unrotated width.
        leftButtons.setRotate(-90);
        Group groupIn = new Group(leftButtons);
        StackPane stackPaneIn = new StackPane(groupIn);
        stackPaneIn.setPadding(new Insets(5));
        Group groupOut = new Group(topButtons);
        StackPane stackPaneOut = new StackPane(groupOut);
        stackPaneOut.setPadding(new Insets(5));

        borderPane.setLeft(stackPaneIn);
        borderPane.setTop(stackPaneOut);
        borderPane.setCenter(stdPatchGrid);

        setAlignment(Pos.CENTER);
        setAlignment(borderPane, Pos.CENTER);
        setAlignment(stackPaneIn, Pos.CENTER);
        setAlignment(stackPaneOut, Pos.CENTER);

        getChildren().add(borderPane);
        borderPane.setMaxWidth(1080);
    }

    /**
     * Walks allInputs in the same block order setInputs used, copying selected blocks and skipping
     * unselected ones by advancing j by the block size. Example: with only IN POST-EQ and MATRIX
     * selected, j skips 0-7, copies 8-15, skips 16-39 and copies 40-47, giving 16 rows.
     */
    private ArrayList<GridElement> getInputs() {
        ArrayList<GridElement> inputs = new ArrayList<>();
        int j = 0;
        if (inTypeA.isSelected()) {
            for (int i = 1; i <= IN_PRE_EQ_CHANNELS; i++) {
                inputs.add(allInputs.get(j++));
            }
        } else
            j += IN_PRE_EQ_CHANNELS;
        if (inTypeB.isSelected()) {
            for (int i = 1; i <= IN_POST_EQ_CHANNELS; i++) {
                inputs.add(allInputs.get(j++));
            }
        } else
            j += IN_POST_EQ_CHANNELS;
        if (inTypeC.isSelected()) {
            for (int i = 1; i <= CASCADE_IN_CHANNELS; i++) {
                inputs.add(allInputs.get(j++));
            }
        } else
            j += CASCADE_IN_CHANNELS;
        if (inTypeD.isSelected()) {
            for (int i = 1; i <= MATRIX_CHANNELS; i++) {
                inputs.add(allInputs.get(j++));
            }
        } else
            j += MATRIX_CHANNELS;
        if (inTypeE.isSelected()) {
            for (int i = 1; i <= OUT_DSP_CHANNELS; i++) {
                inputs.add(allInputs.get(j++));
            }
        } else
            j += OUT_DSP_CHANNELS;
        return inputs;
    }

    /**
     * Creates 64 elements (8 + 8 + 24 + 8 + 16). The first argument is a running index from 0 to
     * 63 that equals the element's position in the list, while the label numbers restart at 1 in
     * each block. The block order here must match getInputs.
     */
    private void setInputs() {
        allInputs = new ArrayList<>();
        int j = 0;
        for (int i = 1; i <= IN_PRE_EQ_CHANNELS; i++)
            allInputs.add(new GridElement(j++, "Input Pre #" + i));
        for (int i = 1; i <= IN_POST_EQ_CHANNELS; i++)
            allInputs.add(new GridElement(j++, "Input Post #" + i));
        for (int i = 1; i <= CASCADE_IN_CHANNELS; i++)
            allInputs.add(new GridElement(j++, "Cascade In #" + i));
        for (int i = 1; i <= MATRIX_CHANNELS; i++)
            allInputs.add(new GridElement(j++, "Matrix #" + i));
        for (int i = 1; i <= OUT_DSP_CHANNELS; i++)
            allInputs.add(new GridElement(j++, "Out DSP #" + i));
    }

    /**
     * Same skip-or-copy walk as getInputs over 352 outputs. Example: only MADI 1 selected skips 16
     * + 16 + 64 = 96 entries, then copies indices 96 to 159, giving 64 columns.
     */
    private ArrayList<GridElement> getOutputs() {
        ArrayList<GridElement> outputs = new ArrayList<>();
        int j = 0;
        if (outTypeA.isSelected()) {
            for (int i = 1; i <= ANALOG_CHANNELS; i++) {
                outputs.add(allOutputs.get(j++));
            }
        } else
            j += ANALOG_CHANNELS;
        if (outTypeB.isSelected()) {
            for (int i = 1; i <= AES_EBU_CHANNELS; i++) {
                outputs.add(allOutputs.get(j++));
            }
        } else
            j += AES_EBU_CHANNELS;
        if (outTypeC.isSelected()) {
            for (int i = 1; i <= DANTE_CHANNELS; i++) {
                outputs.add(allOutputs.get(j++));
            }
        } else
            j += DANTE_CHANNELS;
        if (outTypeD.isSelected()) {
            for (int i = 1; i <= MADI_1_CHANNELS; i++) {
                outputs.add(allOutputs.get(j++));
            }
        } else
            j += MADI_1_CHANNELS;
        if (outTypeE.isSelected()) {
            for (int i = 1; i <= MADI_2_CHANNELS; i++) {
                outputs.add(allOutputs.get(j++));
            }
        } else
            j += MADI_2_CHANNELS;
        if (outTypeF.isSelected()) {
            for (int i = 1; i <= SOUNDGRID_CHANNELS; i++) {
                outputs.add(allOutputs.get(j++));
            }
        } else
            j += SOUNDGRID_CHANNELS;
        return outputs;
    }

    /**
     * Creates 352 elements (16 + 16 + 64 + 64 + 64 + 128), indexed 0 to 351 in list order. The
     * block order must match getOutputs.
     */
    private void setOutputs() {
        allOutputs = new ArrayList<>();
        int j = 0;
        for (int i = 1; i <= ANALOG_CHANNELS; i++)
            allOutputs.add(new GridElement(j++, "Analog Out #" + i));
        for (int i = 1; i <= AES_EBU_CHANNELS; i++)
            allOutputs.add(new GridElement(j++, "AES-EBU Out #" + i));
        for (int i = 1; i <= DANTE_CHANNELS; i++)
            allOutputs.add(new GridElement(j++, "DANTE Out #" + i));
        for (int i = 1; i <= MADI_1_CHANNELS; i++)
            allOutputs.add(new GridElement(j++, "MADI1 Out #" + i));
        for (int i = 1; i <= MADI_2_CHANNELS; i++)
            allOutputs.add(new GridElement(j++, "MADI2 Out #" + i));
        for (int i = 1; i <= SOUNDGRID_CHANNELS; i++)
            allOutputs.add(new GridElement(j++, "SGRID Out #" + i));
    }

    /**
     * Used by the input click handlers to detect a click that left the left-hand bar with no group
     * selected.
     */
    private boolean atLeastOneInputSelected() {
        return inTypeA.isSelected()
                || inTypeB.isSelected()
                || inTypeC.isSelected()
                || inTypeD.isSelected()
                || inTypeE.isSelected();
    }

    private boolean atLeastOneOutputSelected() {
        return outTypeA.isSelected()
                || outTypeB.isSelected()
                || outTypeC.isSelected()
                || outTypeD.isSelected()
                || outTypeE.isSelected()
                || outTypeF.isSelected();
    }

    /**
     * Rebuilds only the side whose flag is raised, then clears that flag; a call with neither flag
     * raised changes no rows or columns.
     */
    private void computeGrid() {
        if (outputChanged) {
            stdPatchGrid.setCols(getOutputs());
            outputChanged = false;
        }
        if (inputChanged) {
            stdPatchGrid.setRows(getInputs());
            inputChanged = false;
        }
        // On the call from initialize, this first places the grid in the center; later calls set
        // the same instance again.
        borderPane.setCenter(stdPatchGrid);
    }

}
