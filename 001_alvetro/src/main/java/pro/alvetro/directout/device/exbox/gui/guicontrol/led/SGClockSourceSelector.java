/*
 * A clickable on/off LED for one clock source, given by the "source" control parameter. A click
 * writes that source's code to "clockSource" and sets "bncSourceSelected" to false. updateStatus
 * lights the PTP instance from the sync-to-SG status and every other instance from a match against
 * "clockSource".
 */
package pro.alvetro.directout.device.exbox.gui.guicontrol.led;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.device.exbox.controller.http.enums.ClockSource;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SGClockSourceSelector extends DefaultOnOffLed {
    @DefaultListenable
    private PropertyFX enableSyncToSG;
    @DefaultListenable
    private PropertyFX clockSourceProperty;
    private ClockSource source;
    private PropertyFX bncSourceSelected;
    private boolean isSG;

    public SGClockSourceSelector(VirtualDeviceFX virtualDeviceFX, ClockSource source) {
        super(virtualDeviceFX, new DefaultControlParameter("source", source));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        clockSourceProperty = virtualDeviceFX.getProperty("clockSource");
        // The constructor does not assign this field, so source stays null until linking reads it
        // back from the parameters.
        source = (ClockSource) getParameters().get("source");
        // Only the PTP instance follows enableSyncToSG. For example, a PTP selector is lit
        // whenever sync to SG is true, whatever clockSource holds.
        isSG = source.equals(ClockSource.PTP);

        bncSourceSelected = virtualDeviceFX.getProperty("bncSourceSelected");

        enableSyncToSG = virtualDeviceFX.getStatusProperty("enableSyncToSG");

        setOnMouseClicked(event -> {
            // Read-only instances ignore clicks and write nothing.
            if (isReadOnly()) {
                return;
            }
            clockSourceProperty.setValue(source.getCode());
            bncSourceSelected.setValue(false);
        });
    }

    @Override
    public void updateStatus() {
        Boolean enableSyncToSGValue = enableSyncToSG.getValue();
        if (isSG) {
            setSelected(enableSyncToSGValue);
        } else {
            Integer sourcePropertyValue = clockSourceProperty.getValue();
            ClockSource fromCode = ClockSource.getFromCode(sourcePropertyValue);
            setSelected(fromCode.equals(source));
        }
    }
}
