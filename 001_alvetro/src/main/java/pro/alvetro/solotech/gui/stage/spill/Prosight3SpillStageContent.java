/*
 * Lays out the compact ProSight3 spill window as a four-row grid: the device name on top, with
 * read-only angle, temperature and humidity readouts and a laser state LED below. The layout
 * follows the shared show-angle preference. When the preference is off, it hides the angle label,
 * collapses that row, and resizes the open window to fit.
 */
package pro.alvetro.solotech.gui.stage.spill;

import javafx.beans.property.BooleanProperty;
import javafx.geometry.HPos;
import javafx.geometry.VPos;
import javafx.scene.control.Label;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.util.InvalidationSetter;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.solotech.gui.controls.btn.readonly.SolotechDeviceNameBtn;
import pro.alvetro.solotech.gui.prosight3.controls.btn.readonly.Prosight3AngleBtn;
import pro.alvetro.solotech.gui.prosight3.controls.btn.readonly.Prosight3HumidityBtn;
import pro.alvetro.solotech.gui.prosight3.controls.btn.readonly.Prosight3TemperatureBtn;
import pro.alvetro.solotech.gui.prosight3.controls.led.Prosight3LaserStateStatusLed;

public class Prosight3SpillStageContent extends ChildStageContent<Prosight3SpillBuildingElement> {

    public Prosight3SpillStageContent(Prosight3SpillBuildingElement childWindowComponent) {
        super(childWindowComponent);
    }

    @Override
    protected void init() {
        // Removes the inherited spacing, recall-home button and number label from the title box,
        // because this element has no number to show.
        buttonTitleBox.getChildren().removeAll(spacing, btnRecallHome, labelNumber);
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        GridPane gridPane = new GridPane();
        // Each column has equal min, pref and max widths, so the columns stay fixed at 90, 100 and
        // 30, or 220 in total.
        gridPane.getColumnConstraints().addAll(new ColumnConstraints(90, 90, 90, Priority.ALWAYS, HPos.CENTER, true));
        gridPane.getColumnConstraints().addAll(new ColumnConstraints(100, 100, 100, Priority.ALWAYS, HPos.CENTER, true));
        gridPane.getColumnConstraints().addAll(new ColumnConstraints(30, 30, 30, Priority.ALWAYS, HPos.CENTER, true));

        // This is the same property the settings toggle edits, so the grid reacts to preference
        // changes made while the window is open.
        BooleanProperty shownAngleProperty = AlvetroPreferencesFacade.getInstance().showAngleProperty();

        gridPane.getRowConstraints().add(new RowConstraints(40, 40, 40, Priority.ALWAYS, VPos.CENTER, true));
        // The angle row collapses when the angle is hidden
        RowConstraints row = new RowConstraints(0, 40, 40, Priority.ALWAYS, VPos.CENTER, true);
        gridPane.getRowConstraints().add(row);
        // Only the min and pref heights change and the max stays 40. With the preference off the
        // row shrinks to 0, and with it on the row returns to 40.
        shownAngleProperty.addListener(new InvalidationSetter(e -> {
            boolean showAngle = shownAngleProperty.get();
            if (showAngle) {
                row.setMinHeight(40);
                row.setPrefHeight(40);
            } else {
                row.setMinHeight(0);
                row.setPrefHeight(0);
            }
            // The content may not be attached to a stage yet. Once it is, sizeToScene resizes the
            // window to the scene's new preferred size, so the window follows the row's height
            // change.
            if (getStage() != null) {
                getStage().sizeToScene();
            }
        }));
        gridPane.getRowConstraints().add(new RowConstraints(40, 40, 40, Priority.ALWAYS, VPos.CENTER, true));
        gridPane.getRowConstraints().add(new RowConstraints(40, 40, 40, Priority.ALWAYS, VPos.CENTER, true));

        Label angleLabel = new Label("Angle");
        angleLabel.visibleProperty().bind(shownAngleProperty);
        // Binding managed as well as visible takes the hidden label out of the layout instead of
        // leaving an empty slot.
        angleLabel.managedProperty().bind(shownAngleProperty);
        GridPaneUtilities.replaceNode(gridPane, angleLabel, 0, 1);
        GridPaneUtilities.replaceNode(gridPane, new Label("Temperature"), 0, 2);
        GridPaneUtilities.replaceNode(gridPane, new Label("Humidity"), 0, 3);

        SolotechDeviceNameBtn deviceNameBtn = new SolotechDeviceNameBtn(virtualDeviceFX);
        deviceNameBtn.setPrefWidth(210);
        // The trailing 3, 1 let the name button span all three columns of the top row.
        GridPaneUtilities.replaceNode(gridPane, deviceNameBtn, 0, 0, 3, 1);
        GridPaneUtilities.replaceNode(gridPane, new Prosight3AngleBtn(virtualDeviceFX), 1, 1);
        GridPaneUtilities.replaceNode(gridPane, new Prosight3TemperatureBtn(virtualDeviceFX), 1, 2);
        GridPaneUtilities.replaceNode(gridPane, new Prosight3HumidityBtn(virtualDeviceFX), 1, 3);
        GridPaneUtilities.replaceNode(gridPane, new Prosight3LaserStateStatusLed(virtualDeviceFX), 2, 2);

        StackPane root = new StackPane(gridPane);
        // The max width matches the 220 of the three columns. A min width of -1 is
        // Region.USE_COMPUTED_SIZE, so the minimum is computed from the content.
        root.setMaxSize(220, 120);
        root.setMinWidth(-1);
        setContent(root, ContentPos.CENTER);
    }

}
