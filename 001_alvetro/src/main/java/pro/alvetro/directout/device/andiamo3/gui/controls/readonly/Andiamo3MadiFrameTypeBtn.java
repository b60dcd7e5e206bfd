/*
 * Shows the frame type reported for one MADI port and disables the button while that port has no
 * lock. The port index travels as a control parameter under madiIdx from the constructor to
 * linkToProperties. There it binds the port facade's frame-type string and sync-status properties.
 * updateStatus then writes the string as the text and maps the sync status to the disabled state.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.readonly;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyStringProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3MadiFrameTypeBtn extends DefaultReadOnlyButton {
    public final static String PARAMETER_MADI_IDX = "madiIdx";

    @DefaultListenable
    private ReadOnlyStringProperty frameType;
    @DefaultListenable
    private ReadOnlyObjectProperty<Andiamo3Data.SyncStatus> syncStatus;


    public Andiamo3MadiFrameTypeBtn(VirtualDeviceFX virtualDeviceFX, int madiIdx) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_MADI_IDX, madiIdx));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this,100,25);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int madiIdx = (int) getParameters().get(PARAMETER_MADI_IDX);

        Andiamo3Facade andiamo3Facade = Andiamo3Facade.getInstance(virtualDeviceFX);
        frameType = andiamo3Facade.getMadiFacade(madiIdx).frameTypeStatusProperty();
        syncStatus = andiamo3Facade.getMadiFacade(madiIdx).syncStatusProperty();
    }

    public void updateStatus() {
        // The frame-type string is used unchanged as the label, with no formatting applied.
        String text = frameType.getValue();
        setText(text);

        Andiamo3Data.SyncStatus status = this.syncStatus.get();
        // NO_LOCK disables the button and LOCK or SYNC enable it. Other values keep the current
        // state, and a null status fails with NullPointerException.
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
