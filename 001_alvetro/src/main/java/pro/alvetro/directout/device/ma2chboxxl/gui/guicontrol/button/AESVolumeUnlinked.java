/*
 * Toggle button that writes 1 to AESOutputLevel on click. updateStatus selects it when the status
 * utility reports the AES-out volume as not linked, so, given the same utility state, its
 * selection is the opposite of the linked AES volume button's.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.button;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultToggleButton;
import pro.alvetro.directout.device.ma2chboxxl.gui.home.utility.Ma2chBoxXLStatusUtility;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AESVolumeUnlinked extends DefaultToggleButton {

    @DefaultListenable private ReadOnlyBooleanProperty volumeLinkedProperty;

    public AESVolumeUnlinked(final VirtualDeviceFX virtualDeviceFX, final Ma2chBoxXLStatusUtility statusUtility) {
        super(virtualDeviceFX,
                "Unlinked",
                new DefaultControlParameter("status", statusUtility));

        setPrefWidth(85);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Reads the utility under the key "status" that the constructor registered; a different
        // key would give null and fail when the property is fetched.
        final Ma2chBoxXLStatusUtility status = (Ma2chBoxXLStatusUtility) this.getParameters().get("status");
        final PropertyFX aesOutputLevel = virtualDeviceFX.getProperty("AESOutputLevel");
        // Only mouse clicks run this handler; the action event is not handled, so keyboard
        // activation sends nothing.
        this.setOnMouseClicked(mouseEvent -> {
            this.setSelected(true);
            aesOutputLevel.setValue(1);
        });
        volumeLinkedProperty = status.aesOutVolumeLinkedProperty();
    }

    @Override
    public void updateStatus() {
        final Ma2chBoxXLStatusUtility status = (Ma2chBoxXLStatusUtility) this.getParameters().get("status");
        this.setSelected(!status.isAESOutVolumeLinked());
    }
}
