/*
 * Displays the channel-count mode of one MADI port and greys the button out while that port has no
 * lock. The constructor stores the port index as a control parameter under the madiIdx key.
 * linkToProperties reads it back to pick that port's facade and bind two properties. updateStatus
 * then renders the mode description and sets the disabled state from the sync status.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.readonly;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3MadiChannelCountBtn extends DefaultReadOnlyButton {
    /**
     * Key under which the constructor stores the port index and linkToProperties retrieves it.
     */
    public final static String PARAMETER_MADI_IDX = "madiIdx";

    @DefaultListenable
    private ReadOnlyObjectProperty<Andiamo3Data.ChannelCount> chMode;
    @DefaultListenable
    private ReadOnlyObjectProperty<Andiamo3Data.SyncStatus> syncStatus;


    public Andiamo3MadiChannelCountBtn(VirtualDeviceFX virtualDeviceFX, int madiIdx) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_MADI_IDX, madiIdx));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this,100,25);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Unboxes the stored Integer, so a missing entry under this key would throw
        // NullPointerException here.
        int madiIdx = (int) getParameters().get(PARAMETER_MADI_IDX);

        Andiamo3Facade andiamo3Facade = Andiamo3Facade.getInstance(virtualDeviceFX);
        chMode = andiamo3Facade.getMadiFacade(madiIdx).chModeStatusProperty();
        syncStatus = andiamo3Facade.getMadiFacade(madiIdx).syncStatusProperty();
    }

    public void updateStatus() {
        Andiamo3Data.ChannelCount chMode = this.chMode.get();
        String text = chMode.getDescription();
        setText(text);

        Andiamo3Data.SyncStatus status = this.syncStatus.get();
        // NO_LOCK disables the button and LOCK or SYNC enable it. Any other value leaves the
        // disabled state as it was, and a null status throws NullPointerException at the switch.
        switch (status) {

            case NO_LOCK:
                setDisable(true);
                break;
            case LOCK:
            case SYNC:
                setDisable(false);
                break;
        }
    }
}
