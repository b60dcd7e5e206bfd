/*
 * Base for read-only buttons that show a clock-range description from a sync-status facade.
 * Subclasses only decide which facade to use, through getTheFacade. linkToProperties calls it to
 * bind the factor property, and updateStatus turns the current ClockRange into text through
 * getDescription.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.readonly;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.directout.device.andiamo3.facade.SyncStatusFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class Andiamo3SyncStatusFactorBtn extends DefaultReadOnlyButton {
    @DefaultListenable
    private ReadOnlyObjectProperty<Andiamo3Data.ClockRange> factor;

    public Andiamo3SyncStatusFactorBtn(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, parameters);
    }

    /**
     * Called from linkToProperties, so any state a subclass needs to choose the facade must be set
     * before that call.
     */
    protected abstract SyncStatusFacade getTheFacade(VirtualDeviceFX virtualDeviceFX);

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this,112.5,25);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        SyncStatusFacade facade = getTheFacade(virtualDeviceFX);
        factor = facade.clockRangeProperty();
    }

    public void updateStatus() {
        // A null ClockRange in the property would throw NullPointerException on getDescription.
        String text = factor.get().getDescription();
        setText(text);
    }
}
