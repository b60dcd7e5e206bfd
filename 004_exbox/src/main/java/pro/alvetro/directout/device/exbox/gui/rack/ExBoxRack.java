/*
 * Builds the rack view of an ExBox device: a column of five status LEDs with labels, a port
 * routing pane, and, only on older firmware, a BLDS info panel that replaces the routing pane
 * while BLDS is on. initControls first decides whether the firmware counts as old, then lays out
 * the controls. setBindings, called from the constructor, relies on that decision to attach a
 * listener to the device's "blds" property. Each change of that property runs updateStatus, which
 * shows either the routing pane or the BLDS panel.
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

import pro.alvetro.components.presentation.guicomponent.rack.WindowDeviceRack;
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

public class ExBoxRack extends WindowDeviceRack<ExBoxRackSkin> {

    private ExBoxPortRoutingPane exBoxPortRoutingPane;
    private BLDSInfo bldsInfo;
    private PropertyFX blds;
    /**
     * Set only by checkFWVersion. It has no initializer, so a value assigned before this
     * constructor's body runs is kept, and both setBindings and updateStatus rely on it.
     */
    private boolean oldFWVersion;

    public ExBoxRack(VirtualDeviceFX virtualDeviceFX) {
        super(new ExBoxRackSkin(virtualDeviceFX));
        // Must run after initControls has set oldFWVersion and created the panes; otherwise
        // updateStatus would have no bldsInfo or routing pane to switch.
        setBindings();
    }

    @Override
    protected void initControls() {
        super.initControls();

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

        // This runs before the layout below, because it decides whether bldsInfo is created at
        // all.
        checkFWVersion(virtualDeviceFX);

        VBox indicators = new VBox(15.0);
        indicators.setAlignment(Pos.CENTER);
        indicators.setTranslateX(5.0);
        indicators.setTranslateY(15.0);
        // Each row is an LED of size 8.0 beside its label. The BNC row takes a BNCLabel instead of
        // fixed text, so it goes through the Label overload of createLedPane.
        indicators.getChildren().add(createLedPane(new PTPLed(virtualDeviceFX, 8.0), "PTP"));
        indicators.getChildren().add(createLedPane(new SFPLed(virtualDeviceFX, 8.0), "SFP"));
        indicators.getChildren().add(createLedPane(new BNCLed(virtualDeviceFX, 8.0), new BNCLabel(virtualDeviceFX)));
        indicators.getChildren().add(createLedPane(new SCLed(virtualDeviceFX, 8.0), "SC"));
        indicators.getChildren().add(createLedPane(new INTLed(virtualDeviceFX, 8.0), "INT"));

        exBoxPortRoutingPane = new ExBoxPortRoutingPane(virtualDeviceFX, true);
        // The routing pane is mouse transparent, so on the rack it only displays routing and
        // clicks pass through it.
        exBoxPortRoutingPane.setMouseTransparent(true);
        exBoxPortRoutingPane.setTranslateX(55.0);
        exBoxPortRoutingPane.setTranslateY(30.0);

        getChildren().addAll(indicators, exBoxPortRoutingPane);

        if (oldFWVersion) {
            bldsInfo = new BLDSInfo(virtualDeviceFX);
            bldsInfo.setScaleX(0.85);
            bldsInfo.setScaleY(0.85);
            bldsInfo.setTranslateX(40.0);
            bldsInfo.setTranslateY(30.0);
            bldsInfo.getActiveLabel().setText("Active");
            bldsInfo.setTriggerColumnVisible(false);
            // Double.NEGATIVE_INFINITY is Region.USE_PREF_SIZE, so column 0 is fixed at 55 px.
            // These set calls need the container to already hold at least four column constraints,
            // or they throw IndexOutOfBoundsException.
            bldsInfo.getContainer().getColumnConstraints().set(0, new ColumnConstraints(Double.NEGATIVE_INFINITY, 55.0, Double.NEGATIVE_INFINITY, Priority.ALWAYS, HPos.CENTER, true));
            // The one-argument ColumnConstraints fixes min, pref and max width to the value given,
            // so column 2 becomes 5 px wide and column 3 collapses to zero width.
            bldsInfo.getContainer().getColumnConstraints().set(2, new ColumnConstraints(5.0));
            bldsInfo.getContainer().getColumnConstraints().set(3, new ColumnConstraints(0.0));
            bldsInfo.getContainer().getColumnConstraints().set(3, new ColumnConstraints(0.0));
            bldsInfo.getTitleBox().setTranslateX(-50.0);

            getChildren().add(bldsInfo);
        }

    }

    /**
     * Does nothing on newer firmware, so neither blds nor the listener exists there.
     */
    private void setBindings() {
        if (oldFWVersion) {
            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

            blds = virtualDeviceFX.getProperty("blds");

            InvalidationListener invalidationListener = observable -> updateStatus();
            // The weak wrapper below keeps the property from holding this rack alive. Storing a
            // strong reference keeps the lambda from being garbage collected while the rack still
            // exists.
            storeStrongReference(invalidationListener);

            blds.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));

            // Applies the current BLDS state right away, since the listener only fires on later
            // changes.
            updateStatus();
        }
    }

    private void checkFWVersion(VirtualDeviceFX virtualDeviceFX) {
        String firmware = (String) virtualDeviceFX.getStatusProperty("firmware").getValue(String.class);
        boolean isRav = Objects.equals(virtualDeviceFX.getDeviceType(), "ExBox.RAV");
        String regex;
        if (isRav) {
            firmware = ExBoxController.getFirmwareWithBuild(virtualDeviceFX);
            // The RAV type is checked against the firmware string with its build part included.
            // For example, 1.5.2 and 1.7.3 count as old, while 1.7.9 and 1.8 do not.
            regex = "^(1\\.[3-6](\\.\\d+)*)|(1\\.7(\\.[0-8]+)*)$";
        } else {
            regex = "^(1\\.[3-6](\\.\\d+)*)$";
        }

        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(firmware);

        // matches() requires the whole string to match. For non-RAV devices only 1.3 to 1.6, with
        // any dotted numeric suffix, count as old.
        oldFWVersion = matcher.matches();
    }

    private void updateStatus() {
        if (!oldFWVersion) {
            return;
        }

        // The stored value is cast to Integer and mapped through Blds.getFromCode. Only Blds.OFF
        // brings back the routing pane; every other code shows the BLDS panel instead.
        if (Blds.getFromCode((Integer) blds.getValue()).equals(Blds.OFF)) {
            exBoxPortRoutingPane.setVisible(true);
            setBldsInfoVisible(false);
        } else {
            exBoxPortRoutingPane.setVisible(false);
            setBldsInfoVisible(true);
        }
    }

    private void setBldsInfoVisible(boolean visible) {
        // The visibility of each child of the container is toggled, rather than of bldsInfo as a
        // whole.
        for (Node n : bldsInfo.getContainer().getChildren()) {
            n.setVisible(visible);
        }

        // These two calls run after the loop, so whatever visible is, the trigger column stays
        // hidden and the title box's parent stays shown.
        bldsInfo.setTriggerColumnVisible(false);
        bldsInfo.getTitleBox().getParent().setVisible(true);
    }

    /**
     * Wraps the text in a new Label with the rack label style class. The LED and label each sit in
     * their own StackPane, 3 px apart.
     */
    private HBox createLedPane(ReadOnlyLed led, String text) {
        Label label = new Label(text);
        GUIHelper.addStyleClass(label, GUIHelper.AlvetroStyleClass.RACK_LABEL);
        return new HBox(3.0, new StackPane(led), new StackPane(label));
    }

    private HBox createLedPane(ReadOnlyLed led, Label label) {
        GUIHelper.addStyleClass(label, GUIHelper.AlvetroStyleClass.RACK_LABEL);
        return new HBox(3.0, new StackPane(led), new StackPane(label));
    }

    /**
     * Has an empty body, so calling it on this rack changes nothing.
     */
    public void connectLevelMeterClient() {
    }
}
