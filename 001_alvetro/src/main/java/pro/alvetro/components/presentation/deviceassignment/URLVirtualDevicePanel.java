/*
 * Variant of the URL dialog whose confirm action only hides the window and stores the entered URL
 * in the device's "url" status property, without starting a pull.
 */
package pro.alvetro.components.presentation.deviceassignment;

import javafx.fxml.FXML;
import javafx.stage.Stage;

import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class URLVirtualDevicePanel extends URLDevicePanel {

    public URLVirtualDevicePanel(VirtualDeviceFX virtualDeviceFX, Stage owner) {
        super(virtualDeviceFX, owner);
    }

    @FXML
    @Override
    public void assign(){
        close();
        String url = urlText.getText();
        PropertyFX statusProperty = virtualDeviceFX.getStatusProperty("url");
        statusProperty.setValue(url);
    }

}
