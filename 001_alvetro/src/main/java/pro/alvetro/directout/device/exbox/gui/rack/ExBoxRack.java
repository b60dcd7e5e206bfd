/*
 * Draws the rack view of a standard ExBox. It shows five clock-source LEDs, a read-only
 * port-routing overview and, for older firmware, a `BLDSInfo` panel. `checkFWVersion` decides from
 * the firmware string whether the device counts as old firmware, and this decides whether
 * `initControls` adds the BLDS panel. It also decides whether `setBindings` watches the `blds`
 * property. While watched, `updateStatus` swaps between the routing pane (BLDS off) and the BLDS
 * panel (any other BLDS code).
 */
package pro.alvetro.directout.device.exbox.gui.rack;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.geometry.HPos;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.guicomponent.rack.Rack;
import pro.alvetro.components.presentation.stagecomponent.led.readonly.ReadOnlyLed;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.exbox.controller.http.ExBoxController;
import pro.alvetro.directout.device.exbox.controller.http.enums.Blds;
import pro.alvetro.directout.device.exbox.gui.guicontrol.BLDSInfo;
import pro.alvetro.directout.device.exbox.gui.guicontrol.led.BNCLabel;
import pro.alvetro.directout.device.exbox.gui.guicontrol.led.BNCLed;
import pro.alvetro.directout.device.exbox.gui.guicontrol.led.INTLed;
import pro.alvetro.directout.device.exbox.gui.guicontrol.led.PTPLed;
import pro.alvetro.directout.device.exbox.gui.guicontrol.led.SCLed;
import pro.alvetro.directout.device.exbox.gui.guicontrol.led.SFPLed;
import pro.alvetro.directout.device.exbox.gui.home.routing.ExBoxPortRoutingPane;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExBoxRack extends Rack<ExBoxRackSkin> {

    private ExBoxPortRoutingPane exBoxPortRoutingPane;
    private BLDSInfo bldsInfo;
    /**
     * The device's `blds` property. It is assigned only in `setBindings` and only for old
     * firmware.
     */
    private PropertyFX blds;
    /**
     * True when the firmware matches the old-version pattern. It is written by `checkFWVersion`,
     * which `initControls` calls.
     */
    private boolean oldFWVersion;

    public ExBoxRack(final VirtualDeviceFX virtualDeviceFX) {
        super(new ExBoxRackSkin(virtualDeviceFX));
        // Runs after the superclass constructor. It reads `oldFWVersion`, so it registers a
        // listener only if `initControls` has already run `checkFWVersion` by this point.
        setBindings();
    }

    @Override
    protected void initControls() {
        super.initControls();

        final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

        // Must run before the `oldFWVersion` test further down, which decides whether the BLDS
        // panel is built.
        checkFWVersion(virtualDeviceFX);

        final VBox indicators = new VBox(15);
        indicators.setAlignment(Pos.CENTER);
        indicators.setTranslateX(5);
        indicators.setTranslateY(15);
        indicators.getChildren().add(createLedPane(new PTPLed(virtualDeviceFX, 8), "PTP"));
        indicators.getChildren().add(createLedPane(new SFPLed(virtualDeviceFX,8), "SFP"));
        indicators.getChildren().add(createLedPane(new BNCLed(virtualDeviceFX,8), new BNCLabel(virtualDeviceFX)));
        indicators.getChildren().add(createLedPane(new SCLed(virtualDeviceFX,8), "SC"));
        indicators.getChildren().add(createLedPane(new INTLed(virtualDeviceFX,8), "INT"));

        
        exBoxPortRoutingPane = new ExBoxPortRoutingPane(virtualDeviceFX, true);
        // Mouse-transparent, so the routing overview in the rack view only displays routing and
        // takes no clicks.
        exBoxPortRoutingPane.setMouseTransparent(true);
        exBoxPortRoutingPane.setTranslateX(55);
        exBoxPortRoutingPane.setTranslateY(30);

        getChildren().addAll(indicators, exBoxPortRoutingPane);
        
        if (oldFWVersion) {
            bldsInfo = new BLDSInfo(virtualDeviceFX);
            bldsInfo.setScaleX(.85);
            bldsInfo.setScaleY(.85);
            bldsInfo.setTranslateX(40);
            bldsInfo.setTranslateY(30);

            bldsInfo.getActiveLabel().setText("Active");
            bldsInfo.setTriggerColumnVisible(false);
            // Using `Double.NEGATIVE_INFINITY` as min and max is JavaFX's `USE_PREF_SIZE`, so
            // column 0 is held at exactly 55 px. Columns 2 and 3 become fixed 5 px and 0 px wide.
            // The container must already have at least four column constraints, or `set` throws
            // `IndexOutOfBoundsException`.
            bldsInfo.getContainer().getColumnConstraints().set(0, new ColumnConstraints(Double.NEGATIVE_INFINITY, 55, Double.NEGATIVE_INFINITY, Priority.ALWAYS, HPos.CENTER, true));
            bldsInfo.getContainer().getColumnConstraints().set(2, new ColumnConstraints(5));
            bldsInfo.getContainer().getColumnConstraints().set(3, new ColumnConstraints(0));

            bldsInfo.getContainer().getColumnConstraints().set(3, new ColumnConstraints(0));
            bldsInfo.getTitleBox().setTranslateX(-50);

            getChildren().add(bldsInfo);
        }
    }

    private void setBindings() {
        if (oldFWVersion) {
            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

            blds = virtualDeviceFX.getProperty("blds");

            InvalidationListener invalidationListener = o -> updateStatus();
            // The listener is registered weakly, so `storeStrongReference` keeps it reachable for
            // the rack's lifetime. The direct `updateStatus()` call applies the current BLDS value
            // right away instead of waiting for the first change.
            storeStrongReference(invalidationListener);
            blds.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
            updateStatus();
        }
    }

    private void checkFWVersion(VirtualDeviceFX virtualDeviceFX) {
        // For "ExBox.RAV" devices this raw value is replaced by the build-suffixed string from
        // `ExBoxController`, and that version gets a wider pattern. Other devices only count
        // firmware 1.3 to 1.6 as old.
        String firmware = virtualDeviceFX.getStatusProperty("firmware").getValue(String.class);

        String regex;

        boolean isRav = Objects.equals(virtualDeviceFX.getDeviceType(), "ExBox.RAV");
        //if this is a rav device prefix firmware value with build
        if (isRav) {
            firmware = ExBoxController.getFirmwareWithBuild(virtualDeviceFX);
            // Because `matches()` tests the whole string, the anchors add nothing and either
            // alternative alone must cover all of it. For example, "1.5.2" and "1.7.12" count as
            // old, while "1.7.9" does not (9 is outside [0-8]) and neither does "1.8".
            regex = "^(1\\.[3-6](\\.\\d+)*)|(1\\.7(\\.[0-8]+)*)$";
        } else {
            regex = "^(1\\.[3-6](\\.\\d+)*)$";
        }

        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(firmware);

        oldFWVersion = matcher.matches();
    }

    private void updateStatus() {
        // Both `blds` and `bldsInfo` exist only for old firmware, so this guard keeps the method
        // from touching null fields.
        if (!oldFWVersion) return;
        // The property value is cast to `int` and mapped through `Blds.getFromCode`. Only
        // `Blds.OFF` shows the routing pane; every other code shows the BLDS panel instead.
        if (Blds.getFromCode((int) blds.getValue()).equals(Blds.OFF)) {
            exBoxPortRoutingPane.setVisible(true);
            setBldsInfoVisible(false);
        } else {
            exBoxPortRoutingPane.setVisible(false);
            setBldsInfoVisible(true);
        }
    }
    
    private void setBldsInfoVisible(boolean visible) {
        for (Node n: bldsInfo.getContainer().getChildren()) n.setVisible(visible);
        // The loop above also sets the trigger column's nodes, so the trigger column is hidden
        // again afterwards. The title box's parent is forced visible so the BLDS heading stays on
        // screen even when its contents are hidden.
        bldsInfo.setTriggerColumnVisible(false);
        bldsInfo.getTitleBox().getParent().setVisible(true);
    }

    @Override
    public void connectLevelMeterClient() {
    }

    /**
     * Wraps the LED and its text label in separate `StackPane`s inside an `HBox` with 3 px
     * spacing. The label gets the rack label style class.
     */
    private HBox createLedPane(ReadOnlyLed led, String text) {
        Label label = new Label(text); GUIHelper.addStyleClass(label, GUIHelper.AlvetroStyleClass.RACK_LABEL);
        return new HBox(3, new StackPane(led), new StackPane(label));
    }

    /**
     * Same as the text overload, but takes a ready-made label such as `BNCLabel`, which only
     * receives the rack style class here.
     */
    private HBox createLedPane(ReadOnlyLed led, Label label) {
        GUIHelper.addStyleClass(label, GUIHelper.AlvetroStyleClass.RACK_LABEL);
        return new HBox(3, new StackPane(led), new StackPane(label));
    }
}
