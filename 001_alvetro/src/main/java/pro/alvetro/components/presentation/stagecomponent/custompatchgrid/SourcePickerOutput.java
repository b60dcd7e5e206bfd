/*
 * Builds a JavaFX pane whose top row of five toggle buttons picks which groups of source channels
 * appear as columns of a StdPatchGrid, while its rows stay fixed at sixteen output channels. Both
 * element lists are built once, before the buttons and grid exist. Each click updates the
 * selection, sets outputChanged and calls computeGrid. computeGrid pushes only the side whose flag
 * is set, using getOutputs to filter the full column list down to the selected groups.
 */
package pro.alvetro.components.presentation.stagecomponent.custompatchgrid;

import java.util.ArrayList;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.control.ToggleButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;

import org.controlsfx.control.SegmentedButton;

public class SourcePickerOutput extends StackPane {
  /**
   * Sizes of the five column groups, in the same order that setOutputs builds them and getOutputs
   * walks them: 8 + 8 + 24 + 8 + 16 = 64 elements in all.
   */
  private static final int IN_PRE_EQ_CHANNELS = 8;
  private static final int IN_POST_EQ_CHANNELS = 8;
  private static final int CASCADE_IN_CHANNELS = 24;
  private static final int MATRIX_CHANNELS = 8;
  private static final int OUT_DSP_CHANNELS = 16;
  /**
   * Used only to size the row list in setInputs.
   */
  private static final int OUTPUT_CHANNELS = 16;

  private final int originNumber;

  private BorderPane borderPane;

  private SegmentedButton topButtons;
  private ToggleButton outTypeA;
  private ToggleButton outTypeB;
  private ToggleButton outTypeC;
  private ToggleButton outTypeD;
  private ToggleButton outTypeE;

  private StdPatchGrid stdPatchGrid;

  /**
   * Dirty flags read and cleared by computeGrid, so each call rebuilds only the side that was
   * marked as changed.
   */
  private boolean outputChanged = false;
  private boolean inputChanged = false;

  private ArrayList<GridElement> allInputs; // rows
  private ArrayList<GridElement> allOutputs; // cols

  public SourcePickerOutput(int originNumber) {
    this.originNumber = originNumber;
    initialize();
  }

  private void initialize() {
    setInputs();
    setOutputs();

    borderPane = new BorderPane();

    // TOP BUTTONS
    outTypeA = new ToggleButton("IN PRE-EQ");
    // If no group is selected at this point, the clicked button's state is flipped back. A plain
    // click clears the other four groups and repeats that check, so the selection never ends up
    // empty. With Shift held, the button's state is flipped and the other groups are left alone.
    outTypeA.setOnMouseClicked(event -> {
      if(!atLeastOneOutputSelected()){outTypeA.setSelected(!outTypeA.isSelected());}
      if (!event.isShiftDown()){
        outTypeB.setSelected(false);
        outTypeC.setSelected(false);
        outTypeD.setSelected(false);
        outTypeE.setSelected(false);

        if(!atLeastOneOutputSelected()){outTypeA.setSelected(!outTypeA.isSelected());}
      } else {
        if(outTypeA.isSelected()){
          outTypeA.setSelected(false);
        } else {
          outTypeA.setSelected(true);
        }

      }

      outputChanged = true;
      computeGrid();
    });
    outTypeA.setFocusTraversable(false);

    outTypeB = new ToggleButton("IN POST-EQ");
    // Same selection logic as the IN PRE-EQ handler, applied to the IN POST-EQ group.
    outTypeB.setOnMouseClicked(event -> {
      if(!atLeastOneOutputSelected()){outTypeB.setSelected(!outTypeB.isSelected());}
      if (!event.isShiftDown()){
        outTypeA.setSelected(false);
        outTypeC.setSelected(false);
        outTypeD.setSelected(false);
        outTypeE.setSelected(false);

        if(!atLeastOneOutputSelected()){outTypeB.setSelected(!outTypeB.isSelected());}
      } else {
        if(outTypeB.isSelected()){
          outTypeB.setSelected(false);
        } else {
          outTypeB.setSelected(true);
        }

      }

      outputChanged = true;
      computeGrid();
    });
    outTypeB.setFocusTraversable(false);

    outTypeC = new ToggleButton("CASCADE IN");
    // Same selection logic as the IN PRE-EQ handler, applied to the CASCADE IN group.
    outTypeC.setOnMouseClicked(event -> {
      if(!atLeastOneOutputSelected()){outTypeC.setSelected(!outTypeC.isSelected());}
      if (!event.isShiftDown()){
        outTypeA.setSelected(false);
        outTypeB.setSelected(false);
        outTypeD.setSelected(false);
        outTypeE.setSelected(false);

        if(!atLeastOneOutputSelected()){outTypeC.setSelected(!outTypeC.isSelected());}
      } else {
        if(outTypeC.isSelected()){
          outTypeC.setSelected(false);
        } else {
          outTypeC.setSelected(true);
        }

      }

      outputChanged = true;
      computeGrid();
    });
    outTypeC.setFocusTraversable(false);

    outTypeD = new ToggleButton("MATRIX");
    // Same selection logic as the IN PRE-EQ handler, applied to the MATRIX group.
    outTypeD.setOnMouseClicked(event -> {
      if(!atLeastOneOutputSelected()){outTypeD.setSelected(!outTypeD.isSelected());}
      if (!event.isShiftDown()){
        outTypeA.setSelected(false);
        outTypeB.setSelected(false);
        outTypeC.setSelected(false);
        outTypeE.setSelected(false);

        if(!atLeastOneOutputSelected()){outTypeD.setSelected(!outTypeD.isSelected());}
      } else {
        if(outTypeD.isSelected()){
          outTypeD.setSelected(false);
        } else {
          outTypeD.setSelected(true);
        }

      }

      outputChanged = true;
      computeGrid();
    });
    outTypeD.setFocusTraversable(false);

    outTypeE = new ToggleButton("OUT DSP");
    // Same selection logic as the IN PRE-EQ handler, applied to the OUT DSP group.
    outTypeE.setOnMouseClicked(event -> {
      if(!atLeastOneOutputSelected()){outTypeE.setSelected(!outTypeE.isSelected());}
      if (!event.isShiftDown()){
        outTypeA.setSelected(false);
        outTypeB.setSelected(false);
        outTypeC.setSelected(false);
        outTypeD.setSelected(false);

        if(!atLeastOneOutputSelected()){outTypeE.setSelected(!outTypeE.isSelected());}
      } else {
        if(outTypeE.isSelected()){
          outTypeE.setSelected(false);
        } else {
          outTypeE.setSelected(true);
        }

      }

      outputChanged = true;
      computeGrid();
    });
    outTypeE.setFocusTraversable(false);
    // The grid gets the full lists here, so setInputs and setOutputs must already have run.
    stdPatchGrid = new StdPatchGrid(allInputs, allOutputs, MATRIX_CHANNELS, 48, originNumber);


    // IN PRE-EQ starts selected, and both flags are set so the first computeGrid fills both rows
    // and columns. This needs all five buttons and the grid to exist already.
    outTypeA.setSelected(true);
    inputChanged = true;
    outputChanged = true;
    computeGrid();

    topButtons = new SegmentedButton(outTypeA,outTypeB,outTypeC,outTypeD,outTypeE);
    // Removing the segmented button's toggle group lets several buttons stay selected at once,
    // which Shift-clicking relies on.
    topButtons.setToggleGroup(null);

    // A Group does not resize its child, so the segmented button keeps its preferred size and
    // stays centred in the padded pane.
    final Group groupOut = new Group(topButtons);
    final StackPane stackPaneOut = new StackPane(groupOut);
    stackPaneOut.setPadding(new Insets(5));

    // setting components
    borderPane.setTop(stackPaneOut);
    borderPane.setCenter(stdPatchGrid);

    setAlignment(Pos.CENTER);
    setAlignment(borderPane, Pos.CENTER);
    setAlignment(stackPaneOut, Pos.CENTER);

    this.getChildren().add(borderPane);

    borderPane.setMaxWidth(1080);
  }

  private ArrayList<GridElement> getInputs(){
    return this.allInputs;
  }

  /**
   * Rows are sixteen elements, "Output #1" to "Output #16", with ids 0 to 15.
   */
  private void setInputs(){
    this.allInputs = new ArrayList<>();

    int id = 0;
    for (int n = 1; n <= OUTPUT_CHANNELS; n++) {this.allInputs.add(new GridElement(id++, "Output #" + n));}
  }

  /**
   * Walks the five blocks of allOutputs in build order, advancing id past each unselected block.
   * For example, with only IN POST-EQ and MATRIX selected, it skips ids 0–7, takes 8–15, skips
   * 16–39 and takes 40–47, giving 16 columns.
   */
  private ArrayList<GridElement> getOutputs(){
    final ArrayList<GridElement> outputs = new ArrayList<>();

    int id = 0;
    if (outTypeA.isSelected()) {
      for (int n = 1; n <= IN_PRE_EQ_CHANNELS; n++) {outputs.add(allOutputs.get(id++));}
    } else {id += IN_PRE_EQ_CHANNELS;}

    if (outTypeB.isSelected()) {
      for (int n = 1; n <= IN_POST_EQ_CHANNELS; n++) {outputs.add(allOutputs.get(id++));}
    } else { id += IN_POST_EQ_CHANNELS; }

    if (outTypeC.isSelected()){
      for (int n = 1; n <= CASCADE_IN_CHANNELS; n++){outputs.add(allOutputs.get(id++));}
    } else { id += CASCADE_IN_CHANNELS; }

    if (outTypeD.isSelected()) {
      for (int n = 1; n <= MATRIX_CHANNELS; n++) {outputs.add(allOutputs.get(id++));}
    } else { id += MATRIX_CHANNELS; }

    if (outTypeE.isSelected()) {
      for (int n = 1; n <= OUT_DSP_CHANNELS; n++) {outputs.add(allOutputs.get(id++));}
    } else { id += OUT_DSP_CHANNELS; }

    return outputs;
  }

  /**
   * Ids run on across all blocks: pre-EQ 0–7, post-EQ 8–15, cascade 16–39, matrix 40–47, out DSP
   * 48–63.
   */
  private void setOutputs(){
    this.allOutputs = new ArrayList<>();

    int id = 0;
    for (int n = 1; n <= IN_PRE_EQ_CHANNELS; n++) { this.allOutputs.add(new GridElement(id++, "In Pre-EQ #" + n)); }
    for (int n = 1; n <= IN_POST_EQ_CHANNELS; n++) {this.allOutputs.add(new GridElement(id++, "In Post-EQ #" + n));}
    for (int n = 1; n <= CASCADE_IN_CHANNELS; n++){this.allOutputs.add(new GridElement(id++, "Cascade IN #" + n));}
    for (int n = 1; n <= MATRIX_CHANNELS; n++) {this.allOutputs.add(new GridElement(id++, "Matrix #" + n));}
    for (int n = 1; n <= OUT_DSP_CHANNELS; n++) {this.allOutputs.add(new GridElement(id++, "Out DSP #" + n));}
  }

  private boolean atLeastOneInputSelected(){
    return true;
  }

  /**
   * True when any of the five group buttons is selected.
   */
  private boolean atLeastOneOutputSelected(){
    return outTypeA.isSelected()||outTypeB.isSelected()||outTypeC.isSelected()||outTypeD.isSelected()||outTypeE.isSelected();
  }

  /**
   * Resets the grid as the border pane's centre after any update.
   */
  private void computeGrid(){
    // selection modification
    if (outputChanged){
      stdPatchGrid.setCols(getOutputs());
      outputChanged = false;
    }
    if (inputChanged){
      stdPatchGrid.setRows(getInputs());
      inputChanged = false;
    }
    borderPane.setCenter(stdPatchGrid);
  }
}
