/*
 * Shows the standard routing for the selected MADI bank as a read-only patch grid, under a pair of
 * bank radio buttons. The device's "bankRoutingMC" property and the toggle group are kept in step
 * both ways. A property change selects the toggle at that index and redraws the grid, and a toggle
 * change writes the toggle's index back to the property. The grid has fixed inputs and outputs and
 * cannot be clicked. Its crossings are rewritten from the bank value each time updateGrid runs.
 * The content box is finally handed to a snapshot wrapper together with the bank property.
 */
package pro.alvetro.directout.device.andiamo2DA.gui.home.routing;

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
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.directout.device.andiamo2DA.gui.home.Andiamo2DAHome;
import pro.alvetro.directout.gui.andiamo.AndiamoStandardRoutingGridCircleFactory;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo2DAStandardRoutingPane extends RefsTabStackPane {
    private final VirtualDeviceFX virtualDeviceFX;
    private final AbstractCustomPane readOnlyGrid;
    private final VBox content;
    private final PropertyFX bankRoutingMCProperty;

    public Andiamo2DAStandardRoutingPane(Andiamo2DAHome home) {
        this.virtualDeviceFX = home.getVirtualDeviceFX();

        ToggleGroup bankSelector = new ToggleGroup();

        // Toggles are added in this order, so bank1 is index 0 and bank2 is index 1. Those indices
        // are the values stored in "bankRoutingMC".
        RadioButton bank1 = new RadioButton("MADI 1-32");
        bank1.setToggleGroup(bankSelector);
        RadioButton bank2 = new RadioButton("MADI 33-64");
        bank2.setToggleGroup(bankSelector);

        MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();
        HBox radioButtonBox = new HBox(15, new Label(bundle.getString("bank_select")), bank1, bank2);
        radioButtonBox.setPadding(new Insets(15, 0, 0, 10));
        radioButtonBox.setPrefWidth(Region.USE_COMPUTED_SIZE);
        // Max width set to the pref width, with the pref width computed from content, keeps the
        // row as narrow as its contents instead of stretching across the pane.
        radioButtonBox.setMaxWidth(Region.USE_PREF_SIZE);

        readOnlyGrid = new AbstractCustomPane(virtualDeviceFX, 3, 3) {
            @Override
            protected void setInputs() {
                // Two inputs, with indices 0 and 1, one per MADI bank; each GridElement gets its
                // position j as its index.
                this.allInputs = new ArrayList<>();
                int j = 0;
                GridElement gridElement4 = new GridElement(j);
                gridElement4.nameProperty().setValue("MADI 1-32 In");
                this.allInputs.add(gridElement4);
                j++;
                GridElement gridElement5 = new GridElement(j);
                gridElement5.nameProperty().setValue("MADI 33-64 In");
                this.allInputs.add(gridElement5);
            }

            @Override
            protected void setOutputs() {
                // Three outputs, with indices 0 for D/A, 1 for MADI 1-32 Out and 2 for MADI 33-64
                // Out.
                this.allOutputs = new ArrayList<>();
                int j = 0;
                GridElement gridElement2 = new GridElement(j);
                gridElement2.nameProperty().setValue("D/A");
                this.allOutputs.add(gridElement2);
                j++;
                GridElement gridElement3 = new GridElement(j);
                gridElement3.nameProperty().setValue("MADI 1-32 Out");
                this.allOutputs.add(gridElement3);
                j++;
                GridElement gridElement4 = new GridElement(j);
                gridElement4.nameProperty().setValue("MADI 33-64 Out");
                this.allOutputs.add(gridElement4);
            }
        };

        // The circle factory gets the device so the grid's crossing markers are drawn by the
        // Andiamo standard-routing factory.
        readOnlyGrid.getStdPatchGrid().setGridCircleFactory(new AndiamoStandardRoutingGridCircleFactory(virtualDeviceFX));

        content = new VBox(25, radioButtonBox, readOnlyGrid);
        content.setPrefWidth(Region.USE_COMPUTED_SIZE);
        content.setMaxWidth(Region.USE_PREF_SIZE);

        getChildren().add(content);
        // Mouse-transparent, so clicks never reach the grid and routing changes here only through
        // the bank selector.
        readOnlyGrid.setMouseTransparent(true);

        bankRoutingMCProperty = virtualDeviceFX.getProperty("bankRoutingMC");

        // The property value is cast to int and used as a toggle index, so only 0 or 1 is valid;
        // any other value throws IndexOutOfBoundsException.
        bankSelector.selectToggle(bankSelector.getToggles().get((int) bankRoutingMCProperty.getValue()));
        this.updateGrid();

        // Property to toggle: selecting the toggle matching the new value also fires the toggle
        // listener below, and then the grid is redrawn for that bank.
        ChangeListener<Object> listener = (observable, oldValue, newValue) -> {
            bankSelector.selectToggle(bankSelector.getToggles().get((int) newValue));
            this.updateGrid();
        };
        storeStrongReference(listener);
        bankRoutingMCProperty.valueProperty().addListener(new WeakChangeListener<>(listener));

        bankSelector.selectedToggleProperty().addListener((observable, oldValue, newValue) -> {
            // indexOf gives 0 or 1 for the two buttons, or -1 if the selection is cleared to null.
            Integer idx = bankSelector.getToggles().indexOf(newValue);

            if (bankRoutingMCProperty.getValue() != idx) {
                bankRoutingMCProperty.setValue(idx);
            }
        });

        // Must run after content has been added to this pane; before that, content.getParent()
        // would be null.
        initSnapshot();
    }

    private void initSnapshot() {
        SnapshotComponentWrapper.wrap(virtualDeviceFX, bankRoutingMCProperty, content.getParent(), content);
    }

    /**
     * Reads "bankRoutingMC" fresh, clears every crossing and puts three fixed pairs. Bank 0 gives
     * (0, 0), (1, 0), (2, 1), and any other value gives (0, 1), (1, 0), (2, 1). Only the first
     * pair depends on the bank.
     */
    public void updateGrid() {
        PropertyFX bankRoutingMCProperty = virtualDeviceFX.getProperty("bankRoutingMC");

        readOnlyGrid.clearGrid();
        if ((int) bankRoutingMCProperty.getValue() == 0) {
            readOnlyGrid.put(0, 0);
            readOnlyGrid.put(1, 0);
            readOnlyGrid.put(2, 1);
        } else {
            readOnlyGrid.put(0, 1);
            readOnlyGrid.put(1, 0);
            readOnlyGrid.put(2, 1);
        }
    }
}
