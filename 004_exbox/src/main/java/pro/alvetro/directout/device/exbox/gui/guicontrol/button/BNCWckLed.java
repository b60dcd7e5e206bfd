/*
 * Builds a clickable on/off LED labelled WCK that shows and sets the device's bncAsWck property.
 * linkToProperties must run before updateStatus, because it stores the bncAsWck reference that
 * updateStatus reads. A click may first ask the user to confirm switching the clock source to WCK,
 * then sets bncAsWck to true and marks the LED selected.
 */
package pro.alvetro.directout.device.exbox.gui.guicontrol.button;

import javafx.scene.control.Alert;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.device.exbox.controller.http.enums.ClockSource;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class BNCWckLed extends DefaultOnOffLed {
    private  PropertyFX bncAsWck;

    public BNCWckLed(VirtualDeviceFX virtualDeviceFX) {

        super(virtualDeviceFX,45.0,18.0);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        this.setShowText(true);
        this.removeStandardTextListener();
        this.setText("WCK");
        getText().setFont(FontManager.getFont("Arial Bold",13));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        bncAsWck = virtualDeviceFX.getProperty("bncAsWck");
        PropertyFX bncSourceSelected = virtualDeviceFX.getProperty("bncSourceSelected");
        PropertyFX clockSource = virtualDeviceFX.getProperty("clockSource");

        this.setOnMouseClicked(event -> {
            // The confirmation appears only when the BNC source is selected and the clock source
            // is not already WCK. The clock-source change runs only inside the confirm callback,
            // while the two assignments after this block run on every click.
            if(bncSourceSelected.getValue().equals(true) && !clockSource.getValue().equals(ClockSource.WCK.getCode())){
                GUICommandInvoker.showAlert(((DeviceHome) AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX)).getScene().getWindow(),"Warning","Are you sure?", "Using the BNC Input connector as Word Clock Input will disable the BNC Madi Input.",
                        () -> {
                            clockSource.setValue(ClockSource.WCK.getCode());
                        }, Alert.AlertType.CONFIRMATION);

            }
            bncAsWck.setValue(true);
            this.setSelected(true);

        });
    }

    @Override
    public void updateStatus() {
        // The selected state follows bncAsWck; equals(true) yields false for a value of false or
        // any non-Boolean value.
        this.setSelected((boolean) bncAsWck.getValue().equals(true));
    }
}
