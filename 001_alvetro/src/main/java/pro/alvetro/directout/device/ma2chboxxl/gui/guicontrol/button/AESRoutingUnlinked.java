/*
 * Toggle button that breaks the AES output routing link: a click writes the fixed value 4 to
 * cAESSource. updateStatus selects it whenever the status utility reports the routing as not
 * linked or the phones matrix as active. Both methods fetch the utility through the "status"
 * parameter registered in the constructor, so the key must match in all three places.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.button;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultToggleButton;
import pro.alvetro.directout.device.ma2chboxxl.gui.home.utility.Ma2chBoxXLStatusUtility;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AESRoutingUnlinked extends DefaultToggleButton {

    @DefaultListenable private ReadOnlyBooleanProperty routingLinkedProperty;
    @DefaultListenable private ReadOnlyBooleanProperty matrixProperty;

    public AESRoutingUnlinked(final VirtualDeviceFX virtualDeviceFX, final Ma2chBoxXLStatusUtility statusUtility) {
        super(virtualDeviceFX,
                "Unlinked",
                new DefaultControlParameter("status", statusUtility));

        setPrefWidth(85);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        final Ma2chBoxXLStatusUtility statusUtility = (Ma2chBoxXLStatusUtility) this.getParameters().get("status");
        final PropertyFX aesSourceProperty = virtualDeviceFX.getProperty("cAESSource");
        this.setOnAction(actionEvent -> {
            this.setSelected(true);
            // Writes a constant rather than a value read from another property, unlike the linked
            // button, which copies cPhonesSource.
            aesSourceProperty.setValue(4);
        });
        matrixProperty = statusUtility.phonesMatrixProperty();
        routingLinkedProperty = statusUtility.aesOutRoutingLinkedProperty();
    }

    @Override
    public void updateStatus() {
        final Ma2chBoxXLStatusUtility statusUtility = (Ma2chBoxXLStatusUtility) this.getParameters().get("status");
        this.setSelected(!statusUtility.isAESOutRoutingLinked());
        // Unlike the linked button this one is never disabled; in matrix mode it is forced
        // selected, so with linked true and matrix true it still shows selected.
        if (statusUtility.isPhonesMatrix()) {
            this.setSelected(true);
        }
    }
}
