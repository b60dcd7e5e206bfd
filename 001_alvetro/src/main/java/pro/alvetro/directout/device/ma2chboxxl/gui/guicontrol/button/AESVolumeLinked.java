/*
 * Toggle button that writes 0 to the AESOutputLevel property on click. updateStatus shows it
 * selected exactly when the status utility reports the AES-out volume as linked; unlike the
 * routing buttons it has no matrix or disable handling.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.button;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultToggleButton;
import pro.alvetro.directout.device.ma2chboxxl.gui.home.utility.Ma2chBoxXLStatusUtility;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AESVolumeLinked extends DefaultToggleButton {

    /**
     * Status utility's AES-out volume-linked flag, marked DefaultListenable for the base class.
     */
    @DefaultListenable private ReadOnlyBooleanProperty volumeLinkedProperty;

    public AESVolumeLinked(final VirtualDeviceFX virtualDeviceFX, final Ma2chBoxXLStatusUtility statusUtility) {
        super(virtualDeviceFX,
                "Linked",
                new DefaultControlParameter("status", statusUtility)
        );

        this.setPrefWidth(85);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        final PropertyFX aesOutputLevel = virtualDeviceFX.getProperty("AESOutputLevel");
        final Ma2chBoxXLStatusUtility statusUtility = (Ma2chBoxXLStatusUtility) this.getParameters().get("status");
        // The handler hangs on mouse clicks, not on the action event the routing buttons use, so
        // keyboard activation of the button does not write the value.
        this.setOnMouseClicked(mouseEvent -> {
            this.setSelected(true);
            aesOutputLevel.setValue(0);
        });
        volumeLinkedProperty = statusUtility.aesOutVolumeLinkedProperty();
    }

    @Override
    public void updateStatus() {
        final Ma2chBoxXLStatusUtility statusUtility = (Ma2chBoxXLStatusUtility) this.getParameters().get("status");
        this.setSelected(statusUtility.isAESOutVolumeLinked());
    }
}
