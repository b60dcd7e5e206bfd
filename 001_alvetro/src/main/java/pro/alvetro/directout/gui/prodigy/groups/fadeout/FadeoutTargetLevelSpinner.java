/*
 * Spinner for the fade-out target level, limited to -144 through 18. Its value goes straight to
 * the fade facade without conversion. With no facade attached, edits are dropped and updateStatus
 * leaves the shown value as it was.
 */
package pro.alvetro.directout.gui.prodigy.groups.fadeout;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.devicecontrols.spinner.DefaultDoubleSpinner;
import pro.alvetro.directout.facade.fadeout.ProdigyGroupFadeFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class FadeoutTargetLevelSpinner extends DefaultDoubleSpinner implements RebindableControl<ProdigyGroupFadeFacade> {

    @DefaultListenable
    private ReadOnlyDoubleProperty targetLevelProperty;

    public FadeoutTargetLevelSpinner(VirtualDeviceFX virtualDeviceFX) {
        // Built with the single-argument constructor; its range is set afterwards in setup.
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {

        super.setup(virtualDeviceFX);
        // Same limits as the matching slider, so both controls accept the same levels.
        this.setMin(-144.0);
        this.setMax(18.0);
        this.setOnAction(() -> {

            if (prodigyGroupFadeFacade == null) {

                return;
            }

            // The spinner value is passed to setTargetLevel unchanged, with no rounding or unit
            // conversion.
            double v = (double) getValue();

            prodigyGroupFadeFacade.setTargetLevel(v);

        });

    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    public void updateStatus() {

        if (prodigyGroupFadeFacade == null) {

            // The spinner stays enabled and keeps whatever value it last showed.
            return;
        }

        super.setValue(targetLevelProperty.get());
    }

    ProdigyGroupFadeFacade prodigyGroupFadeFacade;

    @Override
    public void relinkToProperties(ProdigyGroupFadeFacade facade) {

        this.prodigyGroupFadeFacade = facade;

        // The property reference is only replaced for a non-null facade; updateStatus checks the
        // facade before reading it.
        if (facade != null) {

            targetLevelProperty = facade.targetLevelProperty();

        }

    }
}
