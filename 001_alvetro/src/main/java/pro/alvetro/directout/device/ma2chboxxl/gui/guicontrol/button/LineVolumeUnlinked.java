/*
 * Toggle button that shows whether the line-out volume is unlinked, and unlinks it when pressed by
 * writing 1 to lineOutputLevel. The status utility given to the constructor is stored as the
 * "status" parameter. linkToProperties reads that parameter back and wires the click handler.
 * updateStatus sets the selection to the negation of the utility's linked flag.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.button;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultToggleButton;
import pro.alvetro.directout.device.ma2chboxxl.gui.home.utility.Ma2chBoxXLStatusUtility;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class LineVolumeUnlinked extends DefaultToggleButton {

    @DefaultListenable
    private ReadOnlyBooleanProperty volumeLinkedProperty;

    public LineVolumeUnlinked(VirtualDeviceFX virtualDeviceFX, Ma2chBoxXLStatusUtility statusUtility) {
        super(virtualDeviceFX, "Unlinked",
                 new DefaultControlParameter[]{
                         new DefaultControlParameter("status",statusUtility)});

        setPrefWidth(85);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        Ma2chBoxXLStatusUtility status = (Ma2chBoxXLStatusUtility) getParameters().get("status");
        PropertyFX lineOutputLevelProperty = virtualDeviceFX.getProperty("lineOutputLevel");
        setOnAction(event -> {
            // The button is forced to selected on every click, so pressing it while already
            // selected never deselects it; the next updateStatus then shows the device state.
            setSelected(true);
            lineOutputLevelProperty.setValue(1);
        });

        volumeLinkedProperty = status.lineOutVolumeLinkedProperty();
    }


    @Override
    public void updateStatus() {
        Ma2chBoxXLStatusUtility status = (Ma2chBoxXLStatusUtility) getParameters().get("status");
        // Selected means unlinked: a linked flag of true clears the selection.
        setSelected(!status.isLineOutVolumeLinked());
    }
}
