/*
 * Toggle button that writes 0 to the lineOutputLevel property when activated. It shows selected
 * exactly when the status utility reports the line-out volume as linked, with no matrix or disable
 * handling.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.button;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultToggleButton;
import pro.alvetro.directout.device.ma2chboxxl.gui.home.utility.Ma2chBoxXLStatusUtility;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class LineVolumeLinked extends DefaultToggleButton {

    /**
     * Line-out volume-linked flag from the status utility, marked DefaultListenable for the base
     * class.
     */
    @DefaultListenable private ReadOnlyBooleanProperty volumeLinkedProperty;

    public LineVolumeLinked(final VirtualDeviceFX virtualDeviceFX, final Ma2chBoxXLStatusUtility statusUtility) {
        super(virtualDeviceFX,
                "Linked",
                new DefaultControlParameter("status", statusUtility)
        );

        this.setPrefWidth(85);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        final Ma2chBoxXLStatusUtility status = (Ma2chBoxXLStatusUtility) this.getParameters().get("status");
        final PropertyFX lineOutputLevelProperty = virtualDeviceFX.getProperty("lineOutputLevel");
        // Uses the action event, unlike the AES volume buttons' mouse-click handlers, so keyboard
        // activation also writes the value.
        this.setOnAction(actionEvent -> {
            // Selected immediately; the next updateStatus call sets the state from the utility's
            // flag.
            this.setSelected(true);
            lineOutputLevelProperty.setValue(0);
        });
        volumeLinkedProperty = status.lineOutVolumeLinkedProperty();
    }

    @Override
    public void updateStatus() {
        final Ma2chBoxXLStatusUtility status = (Ma2chBoxXLStatusUtility) this.getParameters().get("status");
        this.setSelected(status.isLineOutVolumeLinked());
    }
}
