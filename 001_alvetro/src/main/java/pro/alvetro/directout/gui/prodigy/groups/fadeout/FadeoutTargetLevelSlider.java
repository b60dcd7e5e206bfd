/*
 * Slider for the fade-out target level, ranging from -144 to 18. Its value goes straight to the
 * fade facade's target level. updateStatus disables it while no facade is attached and otherwise
 * shows the facade's current target level.
 */
package pro.alvetro.directout.gui.prodigy.groups.fadeout;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.devicecontrols.slider.DefaultLinearSlider;
import pro.alvetro.directout.facade.fadeout.ProdigyGroupFadeFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class FadeoutTargetLevelSlider extends DefaultLinearSlider implements RebindableControl<ProdigyGroupFadeFacade> {

    @DefaultListenable
    private ReadOnlyDoubleProperty targetLevelProperty;

    public FadeoutTargetLevelSlider(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {

        super.setup(virtualDeviceFX);
        this.setMin(-144.0);
        this.setMax(18.0);
        setOnAction(() -> {

            // Moves made while no facade is attached are not sent anywhere.
            if (prodigyGroupFadeFacade == null) {

                return;
            }

            // Unlike the time sliders, the value is sent without rounding, so any position in the
            // range is passed on as-is.
            prodigyGroupFadeFacade.setTargetLevel(getValue());
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    public void updateStatus() {

        if (prodigyGroupFadeFacade == null) {

            // A disabled slider also signals that the panel has no channel attached.
            setDisable(true);
            return;
        }

        setDisable(false);

        super.setValue(
                targetLevelProperty.get()
        );
    }

    ProdigyGroupFadeFacade prodigyGroupFadeFacade;

    @Override
    public void relinkToProperties(ProdigyGroupFadeFacade facade) {

        this.prodigyGroupFadeFacade = facade;

        // A null facade keeps the previous property, which is safe only because updateStatus
        // checks the facade first.
        if (facade != null) {

            targetLevelProperty = facade.targetLevelProperty();

        }

    }
}
