/*
 * Edits the hours part of the screensaver timeout, from 0 to 95. Editing replaces only the hours
 * in the stored total: with 3725 s (1 h 2 min 5 s) and hours set to 3, the total becomes 5 + 120 +
 * 10800 = 10925. updateStatus shows the whole hours of the total.
 */
package pro.alvetro.directout.gui.maven.spinner.settings;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AsmScreenTimeoutHoursSpinner extends MavenScreenTimeoutSpinner {

    public AsmScreenTimeoutHoursSpinner(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 0, 95);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        setOnAction(() -> {
            Integer totalSecond = (Integer) screenTimeoutSeconds.getValue(Integer.class);
            Integer hour = this.getValue();

            int minute = getMinutesFromTotalSeconds(totalSecond);
            int second = getSecondsFromTotalSeconds(totalSecond);

            screenTimeoutSeconds.setValue(computeTotalSecond(second, minute, hour));
        });
    }

    public void updateStatus() {
        Integer value = (Integer) screenTimeoutSeconds.getValue(Integer.class);
        this.setValue(getHoursFromTotalSeconds(value));
    }
}
