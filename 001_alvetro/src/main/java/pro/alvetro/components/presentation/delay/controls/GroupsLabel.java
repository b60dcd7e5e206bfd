/*
 * Label showing, in the unit of the current delay mode, how much of the total delay does not come
 * from this delay itself, that is, the total minus its own value. It listens to the facade's mode
 * and total-value properties plus the global length-unit preference, and it hides itself when the
 * facade is a group. The facade comes from the named constructor parameter in linkToProperties, or
 * later from changeBindings.
 */
package pro.alvetro.components.presentation.delay.controls;

import java.util.Locale;

import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.facade.delay.DelayFacade;
import pro.alvetro.components.facade.delay.DelayMode;
import pro.alvetro.components.preferences.AlvetroPreferencesData;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class GroupsLabel extends DefaultLabel {

    @DefaultListenable
    private ReadOnlyObjectProperty<DelayMode> delayModeProperty;

    @DefaultListenable
    private ReadOnlyIntegerProperty samplesProperty;

    @DefaultListenable
    private ReadOnlyDoubleProperty millisecondsProperty;

    @DefaultListenable
    private ReadOnlyDoubleProperty metersProperty;

    @DefaultListenable
    private ReadOnlyObjectProperty<AlvetroPreferencesData.LenUnit> lengthUnitProperty;

    private DelayFacade delayFacade;

    public GroupsLabel(VirtualDeviceFX virtualDeviceFX, DelayFacade delayFacade) {
        super(virtualDeviceFX, new DefaultControlParameter("delayFacade", delayFacade));
    }

    public GroupsLabel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        delayFacade = (DelayFacade) getParameters().get("delayFacade");
        // The unit comes from the preferences singleton rather than the facade, so it is set here
        // once and changeBindings leaves it alone.
        lengthUnitProperty = AlvetroPreferencesFacade.getInstance().lenUnitProperty();
        if (delayFacade != null) {
            delayModeProperty = delayFacade.delayModeProperty();
            // These fields hold the total properties only as change sources; updateStatus reads
            // the numbers through the facade's getters.
            samplesProperty = delayFacade.totalSamplesProperty();
            millisecondsProperty = delayFacade.totalMillisecondsProperty();
            metersProperty = delayFacade.totalMetersProperty();
        }
    }

    @Override
    public void updateStatus() {
        if (delayFacade == null) {
            return;
        }

        // For group facades, the label is hidden and no text is computed.
        if (delayFacade.isGroup()) {
            setVisible(false);
            return;
        }

        switch (delayModeProperty.get()) {
            case SAMPLES:
                // For example, 480 total samples and 128 own samples give "352 smp". Locale.ROOT
                // keeps a dot as the decimal separator in every mode, whatever the system locale.
                setText(String.format(Locale.ROOT, "%d smp", delayFacade.getTotalSamples() - delayFacade.getSamples()));
                break;

            case MILLISECONDS:
                // Two decimals are used; for example, 10.0 ms total and 2.5 ms own give "7.50 ms".
                setText(String.format(Locale.ROOT, "%.2f ms", delayFacade.getTotalMilliseconds() - delayFacade.getMilliseconds()));
                break;

            case METERS:
                double meters = delayFacade.getTotalMeters() - delayFacade.getMeters();
                // In feet, the remainder is converted and printed with one decimal; otherwise it
                // is printed in meters with two decimals. The suffix is the preference's unit
                // text.
                if (AlvetroPreferencesFacade.getInstance().getLenUnit().equals(AlvetroPreferencesData.LenUnit.FEET)) {
                    setText(String.format(Locale.ROOT, "%.1f " + lengthUnitProperty.get().getUnit(), AlvetroPreferencesData.LenUnit.getFeetFromMeters(meters)));
                } else {
                    setText(String.format(Locale.ROOT, "%.2f " + lengthUnitProperty.get().getUnit(), meters));
                }
                break;
            default:
        }
    }

    public void changeBindings(DelayFacade delayFacade) {
        // This runs before the fields are reassigned, while they still hold the previous facade's
        // properties.
        removeListeners();

        this.delayFacade = delayFacade;
        if (delayFacade != null) {
            delayModeProperty = delayFacade.delayModeProperty();
            samplesProperty = delayFacade.totalSamplesProperty();
            millisecondsProperty = delayFacade.totalMillisecondsProperty();
            metersProperty = delayFacade.totalMetersProperty();
        }

        initializeListeners();
        updateStatus();
    }
}
