/*
 * Fixed "Groups" caption, shown only when the bound delay facade is not itself a group; the facade
 * is supplied through relinkToProperties.
 */
package pro.alvetro.components.presentation.delay.controls;

import pro.alvetro.components.facade.delay.DelayFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class GroupsHeader extends DefaultLabel implements RebindableControl<DelayFacade> {

    /**
     * This field is read only in updateStatus, and the class declares no listenable fields, so
     * visibility changes only when updateStatus is called.
     */
    private DelayFacade delayFacade;

    public GroupsHeader(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setText("Groups");
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {}

    @Override
    public void updateStatus() {
        if (delayFacade == null) {
            // With no facade, the current visibility is left unchanged.
            return;
        }
        setVisible(!delayFacade.isGroup());
    }

    @Override
    public void relinkToProperties(DelayFacade delayFacade) {
        this.delayFacade = delayFacade;
    }
}
