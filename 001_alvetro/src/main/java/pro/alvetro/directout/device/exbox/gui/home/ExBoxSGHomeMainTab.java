/*
 * Builds the ExBox SG home tab as a three-column BorderPane: a column of sync LEDs with captions
 * on the left, the port routing pane in the center and a grid of meter eyes on the right. Every
 * child control receives the same VirtualDeviceFX, taken from the DeviceHome at construction, so
 * all of them read one device model. The routing pane is also wrapped for snapshots together with
 * the 'source' value of each routing entry. This ties snapshot capture to that device's routing
 * list.
 */
package pro.alvetro.directout.device.exbox.gui.home;

import java.util.List;
import java.util.Map;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.device.exbox.controller.http.enums.ClockSource;
import pro.alvetro.directout.device.exbox.gui.guicontrol.led.BNCLabel;
import pro.alvetro.directout.device.exbox.gui.guicontrol.led.SGBNCSyncLed;
import pro.alvetro.directout.device.exbox.gui.guicontrol.led.SGInternalSyncLed;
import pro.alvetro.directout.device.exbox.gui.guicontrol.led.SGSyncLed;
import pro.alvetro.directout.device.exbox.gui.home.eye.HomeBNCMeterEye;
import pro.alvetro.directout.device.exbox.gui.home.eye.HomeSCMeterEye;
import pro.alvetro.directout.device.exbox.gui.home.eye.HomeSFPMeterEye;
import pro.alvetro.directout.device.exbox.gui.home.eye.HomeSGLowerMeterEye;
import pro.alvetro.directout.device.exbox.gui.home.eye.HomeSGUpperMeterEye;
import pro.alvetro.directout.device.exbox.gui.home.routing.ExBoxSGPortRoutingPane;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExBoxSGHomeMainTab extends TabStackPane {

    /**
     * Device model shared by every LED, label, routing pane and meter eye created below; it is set
     * once, before initialize runs.
     */
    private final VirtualDeviceFX virtualDeviceFX;

    public ExBoxSGHomeMainTab(final DeviceHome home) {
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        // Must run after the field is assigned, because initialize hands virtualDeviceFX to every
        // child control.
        initialize();
    }

    private void initialize() {
        final BorderPane borderPane = new BorderPane();

        final VBox indicators = new VBox(10);
        // Insets are top, right, bottom, left, so the LED column has 15 on three sides and nothing
        // at the bottom.
        indicators.setPadding(new Insets(15, 15, 0, 15));
        // Each row pairs an LED with its caption. The SG, SFP and SC rows use SGSyncLed with a
        // device property name and its ClockSource. BNC and the two internal rates use their own
        // LED types. Every LED gets the same argument 9.
        indicators.getChildren().add(new HBox(3, new SGSyncLed(virtualDeviceFX, 9, "networkSync", ClockSource.PTP), new StackPane(new Label("SG"))));
        indicators.getChildren().add(new HBox(3, new SGSyncLed(virtualDeviceFX, 9, "SFPLockSync", ClockSource.SFP), new StackPane(new Label("SFP"))));
        indicators.getChildren().add(new HBox(3, new SGBNCSyncLed(virtualDeviceFX, 9), new StackPane(new BNCLabel(virtualDeviceFX))));
        indicators.getChildren().add(new HBox(3, new SGSyncLed(virtualDeviceFX, 9, "SCLockSync", ClockSource.SC), new StackPane(new Label("SC"))));
        indicators.getChildren().add(new HBox(3, new SGInternalSyncLed(virtualDeviceFX, 9, ClockSource.INT_44_1_KHZ), new StackPane(new Label("INT 44.1"))));
        indicators.getChildren().add(new HBox(3, new SGInternalSyncLed(virtualDeviceFX, 9, ClockSource.INT_48_KHZ), new StackPane(new Label("INT 48"))));
        // A vertical spacer of 87 closes the column after the six LED rows.
        indicators.getChildren().add(GUIHelper.createSpacingV(87));

        // BorderWidths are top, right, bottom, left, so (0, 1, 0, 1) draws black lines only on the
        // left and right of the routing pane, separating it from the LEDs and the eye grid.
        final Border mainBorder = new Border(new BorderStroke(Color.BLACK, BorderStrokeStyle.SOLID, CornerRadii.EMPTY, new BorderWidths(0, 1, 0, 1), Insets.EMPTY));
        final ExBoxSGPortRoutingPane exSGBoxPortRoutingPane = new ExBoxSGPortRoutingPane(virtualDeviceFX);
        exSGBoxPortRoutingPane.setBorder(mainBorder);
        // Hides the patch pane's controls so the home tab shows the routing without them.
        exSGBoxPortRoutingPane.getPatchPane().getControls().setVisible(false);
        // Registers the routing sources as snapshottable values of this device, passing the
        // routing pane and its patch content pane alongside them.
        SnapshotComponentWrapper.wrap(this.virtualDeviceFX, getSnapshottableProperties(), exSGBoxPortRoutingPane, exSGBoxPortRoutingPane.getPatchPane().getContentPane());

        final GridPane gridPane = buildEyePane();

        borderPane.setLeft(indicators);
        borderPane.setCenter(exSGBoxPortRoutingPane);
        borderPane.setRight(gridPane);

        getChildren().addAll(borderPane);
    }

    /**
     * Reads the values-map entry 'routing' as a list of maps and collects each map's 'source'
     * ValueFX into an array, in list order; three routing entries give an array of three sources.
     * The entry must hold a List of such maps, and a map with no 'source' key contributes a null
     * element.
     */
    private ValueFX[] getSnapshottableProperties() {
        return ((List<Map<String, ValueFX>>)virtualDeviceFX.getValuesMap().get("routing"))
                .stream()
                .map(stringValueFXMap -> stringValueFXMap.get("source"))
                .toArray(ValueFX[]::new);
    }

    /**
     * Lays out five meter eyes with gaps of 5 and padding of 20. SFP, BNC and SC sit in row 0 at
     * columns 0 to 2; SG lower and SG upper sit in row 1 at columns 0 and 1. Each eye is placed
     * above its caption in a centered VBox and has its pop-up enabled.
     */
    private GridPane buildEyePane() {
        final GridPane gridPane = new GridPane();
        gridPane.setHgap(5);
        gridPane.setVgap(5);
        gridPane.setPadding(new Insets(20));

        final VBox sfpBox = new VBox(5);
        sfpBox.setAlignment(Pos.CENTER);
        final HomeSFPMeterEye sfpEye = new HomeSFPMeterEye(virtualDeviceFX);
        sfpEye.setShowPopUp(true);
        sfpBox.getChildren().setAll(sfpEye, new Label("SFP In"));
        gridPane.add(sfpBox, 0, 0);

        final VBox bncBox = new VBox(5);
        bncBox.setAlignment(Pos.CENTER);
        final HomeBNCMeterEye bncEye = new HomeBNCMeterEye(virtualDeviceFX);
        bncEye.setShowPopUp(true);
        bncBox.getChildren().setAll(bncEye, new Label("BNC In"));
        gridPane.add(bncBox, 1, 0);

        final VBox scBox = new VBox(5);
        scBox.setAlignment(Pos.CENTER);
        final HomeSCMeterEye scEye = new HomeSCMeterEye(virtualDeviceFX);
        scEye.setShowPopUp(true);
        scBox.getChildren().setAll(scEye, new Label("SC In"));
        gridPane.add(scBox, 2, 0);

        final VBox sgLowerBox = new VBox(5);
        sgLowerBox.setAlignment(Pos.CENTER);
        final HomeSGLowerMeterEye sgLowerEye = new HomeSGLowerMeterEye(virtualDeviceFX);
        sgLowerEye.setShowPopUp(true);
        sgLowerBox.getChildren().setAll(sgLowerEye, new Label("SG In LOW"));
        gridPane.add(sgLowerBox, 0, 1);

        final VBox sgUpperBox = new VBox(5);
        sgUpperBox.setAlignment(Pos.CENTER);
        final HomeSGUpperMeterEye sgUpperEye = new HomeSGUpperMeterEye(virtualDeviceFX);
        sgUpperEye.setShowPopUp(true);
        sgUpperBox.getChildren().setAll(sgUpperEye, new Label("SG In UP"));
        gridPane.add(sgUpperBox, 1, 1);

        return gridPane;
    }
}
