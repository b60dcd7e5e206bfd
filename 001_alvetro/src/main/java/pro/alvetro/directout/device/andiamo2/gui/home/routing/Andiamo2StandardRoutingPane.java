/*
 * Shows a read-only three-by-three grid of the device's fixed routing between A/D or D/A and the
 * two MADI channel banks, with two radio buttons for choosing the bank. The bankRoutingMC property
 * is the single source: it picks the selected toggle and the grid pattern drawn by updateGrid.
 * Changes flow both ways, property to toggle through a weakly held change listener, and toggle to
 * property through a selection listener. The routing box is finally wrapped for snapshots tied to
 * the same property.
 */
package pro.alvetro.directout.device.andiamo2.gui.home.routing;

import java.util.ArrayList;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.geometry.Insets;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.stagecomponent.custompatchgrid.GridElement;
import pro.alvetro.components.presentation.stagecomponent.custompatchgrid.pane.AbstractCustomPane;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.device.andiamo2.gui.home.Andiamo2Home;
import pro.alvetro.directout.gui.andiamo.AndiamoStandardRoutingGridCircleFactory;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo2StandardRoutingPane extends RefsTabStackPane {

    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Fixed grid of three inputs and three outputs; it only displays state and never accepts
     * clicks.
     */
    private final AbstractCustomPane readOnlyGrid;
    /**
     * Holds the bank selector above the grid and is the node handed to the snapshot wrapper.
     */
    private final VBox routingBox;

    public Andiamo2StandardRoutingPane(Andiamo2Home home) {
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        ToggleGroup group = new ToggleGroup();
        RadioButton bank1 = new RadioButton("MADI 1-32");
        bank1.setToggleGroup(group);
        RadioButton bank2 = new RadioButton("MADI 33-64");
        bank2.setToggleGroup(group);
        HBox hBox = new HBox(15,
                new Label(DirectoutBundle.getAllBundlesAbove().getString("bank_select")),
                bank1,
                bank2);
        hBox.setPadding(new Insets(15, 0, 0, 0));
        hBox.setPrefWidth(USE_COMPUTED_SIZE);
        hBox.setMaxWidth(Region.USE_PREF_SIZE);
        // Anonymous subclass whose input and output lists are hard-coded rather than taken from
        // the device's channel types.
        readOnlyGrid = new AbstractCustomPane(virtualDeviceFX, 3, 3) {
            @Override
            protected void setInputs() {
                // Indices 0, 1 and 2 are assigned in the same order as on the outputs side, so
                // index i names the same kind of port on both axes.
                this.allInputs = new ArrayList<>();
                int index = 0;
                GridElement adElement = new GridElement(index);
                adElement.nameProperty().setValue("A/D");
                this.allInputs.add(adElement);
                index++;
                GridElement madi1Element = new GridElement(index);
                madi1Element.nameProperty().setValue("MADI 1-32 In");
                this.allInputs.add(madi1Element);
                index++;
                GridElement madi2Element = new GridElement(index);
                madi2Element.nameProperty().setValue("MADI 33-64 In");
                this.allInputs.add(madi2Element);
            }

            @Override
            protected void setOutputs() {
                this.allOutputs = new ArrayList<>();
                int index = 0;
                GridElement daElement = new GridElement(index);
                daElement.nameProperty().setValue("D/A");
                this.allOutputs.add(daElement);
                index++;
                GridElement madi1Element = new GridElement(index);
                madi1Element.nameProperty().setValue("MADI 1-32 Out");
                this.allOutputs.add(madi1Element);
                index++;
                GridElement madi2Element = new GridElement(index);
                madi2Element.nameProperty().setValue("MADI 33-64 Out");
                this.allOutputs.add(madi2Element);
            }
        };
        // The circle factory is given the device so the grid circles can draw from its state.
        readOnlyGrid.getStdPatchGrid().setGridCircleFactory(new AndiamoStandardRoutingGridCircleFactory(virtualDeviceFX));
        routingBox = new VBox(25, hBox, readOnlyGrid);
        routingBox.setPrefWidth(USE_COMPUTED_SIZE);
        routingBox.setMaxWidth(Region.USE_PREF_SIZE);
        getChildren().add(routingBox);
        // Mouse transparency makes the grid display-only, so routing can change only through the
        // bank toggles.
        readOnlyGrid.setMouseTransparent(true);
        PropertyFX bankRoutingMCProperty = virtualDeviceFX.getProperty("bankRoutingMC");
        // The property value is used as an index into the toggles in the order they were added, so
        // 0 selects the MADI 1-32 button and 1 the MADI 33-64 button; any other value is out of
        // range.
        group.selectToggle(group.getToggles().get((Integer) bankRoutingMCProperty.getValue()));
        updateGrid();
        // Keeps the toggle and the grid in step when the property changes from the device side.
        ChangeListener<Object> changeListener = (observable, oldValue, newValue) -> {
            group.selectToggle(group.getToggles().get((Integer) newValue));
            updateGrid();
        };
        storeStrongReference(changeListener);
        bankRoutingMCProperty.valueProperty().addListener(new WeakChangeListener<>(changeListener));
        // Writes the chosen toggle's index back only when it differs from the property, so a
        // selection made by the change listener above does not write the same value again.
        group.selectedToggleProperty().addListener((observable, oldValue, newValue) -> {
            Integer idx = group.getToggles().indexOf(newValue);
            if ((Integer) bankRoutingMCProperty.getValue() != idx) {
                bankRoutingMCProperty.setValue(idx);
            }
        });
        // Runs last, after routingBox has been added, so routingBox.getParent() is this pane
        // rather than null.
        initSnapshot();
    }

    /**
     * Redraws the grid from scratch each time by clearing it and putting three index pairs.
     */
    public void updateGrid() {
        PropertyFX bankRoutingMCProperty = virtualDeviceFX.getProperty("bankRoutingMC");
        readOnlyGrid.clearGrid();
        // With bank 0 the pairs are (0,1), (1,0), (2,2), so elements 0 and 1 cross and element 2
        // maps to itself; any other value gives (0,2), (2,0), (1,1), crossing elements 0 and 2
        // instead.
        if ((Integer) bankRoutingMCProperty.getValue() == 0) {
            readOnlyGrid.put(0, 1);
            readOnlyGrid.put(1, 0);
            readOnlyGrid.put(2, 2);
        } else {
            readOnlyGrid.put(0, 2);
            readOnlyGrid.put(2, 0);
            readOnlyGrid.put(1, 1);
        }
    }

    private void initSnapshot() {
        PropertyFX bankRoutingMC = virtualDeviceFX.getProperty("bankRoutingMC");
        SnapshotComponentWrapper.wrap(virtualDeviceFX, bankRoutingMC, routingBox.getParent(), routingBox);
    }


}
