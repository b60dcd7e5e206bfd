/*
 * Lights a read-only LED blue when "clockSource" names this instance's source and sync to SG is
 * off, and gray otherwise.
 */
package pro.alvetro.directout.device.exbox.gui.guicontrol.led;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyLed;
import pro.alvetro.directout.device.exbox.controller.http.enums.ClockSource;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SGInternalSyncLed extends DefaultReadOnlyLed {
    @DefaultListenable
    private PropertyFX clockSourceProperty;
    private ClockSource source;
    @DefaultListenable
    private PropertyFX enableSyncToSG;

    public SGInternalSyncLed(VirtualDeviceFX virtualDeviceFX, double radius, ClockSource source) {
        super(virtualDeviceFX, radius, new DefaultControlParameter("source", source));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        clockSourceProperty = virtualDeviceFX.getProperty("clockSource");
        // The constructor stores a ClockSource under "source", so this cast holds.
        source = (ClockSource) getParameters().get("source");
        enableSyncToSG = virtualDeviceFX.getStatusProperty("enableSyncToSG");
    }

    @Override
    public void updateStatus() {
        Integer value = clockSourceProperty.getValue();
        ClockSource fromCode = ClockSource.getFromCode(value);
        Boolean syncToSGValue = enableSyncToSG.getValue();
        // Example: a clockSource matching source with enableSyncToSG false gives blue. With
        // enableSyncToSG true the LED is gray even though the source matches.
        boolean selected = !syncToSGValue && fromCode.equals(source);
        if (selected) {
            setBlue();
        } else {
            setGray();
        }
    }
}
