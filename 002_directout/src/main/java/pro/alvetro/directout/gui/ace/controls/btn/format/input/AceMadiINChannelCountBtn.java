/*
 * Shows the input channel count of one MADI port as the button's text and greys the button out
 * while that port reports no sync lock. The port index goes in as the "madiIdx" control parameter
 * at construction. linkToProperties reads that index back, looks up the port's facade and stores
 * two of its read-only properties. updateStatus reads their current values each time it runs, so
 * linkToProperties must run first because updateStatus dereferences both fields.
 */
package pro.alvetro.directout.gui.ace.controls.btn.format.input;

import java.util.Objects;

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

public class AceMadiINChannelCountBtn extends DefaultReadOnlyButton {

    public static final String PARAMETER_INDEX = "madiIdx";

    @DefaultListenable
    private ReadOnlyObjectProperty<AceData.ChannelCount> inputChannelCount;

    @DefaultListenable
    private ReadOnlyObjectProperty<ASMData.SyncStatus> syncStatus;

    public AceMadiINChannelCountBtn(VirtualDeviceFX virtualDeviceFX, int madiIdx) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_INDEX, madiIdx));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, 100, 25);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // The cast unboxes the Integer that the constructor stored under PARAMETER_INDEX, so the
        // key used here must match the one used there.
        final int idx = (int)(getParameters().get(PARAMETER_INDEX));
        final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        final AceMadiFacade madiFacade = theFacade.getMadiFacade(idx);

        this.inputChannelCount = madiFacade.inputChannelCountProperty();
        this.syncStatus = madiFacade.syncStatusProperty();
    }

    public void updateStatus() {
        final AceData.ChannelCount channelCount = inputChannelCount.get();
        final String description = channelCount.getDescription();
        setText(description);
        final ASMData.SyncStatus currentStatus = syncStatus.get();
        // Objects.equals tolerates a null status: only NO_LOCK disables the button, while null or
        // any other status leaves it enabled.
        final boolean noLock = Objects.equals(currentStatus, ASMData.SyncStatus.NO_LOCK);
        setDisable(noLock);
    }
}
