/*
 * An on/off selector that makes the shared BNC connector the clock source, as BNC or as word clock
 * depending on "bncAsWck". A click writes the matching code to "clockSource" and sets
 * "bncSourceSelected" to true. updateStatus lights the LED when the clock source is either BNC or
 * WCK.
 */
package pro.alvetro.directout.device.exbox.gui.guicontrol.led;

import javafx.scene.control.Alert;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.device.exbox.controller.http.enums.ClockSource;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public class SGBNCWCKSourceSelector extends DefaultOnOffLed {
    private PropertyFX clockSource;
    private PropertyFX bncAsWck;
    private PropertyFX bncSourceSelected;

    public SGBNCWCKSourceSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        clockSource = virtualDeviceFX.getProperty("clockSource");
        bncAsWck = virtualDeviceFX.getProperty("bncAsWck");
        bncSourceSelected = virtualDeviceFX.getProperty("bncSourceSelected");

        // When bncAsWck is false the BNC code is written at once. When it is true and the source
        // is not already WCK, the write waits for the user to confirm the alert.
        setOnMouseClicked(event -> {
            Boolean isWck = bncAsWck.getValue(Boolean.class);
            Integer clockSourceValue = clockSource.getValue(Integer.class);

            if (isWck) {
                // Switching to word clock needs confirmation since it disables the BNC MADI input
                if (!clockSourceValue.equals(ClockSource.WCK.getCode())) {
                    ThreadHelper.moveToFXThread(() ->
                            GUICommandInvoker.showAlert(
                                    "Warning",
                                    "Are you sure?",
                                    "Using the BNC Input connector as Word Clock Input will disable the BNC Madi Input.",
                                    () -> clockSource.setValue(ClockSource.WCK.getCode()), Alert.AlertType.CONFIRMATION)
                    );
                }
            } else {
                clockSource.setValue(ClockSource.BNC.getCode());
            }
            // This sits outside the confirmation callback, so it runs on every click whatever the
            // user answers.
            bncSourceSelected.setValue(true);
        });
    }

    @Override
    public void updateStatus() {
        Integer clockSourceValue = clockSource.getValue(Integer.class);
        // Example: a clockSource equal to BNC's or WCK's code lights the LED, and any other code,
        // such as PTP's, turns it off.
        setSelected(clockSourceValue.equals(ClockSource.WCK.getCode()) || clockSourceValue.equals(ClockSource.BNC.getCode()));
    }
}
