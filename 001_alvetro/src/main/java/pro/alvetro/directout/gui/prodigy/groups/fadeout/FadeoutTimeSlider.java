/*
 * Slider for the fade-out time in milliseconds, limited to 100 through 9900. A user change is
 * rounded to the nearest 100 ms and written to the fade facade's fade-out time. updateStatus
 * disables the slider while no facade is attached and otherwise shows the stored time. It mirrors
 * the fade-in slider but writes the fade-out time.
 */
package pro.alvetro.directout.gui.prodigy.groups.fadeout;

import javafx.beans.property.ReadOnlyIntegerProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.devicecontrols.slider.DefaultLinearSlider;
import pro.alvetro.directout.facade.fadeout.ProdigyGroupFadeFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class FadeoutTimeSlider extends DefaultLinearSlider implements RebindableControl<ProdigyGroupFadeFacade> {

    @DefaultListenable
    private ReadOnlyIntegerProperty fadeoutTimeProperty;

    public FadeoutTimeSlider(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {

        super.setup(virtualDeviceFX);
        this.setMin(100.0);
        this.setMax(9900.0);
        setOnAction(() -> {

            // Changes made with no facade attached are discarded.
            if (prodigyGroupFadeFacade == null) {

                return;
            }

            double v = getValue();

            // round to 100ms steps
            v /= 1000.0;
            // 5678 ms becomes 5.678, then Math.round(56.78) is 57, giving 5.7 and then 5700; the
            // int cast drops any leftover fraction.
            v = Math.round(v * 10.0) / 10.0;
            v *= 1000.0;

            prodigyGroupFadeFacade.setFadeOutTime((int) v);

        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    public void updateStatus() {

        if (prodigyGroupFadeFacade == null) {

            // Disabled rather than reset, so the thumb stays where it was last placed.
            setDisable(true);
            return;
        }

        setDisable(false);

        // The property already holds milliseconds, matching the slider range, so no conversion is
        // needed.
        super.setValue(
                fadeoutTimeProperty.get()
        );
    }

    ProdigyGroupFadeFacade prodigyGroupFadeFacade;

    @Override
    public void relinkToProperties(ProdigyGroupFadeFacade facade) {

        this.prodigyGroupFadeFacade = facade;

        // With a null facade the old property reference remains, but updateStatus never reads it
        // in that case.
        if (facade != null) {

            fadeoutTimeProperty = facade.fadeOutTimeProperty();

        }

    }
}
