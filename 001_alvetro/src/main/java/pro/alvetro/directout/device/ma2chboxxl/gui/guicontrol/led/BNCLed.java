package pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.led;

import java.util.Objects;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyLed;
import pro.alvetro.directout.device.ma2chboxxl.gui.home.enums.ClockSourceEnum;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Sync state of the BNC input: gray without lock, blinking green while locked but not in sync,
 * blue when in sync and BNC is the clock source, green when in sync otherwise.
 */
public class BNCLed extends DefaultReadOnlyLed {
    private PropertyFX syncProperty;
    private PropertyFX lockProperty;
    private PropertyFX clockSourceProperty;

    public BNCLed(VirtualDeviceFX virtualDeviceFX, double radius) {
        super(virtualDeviceFX, radius);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Must run before updateStatus(), which reads these properties.
        syncProperty = virtualDeviceFX.getStatusProperty("BNCSync");
        lockProperty = virtualDeviceFX.getStatusProperty("BNCLock");
        clockSourceProperty = virtualDeviceFX.getProperty("clockSource");
    }

    @Override
    public void updateStatus() {
        if (Objects.equals(syncProperty.getValue(), Boolean.TRUE)) {
            if (ClockSourceEnum.get((Integer) clockSourceProperty.getValue()) == ClockSourceEnum.CLOCK_SOURCE_BNC) {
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
