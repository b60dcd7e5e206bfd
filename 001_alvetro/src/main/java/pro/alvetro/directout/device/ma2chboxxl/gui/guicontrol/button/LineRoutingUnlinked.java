/*
 * Toggle button that unlinks the line output routing by writing the fixed value 4 to cLineSource
 * on click. updateStatus selects it when the utility reports line-out routing as not linked, and
 * also whenever the phones matrix is active.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.button;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultToggleButton;
import pro.alvetro.directout.device.ma2chboxxl.gui.home.utility.Ma2chBoxXLStatusUtility;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class LineRoutingUnlinked extends DefaultToggleButton {

    /**
     * Line-out routing-linked flag from the status utility, marked DefaultListenable for the base
     * class.
     */
    @DefaultListenable private ReadOnlyBooleanProperty routingLinkedProperty;
    @DefaultListenable private ReadOnlyBooleanProperty matrixProperty;

    public LineRoutingUnlinked(final VirtualDeviceFX virtualDeviceFX, final Ma2chBoxXLStatusUtility statusUtility) {
        super(virtualDeviceFX,
                "Unlinked",
                new DefaultControlParameter("status", statusUtility));

        setPrefWidth(85);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        final PropertyFX lineSourceProp = virtualDeviceFX.getProperty("cLineSource");
        final Ma2chBoxXLStatusUtility status = (Ma2chBoxXLStatusUtility) this.getParameters().get("status");
        this.setOnAction(actionEvent -> {
            this.setSelected(true);
            // A constant, unlike the linked button's copy from cPhonesSource.
            lineSourceProp.setValue(4);
        });
        matrixProperty = status.phonesMatrixProperty();
        routingLinkedProperty = status.lineOutRoutingLinkedProperty();
    }

    @Override
    public void updateStatus() {
        final Ma2chBoxXLStatusUtility status = (Ma2chBoxXLStatusUtility) this.getParameters().get("status");
        this.setSelected(!status.isLineOutRoutingLinked());
        // No disable here: in matrix mode it is forced selected even if the linked flag is true,
        // while the linked line button is disabled and cleared.
        if (status.isPhonesMatrix()) {
            this.setSelected(true);
        }
    }
}
