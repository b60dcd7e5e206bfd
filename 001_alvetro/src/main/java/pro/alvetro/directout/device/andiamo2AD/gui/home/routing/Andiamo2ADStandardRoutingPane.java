/*
 * Shows the fixed routing of the two-bank MADI mode as a pair of radio buttons and a click-proof
 * grid with three inputs and two outputs, both driven by the device property "bankRoutingMC". The
 * property's value picks the toggle by position and the pattern drawn by updateGrid. A property
 * listener pushes device changes into the buttons and grid, and a toggle listener writes user
 * choices back, so the two stay in step. The content is then wrapped for snapshot handling
 * together with that same property.
 */
package pro.alvetro.directout.device.andiamo2AD.gui.home.routing;

import java.util.ArrayList;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.stagecomponent.custompatchgrid.GridElement;
import pro.alvetro.components.presentation.stagecomponent.custompatchgrid.pane.AbstractCustomPane;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.device.andiamo2AD.gui.home.Andiamo2ADHome;
import pro.alvetro.directout.gui.andiamo.AndiamoStandardRoutingGridCircleFactory;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo2ADStandardRoutingPane extends RefsTabStackPane {

    private final VirtualDeviceFX virtualDeviceFX;
    private final AbstractCustomPane readOnlyGrid;
    private final VBox content;
    /**
     * Looked up once in the constructor; both listeners and initSnapshot work through this
     * reference.
     */
    private final PropertyFX bankRoutingMCProperty;
    
    public Andiamo2ADStandardRoutingPane(Andiamo2ADHome home) {

        virtualDeviceFX = home.getVirtualDeviceFX();

        ToggleGroup group = new ToggleGroup();

        RadioButton bank1 = new RadioButton("MADI 1-32");
        bank1.setToggleGroup(group);

        RadioButton bank2 = new RadioButton("MADI 33-64");
        bank2.setToggleGroup(group);

        HBox hBox = new HBox(15, new Label("Bank select:"), bank1, bank2);

        hBox.setPadding(new Insets(15, 0, 0, 10));
        hBox.setPrefWidth(USE_COMPUTED_SIZE);
        // A max width of NEGATIVE_INFINITY is JavaFX's USE_PREF_SIZE, so the row never stretches
        // past its computed preferred width.
        hBox.setMaxWidth(Double.NEGATIVE_INFINITY);

        // Grid element indices follow list order: input 0 is A/D and inputs 1 and 2 are the MADI
        // banks, while outputs 0 and 1 are the MADI banks; updateGrid addresses crosspoints by
        // these indices.
        readOnlyGrid = new AbstractCustomPane(virtualDeviceFX, 3, 3) {
            @Override
            protected void setInputs() {
                allInputs = new ArrayList<>();

                int index = 0;
                GridElement adInput = new GridElement(index);
                adInput.nameProperty().setValue("A/D");
                allInputs.add(adInput);

                index++;
                GridElement madi1Input = new GridElement(index);
                madi1Input.nameProperty().setValue("MADI 1-32 In");
                allInputs.add(madi1Input);

                index++;
                GridElement madi2Input = new GridElement(index);
                madi2Input.nameProperty().setValue("MADI 33-64 In");
                allInputs.add(madi2Input);
            }

            @Override
            protected void setOutputs() {
                allOutputs = new ArrayList<>();

                int index = 0;
                GridElement madi1Output = new GridElement(index);
                madi1Output.nameProperty().setValue("MADI 1-32 Out");
                allOutputs.add(madi1Output);

                index++;
                GridElement madi2Output = new GridElement(index);
                madi2Output.nameProperty().setValue("MADI 33-64 Out");
                allOutputs.add(madi2Output);
            }
        };
        readOnlyGrid.getStdPatchGrid().setGridCircleFactory(new AndiamoStandardRoutingGridCircleFactory(virtualDeviceFX));

        content = new VBox(25, hBox, readOnlyGrid);
        content.setPrefWidth(USE_COMPUTED_SIZE);
        content.setMaxWidth(Double.NEGATIVE_INFINITY);

        getChildren().add(content);

        // Clicks pass through the grid, so the routing can only change through the bank buttons.
        readOnlyGrid.setMouseTransparent(true);

        bankRoutingMCProperty = virtualDeviceFX.getProperty("bankRoutingMC");

        // The stored value is used directly as the toggle's position, so it must be 0 or 1 or get
        // throws; this select runs before the toggle listener is added, so it writes nothing back.
        group.selectToggle(group.getToggles().get((Integer) bankRoutingMCProperty.getValue()));
        updateGrid();

        ChangeListener changeListener = (observable, oldValue, newValue) -> {
            group.selectToggle(group.getToggles().get((int) newValue));
            updateGrid();
        };
        // WeakChangeListener holds the lambda only weakly, so it is also handed to
        // storeStrongReference; otherwise it could be collected and device changes would stop
        // reaching this pane.
        storeStrongReference(changeListener);
        bankRoutingMCProperty.valueProperty().addListener(new WeakChangeListener(changeListener));

        group.selectedToggleProperty().addListener((observable, oldValue, newValue) -> {
            // Toggle position becomes the stored value: bank1 gives 0 and bank2 gives 1.
            Integer idx = group.getToggles().indexOf(newValue);

            // Skipping the write when the value already matches stops an echo, because a device
            // change selects the toggle, which fires this listener, which would otherwise set the
            // property again.
            if (bankRoutingMCProperty.getValue() != idx) {
                bankRoutingMCProperty.setValue(idx);
            }
        });

        // Runs last because content.getParent() is this pane only after content was added to the
        // children.
        initSnapshot();
    }

    private void initSnapshot() {
        SnapshotComponentWrapper.wrap(virtualDeviceFX, bankRoutingMCProperty, content.getParent(), content);
    }

    /**
     * Shows the fixed routing of the selected bank in the read-only grid.
     */
    public void updateGrid(){
        PropertyFX bankRoutingMCProperty = virtualDeviceFX.getProperty("bankRoutingMC");
        // Clearing first leaves only the two crosspoints of the current bank: value 0 sets (0,0)
        // and (1,2), and any other value sets (1,0) and (0,1).
        readOnlyGrid.clearGrid();

        if((int)bankRoutingMCProperty.getValue()==0) {
            readOnlyGrid.put(0, 0);
            readOnlyGrid.put(1, 2);
        }
        else{
            readOnlyGrid.put(1, 0);
            readOnlyGrid.put(0,1);

        }


    }

}
