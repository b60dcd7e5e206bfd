/*
 * Abstract generators tab that stacks a GeneratorsControlsPanel above a button that opens the
 * generators window. Beside that stack sits an optional right column pointing the user to the
 * Routing tab. Subclasses supply the routing action and may replace the control panel, and both
 * hooks are called from this constructor.
 */
package pro.alvetro.directout.gui.prodigy.settings;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.directout.gui.prodigy.generators.GeneratorsControlsPanel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.building.GeneratorsBuildingElement;

public abstract class ProdigyGeneratorsSettingsPane extends TabStackPane {
    /**
     * Built by buildGeneratorsControlPanel during construction and released in delete.
     */
    protected GeneratorsControlsPanel generatorsControlsPanel;
    protected final VirtualDeviceFX virtualDeviceFX;

    public ProdigyGeneratorsSettingsPane(DeviceHome home){
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        Button button = new Button("Open Generators Panel");
        GUIHelper.setPrefSize(button, 200, 25);
        button.setOnAction(event ->  LayoutManager.openWindow(new GeneratorsBuildingElement(virtualDeviceFX), getScene().getWindow()));

        // Hooks called from this constructor run before a subclass's own field initializers, so
        // overrides can only use what this class has already set, such as virtualDeviceFX.
        generatorsControlsPanel = buildGeneratorsControlPanel();
        VBox vBox = new VBox(10, generatorsControlsPanel, button);
        vBox.setAlignment(Pos.CENTER);

        EventHandler<ActionEvent> openRoutingAction = getOpenRoutingAction(virtualDeviceFX);


        VBox right = new VBox(17.5);
        right.setAlignment(Pos.CENTER);
        HBox.setHgrow(right, Priority.ALWAYS);
        // A null routing action leaves the right column empty, but the column is still added to
        // the layout and still grows horizontally.
        if (openRoutingAction != null) {
            Label bldsLabel = new Label("BLDS generator available\nin Routing tab");
            bldsLabel.setTextAlignment(TextAlignment.CENTER);

            Button openRoutingBtn = new Button("Open Routing");
            openRoutingBtn.setTextAlignment(TextAlignment.CENTER);
            openRoutingBtn.setOnAction(openRoutingAction);

            right.getChildren().setAll(bldsLabel, openRoutingBtn);
        }

        HBox content = new HBox(GUIHelper.createSpacingH(366.5), vBox,right);

        this.getChildren().setAll(content);
    }

    protected abstract EventHandler<ActionEvent> getOpenRoutingAction(VirtualDeviceFX virtualDeviceFX);

    protected GeneratorsControlsPanel buildGeneratorsControlPanel(){
        return new GeneratorsControlsPanel(virtualDeviceFX);
    }

    @Override
    protected void delete(){
        super.delete();
        // Deleting through the field here means a panel returned by an overridden
        // buildGeneratorsControlPanel is released as well.
        generatorsControlsPanel.delete();
    }
}
