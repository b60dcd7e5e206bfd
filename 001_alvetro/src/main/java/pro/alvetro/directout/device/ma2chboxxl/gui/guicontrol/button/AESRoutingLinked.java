/*
 * Toggle button that links the AES output routing to the phones source. A click copies the current
 * cPhonesSource value into cAESSource. updateStatus sets the selection from the status utility
 * that the constructor stores under the key "status". Nothing happens on click until
 * linkToProperties has installed the handler.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.button;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultToggleButton;
import pro.alvetro.directout.device.ma2chboxxl.gui.home.utility.Ma2chBoxXLStatusUtility;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AESRoutingLinked extends DefaultToggleButton {

    /**
     * Status utility's AES-out routing-linked flag, set in linkToProperties and marked
     * DefaultListenable for the base class.
     */
    @DefaultListenable private ReadOnlyBooleanProperty routingLinkedProperty;
    /**
     * Status utility's phones-matrix flag, kept the same way.
     */
    @DefaultListenable private ReadOnlyBooleanProperty matrixProperty;

    public AESRoutingLinked(final VirtualDeviceFX virtualDeviceFX, final Ma2chBoxXLStatusUtility statusUtility) {
        super(virtualDeviceFX,
                "Linked",
                new DefaultControlParameter("status", statusUtility)
        );

        setPrefWidth(85);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        final Ma2chBoxXLStatusUtility statusUtility = (Ma2chBoxXLStatusUtility) this.getParameters().get("status");

        final PropertyFX aesSourceProperty = virtualDeviceFX.getProperty("cAESSource");
        final PropertyFX phoneSourceProperty = virtualDeviceFX.getProperty("cPhonesSource");

        this.setOnAction(actionEvent -> {
            // Selected at once; the next updateStatus call sets the state from the utility again,
            // so in matrix mode the click's selection does not last.
            this.setSelected(true);
            aesSourceProperty.setValue(phoneSourceProperty.getValue());
        });

        matrixProperty = statusUtility.phonesMatrixProperty();
        routingLinkedProperty = statusUtility.aesOutRoutingLinkedProperty();
    }

    @Override
    public void updateStatus() {
        final Ma2chBoxXLStatusUtility statusUtility = (Ma2chBoxXLStatusUtility) this.getParameters().get("status");

        this.setSelected(statusUtility.isAESOutRoutingLinked());

        // The matrix case wins over the linked flag: with linked true and matrix true the button
        // ends disabled and unselected.
        if (statusUtility.isPhonesMatrix()) {
            this.setDisable(true);
            this.setSelected(false);
        } else {
            this.setDisable(false);
        }
    }
}
