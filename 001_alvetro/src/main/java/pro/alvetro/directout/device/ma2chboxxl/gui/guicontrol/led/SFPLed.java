package pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.led;

import java.util.Objects;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyLed;
import pro.alvetro.directout.device.ma2chboxxl.gui.home.enums.ClockSourceEnum;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Sync state of the SFP input: gray without lock, blinking green while locked but not in sync,
 * blue when in sync and SFP is the clock source, green when in sync otherwise.
 */
public class SFPLed extends DefaultReadOnlyLed {
    private PropertyFX syncProperty;
    private PropertyFX lockProperty;
    private PropertyFX clockSourceProperty;

    public SFPLed(VirtualDeviceFX virtualDeviceFX, double radius) {
        super(virtualDeviceFX, radius);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Must run before updateStatus(), which reads these properties.
        syncProperty = virtualDeviceFX.getStatusProperty("SFPSync");
        lockProperty = virtualDeviceFX.getStatusProperty("SFPLock");
        clockSourceProperty = virtualDeviceFX.getProperty("clockSource");
    }

    @Override
    public void updateStatus() {
        if (Objects.equals(syncProperty.getValue(), Boolean.TRUE)) {
            if (ClockSourceEnum.get((Integer) clockSourceProperty.getValue()) == ClockSourceEnum.CLOCK_SOURCE_SFP) {
                setBlue();
            } else {
                setGreen();
            }
        } else if (Objects.equals(lockProperty.getValue(), Boolean.TRUE)) {
            setBlink(green);
        } else {
            setGray();
        }
    }
}
