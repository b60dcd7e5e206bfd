/*
 * Shows two bank radio buttons above a mouse-transparent 3-by-3 patch grid. The grid shows how A/D
 * and the two MADI inputs feed D/A and the two MADI outputs for the chosen bank. Toggle and
 * bankRoutingMC property are synced both ways. A property change selects the toggle at that index
 * and repaints the grid. A toggle selection writes its index back to the property, which then
 * repaints through the first listener.
 */
package pro.alvetro.directout.device.andiamoMC.gui.home.routing;

import java.util.ArrayList;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.geometry.Insets;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.stagecomponent.custompatchgrid.GridElement;
import pro.alvetro.components.presentation.stagecomponent.custompatchgrid.pane.AbstractCustomPane;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.device.andiamoMC.gui.home.AndiamoMCHome;
import pro.alvetro.directout.gui.andiamo.AndiamoStandardRoutingGridCircleFactory;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AndiamoMCStandardRoutingPane extends RefsTabStackPane {

    private final VirtualDeviceFX virtualDeviceFX;
    //Nodes
    private final AbstractCustomPane readOnlyGrid;
    //Model
    private final PropertyFX        bankRoutingMCProperty;
    private final VBox              content;

    public AndiamoMCStandardRoutingPane(AndiamoMCHome deviceDetails) {

        this.virtualDeviceFX = deviceDetails.getVirtualDeviceFX();

        var toggleGroup = new ToggleGroup();

        // band1 joins the group first, then band2. Group order gives them indices 0 and 1, which
        // match bankRoutingMC values and the branches in updateGrid.
        var band1 = new RadioButton("MADI 1-32");
        band1.setToggleGroup(toggleGroup);
        var band2 = new RadioButton("MADI 33-64");
        band2.setToggleGroup(toggleGroup);
        var labelName = new Label    ("Bank select:");
        var hBox = new HBox(15, labelName, band1, band2);
        hBox.setPadding(new Insets(15, 0, 0, 10));

        //extension
        hBox.setPrefWidth(-1);
        // A preferred width of -1 with a maximum of negative infinity is JavaFX's computed and
        // use-pref sizes, so the box never grows wider than its content.
        hBox.setMaxWidth(Double.NEGATIVE_INFINITY);
        //extension

        this.readOnlyGrid = new AbstractCustomPane(virtualDeviceFX, 3, 3) {
            // Inputs get indices 0, 1 and 2 in this order, and updateGrid refers to them by these
            // indices.
            @Override protected void setInputs  () {
                this.allInputs  = new ArrayList<>();
                int j = 0;

                {
                    var gridElement=new GridElement(j);
                    gridElement.nameProperty().setValue("A/D");
                    this.allInputs.add(gridElement);
                    j++;
                }
                {
                    var gridElement=new GridElement(j);
                    gridElement.nameProperty().setValue("MADI 1-32 In");
                    this.allInputs.add(gridElement);
                    j++;
                }
                {
                    var gridElement=new GridElement(j);
                    gridElement.nameProperty().setValue("MADI 33-64 In");
                    this.allInputs.add(gridElement);
                }
            }
            // Outputs use the same 0 to 2 indexing: D/A is 0, MADI 1-32 Out is 1 and MADI 33-64
            // Out is 2.
            @Override protected void setOutputs () {
                this.allOutputs = new ArrayList<>();
                int j = 0;

                {
                    var gridElement=new GridElement(j);
                    gridElement.nameProperty().setValue("D/A");
                    this.allOutputs.add(gridElement);
                    j++;
                }
                {
                    var gridElement=new GridElement(j);
                    gridElement.nameProperty().setValue("MADI 1-32 Out");
                    this.allOutputs.add(gridElement);
                    j++;
                }
                {
                    var gridElement=new GridElement(j);
                    gridElement.nameProperty().setValue("MADI 33-64 Out");
                    this.allOutputs.add(gridElement);
                }
            }
        };
        //set circle factory of the read only grid
        readOnlyGrid.getStdPatchGrid().setGridCircleFactory(new AndiamoStandardRoutingGridCircleFactory(virtualDeviceFX));

        //adjustments
        content = new VBox(25, hBox, readOnlyGrid);
        //extension
        content.setPrefWidth(-1);
        content.setMaxWidth(Double.NEGATIVE_INFINITY);
        //extension
        getChildren().add(content);
        // The grid is display only, so mouse events pass through it.
        readOnlyGrid.setMouseTransparent(true);

        //Model
        this.bankRoutingMCProperty = virtualDeviceFX.getProperty("bankRoutingMC");
        // The property value is used as a toggle index. Any value other than 0 or 1 throws here.
        toggleGroup.selectToggle(toggleGroup.getToggles().get((Integer) bankRoutingMCProperty.getValue()));
        updateGrid();

        //FX listener for update grid
        ChangeListener onChange = (observable, oldValue, newValue) -> {
            //update toggle group
            toggleGroup.selectToggle(toggleGroup.getToggles().get((Integer) newValue));
            //update grids
            updateGrid();
        };
        // It is kept through storeStrongReference because the weak wrapper alone would not keep
        // the lambda reachable.
        storeStrongReference(onChange);
        bankRoutingMCProperty.valueProperty().addListener(new WeakChangeListener(onChange));

        //ToggleGroup listener for update model - selectedToggleProperty
        toggleGroup.selectedToggleProperty().addListener((observable, oldValue, newValue) -> {
            // If the selection becomes empty, indexOf gives -1.
            Integer idx = toggleGroup.getToggles().indexOf(newValue);
            // The guard skips the write when the model already holds this index. A selection made
            // by the property listener therefore does not set the property again.
            if (bankRoutingMCProperty.getValue() != idx)
            bankRoutingMCProperty.setValue(idx);
        });


        // This runs after content was added to this pane, so content.getParent() is already set.
        initSnapshot();
    }

    private void initSnapshot(){
        SnapshotComponentWrapper.wrap(virtualDeviceFX, bankRoutingMCProperty, content.getParent(), content);
    }

    /**
     * The property is looked up again by name rather than through the field.
     */
    public void updateGrid(){
        PropertyFX bankRoutingMCProperty = virtualDeviceFX.getProperty("bankRoutingMC");

        //Repaint readOnlyGrid for the selected bank
        readOnlyGrid.clearGrid();
        // Bank 0 pairs indices 0 and 1 in both directions and 2 with 2: A/D with MADI 1-32 and
        // 33-64 straight through. Any non-zero value goes to the else branch.
        if(((Integer) bankRoutingMCProperty.getValue()) ==0){
            readOnlyGrid.put(0, 1);
            readOnlyGrid.put(1, 0);
            readOnlyGrid.put(2, 2);
        }else{
            // Bank 1 pairs 0 and 2 in both directions and 1 with 1: A/D with MADI 33-64, and MADI
            // 1-32 straight through.
            readOnlyGrid.put(0, 2);
            readOnlyGrid.put(2, 0);
            readOnlyGrid.put(1, 1);
        }
    }

}
