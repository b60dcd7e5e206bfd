/*
 * Shows the input frame type of one MADI port as the read-only button text, and disables the
 * button while the port has no sync lock. The constructor stores the port index as the "madiIdx"
 * parameter. linkToProperties uses it to bind three facade properties: the 4FS flag, the frame
 * type and the sync status. updateStatus reads them, so it needs linkToProperties to have run
 * first. The 4FS flag takes precedence over the frame type when choosing the text.
 */
package pro.alvetro.directout.gui.maven.btn.format.input;

import java.util.Objects;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.MavenMadiFacade;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMadiINFrameTypeBtn extends DefaultReadOnlyButton {
    public static final String PARAMETER_INDEX = "madiIdx";

    @DefaultListenable
    private ReadOnlyBooleanProperty frame4FS;
    @DefaultListenable
    private ReadOnlyObjectProperty<MavenData.FrameType> inputFrameType;
    @DefaultListenable
    private ReadOnlyObjectProperty<ASMData.SyncStatus> syncStatus;

    public MavenMadiINFrameTypeBtn(VirtualDeviceFX virtualDeviceFX, int madiIdx) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_INDEX, madiIdx));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, 100, 25);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int idx = (int) getParameters().get(PARAMETER_INDEX);
        MavenMadiFacade madiFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getMadiFacade(idx);

        frame4FS = madiFacade.frame4FSStatusProperty();
        inputFrameType = madiFacade.inputFrameTypeStatusProperty();
        syncStatus = madiFacade.syncStatusProperty();
    }

    @Override
    public void updateStatus() {
        //update frame type
        boolean is4FS = frame4FS.get();
        // When the 4FS flag is set, the label is fixed to "192k" and the frame-type property is
        // not read at all. For example, with 4FS true and any frame type, the button shows "192k".
        if (is4FS) {
            setText("192k");
        } else {
            MavenData.FrameType currentFrameType = inputFrameType.get();

            // Only when 4FS is off is the frame type's legacy description shown, so the frame type
            // must be non-null on this path.
            String text = currentFrameType.getLegacyDescription();
            setText(text);
        }

        //update sync status
        ASMData.SyncStatus currentStatus = syncStatus.get();
        // A null status is not equal to NO_LOCK, so it leaves the button enabled. Only an explicit
        // NO_LOCK disables it.
        boolean noLock = Objects.equals(currentStatus, ASMData.SyncStatus.NO_LOCK);
        setDisable(noLock);
    }
}
