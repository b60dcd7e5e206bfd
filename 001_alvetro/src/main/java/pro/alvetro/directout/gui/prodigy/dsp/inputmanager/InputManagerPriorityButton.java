/*
 * Read-only button, 30 wide, that shows an input manager entry's priority as a number.
 * relinkToProperties stores the entry's priority property, and updateStatus writes its current
 * value into the button text.
 */
package pro.alvetro.directout.gui.prodigy.dsp.inputmanager;

import javafx.beans.property.ReadOnlyIntegerProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class InputManagerPriorityButton extends DefaultReadOnlyButton implements RebindableControl<ProdigyInputManagerEntryFacade> {

    @DefaultListenable
    private ReadOnlyIntegerProperty priorityProperty;

    public InputManagerPriorityButton(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefWidth(this, 30);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    }

    @Override
    public void updateStatus() {
        // The property is the only state kept here, so while it is null no entry has been linked
        // and the text is left unchanged.
        if (priorityProperty == null) return;
        // Concatenating with an empty string turns the int into its decimal text, so a priority of
        // 2 shows as "2".
        setText(priorityProperty.get() + "");
    }

    @Override
    public void relinkToProperties(ProdigyInputManagerEntryFacade object) {
        this.priorityProperty = object.priorityProperty();
    }
}
