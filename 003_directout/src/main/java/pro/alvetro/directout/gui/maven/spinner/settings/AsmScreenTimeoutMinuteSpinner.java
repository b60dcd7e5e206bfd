/*
 * Edits the minutes part of the screensaver timeout, from 0 to 59. Editing replaces only the
 * minutes in the stored total: with 3725 s (1 h 2 min 5 s) and minutes set to 10, the total
 * becomes 5 + 600 + 3600 = 4205. updateStatus shows the minutes left after removing whole hours.
 */
package pro.alvetro.directout.gui.maven.spinner.settings;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AsmScreenTimeoutMinuteSpinner extends MavenScreenTimeoutSpinner {

    public AsmScreenTimeoutMinuteSpinner(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 0, 59);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        setOnAction(() -> {
            Integer totalSecond = (Integer) screenTimeoutSeconds.getValue(Integer.class);
            Integer minute = this.getValue();

            int hour = getHoursFromTotalSeconds(totalSecond);
            int second = getSecondsFromTotalSeconds(totalSecond);

            screenTimeoutSeconds.setValue(computeTotalSecond(second, minute, hour));
        });
    }

    public void updateStatus() {
        Integer value = (Integer) screenTimeoutSeconds.getValue(Integer.class);
        this.setValue(getMinutesFromTotalSeconds(value));
    }
}
