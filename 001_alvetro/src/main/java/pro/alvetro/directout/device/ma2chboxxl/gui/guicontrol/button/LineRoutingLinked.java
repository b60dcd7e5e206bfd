/*
 * Toggle button that links the line output routing to the phones source: a click copies the
 * current cPhonesSource value into cLineSource. updateStatus selects it from the utility's
 * line-out routing-linked flag and, while the phones matrix is active, disables and deselects it.
 * The utility comes from the "status" parameter set in the constructor.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.button;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultToggleButton;
import pro.alvetro.directout.device.ma2chboxxl.gui.home.utility.Ma2chBoxXLStatusUtility;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class LineRoutingLinked extends DefaultToggleButton {

    /**
     * Status utility's line-out routing-linked flag, marked DefaultListenable for the base class.
     */
    @DefaultListenable private ReadOnlyBooleanProperty linkedProperty;
    @DefaultListenable private ReadOnlyBooleanProperty matrixProperty;

    public LineRoutingLinked(final VirtualDeviceFX virtualDeviceFX, final Ma2chBoxXLStatusUtility statusUtility) {
        super(virtualDeviceFX,
                "Linked",
                new DefaultControlParameter("status", statusUtility));

        this.setPrefWidth(85);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        final Ma2chBoxXLStatusUtility status = (Ma2chBoxXLStatusUtility) this.getParameters().get("status");
        final PropertyFX lineSourceProperty = virtualDeviceFX.getProperty("cLineSource");
        final PropertyFX phonesSourceProperty = virtualDeviceFX.getProperty("cPhonesSource");
        matrixProperty = status.phonesMatrixProperty();
        this.setOnAction(actionEvent -> {
            this.setSelected(true);
            // The source value is read at click time, so the copy reflects cPhonesSource as it
            // stands then, not when the handler was installed.
            lineSourceProperty.setValue(phonesSourceProperty.getValue());
        });
        linkedProperty = status.lineOutRoutingLinkedProperty();
    }

    @Override
    public void updateStatus() {
        final Ma2chBoxXLStatusUtility status = (Ma2chBoxXLStatusUtility) this.getParameters().get("status");
        this.setSelected(status.isLineOutRoutingLinked());
        // Matrix overrides the linked flag; with both true the button is disabled and unselected.
        if (status.isPhonesMatrix()) {
            this.setDisable(true);
            this.setSelected(false);
        } else {
            this.setDisable(false);
        }
    }
}
