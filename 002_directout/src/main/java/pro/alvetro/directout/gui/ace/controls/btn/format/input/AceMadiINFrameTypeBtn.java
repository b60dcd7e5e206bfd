/*
 * Shows the input frame type of one MADI port on a read-only button and disables the button while
 * the port reports no sync lock. The port index travels as the "madiIdx" parameter.
 * linkToProperties stores three properties of that port's facade in fields. updateStatus, which
 * must run after linking, turns their current values into the button's text and enabled state.
 */
package pro.alvetro.directout.gui.ace.controls.btn.format.input;

import java.util.Objects;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceMadiFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMadiINFrameTypeBtn extends DefaultReadOnlyButton {

    public static final String PARAMETER_INDEX = "madiIdx";

    @DefaultListenable
    private ReadOnlyBooleanProperty frame4FS;
    @DefaultListenable
    private ReadOnlyObjectProperty<AceData.FrameType> inputFrameType;
    @DefaultListenable
    private ReadOnlyObjectProperty<ASMData.SyncStatus> syncStatus;

    public AceMadiINFrameTypeBtn(VirtualDeviceFX virtualDeviceFX, int madiIdx) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_INDEX, madiIdx));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, 100, 25);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // The cast unboxes the madiIdx the constructor stored, read back under the same "madiIdx"
        // key used by the channel count button.
        final int idx = (int)(getParameters().get(PARAMETER_INDEX));
        final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        final AceMadiFacade madiFacade = theFacade.getMadiFacade(idx);

        this.frame4FS = madiFacade.frame4FSStatusProperty();
        this.inputFrameType = madiFacade.inputFrameTypeStatusProperty();
        this.syncStatus = madiFacade.syncStatusProperty();
    }

    public void updateStatus() {
        final boolean is4FS = frame4FS.get();
        // The 4FS flag takes priority: when it is true the text is always "192k" and the frame
        // type property is not read at all. Only when it is false does the legacy description of
        // the frame type appear.
        if(is4FS){
            setText("192k");
        } else {
            final AceData.FrameType currentFrameType = inputFrameType.get();
            final String text = currentFrameType.getLegacyDescription();
            setText(text);
        }

        final ASMData.SyncStatus currentStatus = syncStatus.get();
        // As with the text, only the current values count here: NO_LOCK disables the button, while
        // null or any other status keeps it enabled.
        final boolean noLock = Objects.equals(currentStatus, ASMData.SyncStatus.NO_LOCK);
        setDisable(noLock);
    }
}
