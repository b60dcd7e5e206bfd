/*
 * Lets the user edit a group's fade-out time in seconds while the linked ProdigyGroupFadeFacade
 * holds it in milliseconds. relinkToProperties swaps in a facade and its fadeOutTimeProperty; the
 * action handler pushes edits to that facade and updateStatus pulls the property back, and both do
 * nothing until a non-null facade is linked.
 */
package pro.alvetro.directout.gui.prodigy.groups.fadeout;

import javafx.beans.property.ReadOnlyIntegerProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.devicecontrols.spinner.DefaultDoubleSpinner;
import pro.alvetro.directout.facade.fadeout.ProdigyGroupFadeFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class FadeoutTimeSpinner extends DefaultDoubleSpinner
        implements RebindableControl<ProdigyGroupFadeFacade> {

    @DefaultListenable
    private ReadOnlyIntegerProperty fadeoutTimeProperty;

    ProdigyGroupFadeFacade prodigyGroupFadeFacade;

    public FadeoutTimeSpinner(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 0.1, 9.9, 0.1, 0.1);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setOnAction(() -> {
            if (prodigyGroupFadeFacade == null) return;

            // Converts seconds to milliseconds, and the int cast drops any fraction of a
            // millisecond: 1.5 becomes 1500.
            int ms = (int) ((double) getValue() * 1000.0);
            prodigyGroupFadeFacade.setFadeOutTime(ms);
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    @Override
    public void updateStatus() {
        if (prodigyGroupFadeFacade == null) return;

        // Converts milliseconds back to seconds for display, so 2500 shows as 2.5.
        setValue((double) fadeoutTimeProperty.get() / 1000.0);
    }

    @Override
    public void relinkToProperties(ProdigyGroupFadeFacade groupFadeFacade) {
        this.prodigyGroupFadeFacade = groupFadeFacade;

        // Passing null unlinks the facade but leaves the previous property in place; the null
        // checks on the facade keep that stale property from being read.
        if (groupFadeFacade != null) {
            fadeoutTimeProperty = prodigyGroupFadeFacade.fadeOutTimeProperty();
        }
    }
}
