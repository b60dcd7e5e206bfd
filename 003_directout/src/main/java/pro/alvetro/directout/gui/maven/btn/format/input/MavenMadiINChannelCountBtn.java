/*
 * Shows the input channel count of one MADI port as the read-only button text, and greys the
 * button out while that port reports no sync lock. The port index is passed to the base class as
 * the "madiIdx" parameter. linkToProperties reads it back to pick the port's facade and stores
 * that facade's channel-count and sync-status properties in the two listenable fields.
 * updateStatus reads both fields, so it depends on linkToProperties having run first, or it
 * dereferences null.
 */
package pro.alvetro.directout.gui.maven.btn.format.input;

import java.util.Objects;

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

public class MavenMadiINChannelCountBtn extends DefaultReadOnlyButton {
    /**
     * Key under which the MADI port index is stored in the control parameters and read back in
     * linkToProperties.
     */
    public static final String PARAMETER_INDEX = "madiIdx";

    @DefaultListenable
    private ReadOnlyObjectProperty<MavenData.ChannelCount> inputChannelCount;
    @DefaultListenable
    private ReadOnlyObjectProperty<ASMData.SyncStatus> syncStatus;

    public MavenMadiINChannelCountBtn(VirtualDeviceFX virtualDeviceFX, int madiIdx) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_INDEX, madiIdx));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, 100, 25);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // The index goes in as an int and comes back boxed, so the cast unboxes it to choose the
        // MADI facade.
        int idx = (int) getParameters().get(PARAMETER_INDEX);
        MavenMadiFacade madiFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getMadiFacade(idx);

        inputChannelCount = madiFacade.inputChannelCountProperty();
        syncStatus = madiFacade.syncStatusProperty();
    }

    @Override
    public void updateStatus() {
        //update channel count
        MavenData.ChannelCount channelCount = inputChannelCount.get();
        // The channel count must be non-null here, since its description is read directly.
        String description = channelCount.getDescription();
        setText(description);

        //update sync status
        ASMData.SyncStatus currentStatus = syncStatus.get();
        // Objects.equals lets a null status count as "not NO_LOCK", which keeps the button
        // enabled. Only NO_LOCK disables it.
        boolean noLock = Objects.equals(currentStatus, ASMData.SyncStatus.NO_LOCK);
        setDisable(noLock);
    }
}
