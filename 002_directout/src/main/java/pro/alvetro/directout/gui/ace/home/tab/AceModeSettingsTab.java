/*
 * Shows a "Change ACE Mode" label next to a mode combo box. The combo box is rebuilt on every
 * device state change and is built in its enabled form only when the state is ONLINE. The
 * surrounding pane is disabled for system builds v26.00 to v26.04. The state listener is held
 * weakly, with a strong reference kept through storeStrongReference, and delete detaches it and
 * drops the home reference.
 */
package pro.alvetro.directout.gui.ace.home.tab;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.controls.cmb.AceModeCmb;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.VirtualDevice;

public class AceModeSettingsTab extends RefsTabStackPane {
    private AceHome home;
    private WeakInvalidationListener stateListener;

    public AceModeSettingsTab(AceHome home) {
        this.home = home;
        init(home.getVirtualDeviceFX());
    }

    private void init(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefHeight(this, 100);
        HBox hBox = new HBox(7.5);
        hBox.setAlignment(Pos.CENTER);
        getChildren().setAll(hBox);

        StackPane cmbPane = new StackPane();
        hBox.getChildren().setAll(
                new Label("Change ACE Mode"),
                cmbPane
        );
        // Each change replaces the combo box in cmbPane with a new one, whose second argument is
        // true only when the state is ONLINE.
        InvalidationListener stateListenerStrong = observable -> {
            VirtualDevice.State state = virtualDeviceFX.getState();
            AceModeCmb cmb;
            if (Objects.equals(state, VirtualDevice.State.ONLINE)) {
                cmb = new AceModeCmb(virtualDeviceFX, true);
            } else {
                cmb = new AceModeCmb(virtualDeviceFX, false);
            }
            cmbPane.getChildren().setAll(cmb);
        };
        // A WeakInvalidationListener holds its delegate only weakly. Without this strong reference
        // the lambda could be garbage collected and state changes would stop rebuilding the combo
        // box.
        storeStrongReference(stateListenerStrong);
        stateListener = new WeakInvalidationListener(stateListenerStrong);
        virtualDeviceFX.stateProperty().addListener(stateListener);
        // Adding a listener does not fire it, so one call builds the first combo box. The null is
        // fine because the lambda ignores its argument.
        stateListener.invalidated(null);
        // Checked once at construction, so a build string that changes later does not re-enable or
        // disable the pane.
        cmbPane.setDisable(isSystemVersionWithoutModes(virtualDeviceFX));
    }

    /**
     * Checks whether the device system build is one of v26.00 to v26.04, which have no modes.
     *
     * @param virtualDeviceFX Device for checking
     * @return true - need disable button, false - enable.
     */
    private static boolean isSystemVersionWithoutModes(VirtualDeviceFX virtualDeviceFX) {
        PropertyFX systemVersionProperty = virtualDeviceFX.getStatusProperty("systemBuild");
        String systemVersionWithTime = (String) systemVersionProperty.getValue(String.class);
        // the version is the first space-separated part of the build string
        String systemVersion = systemVersionWithTime.split(" ")[0];
        // Requires "v26.0" and a digit 0 to 4 at the start, then anything: "v26.04.1" matches,
        // while "v26.05" and "v26.10" do not.
        Pattern compile = Pattern.compile("(v26\\.0[0-4].*)");
        Matcher matcher = compile.matcher(systemVersion);
        return matcher.matches();
    }

    @Override
    protected void delete() {
        super.delete();
        // After the first call stateListener is null, so a repeated delete skips the removal and
        // never reads the nulled home.
        if (!Objects.isNull(stateListener)) {
            VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
            virtualDeviceFX.stateProperty().removeListener(stateListener);
            stateListener = null;
        }
        home = null;
    }
}
