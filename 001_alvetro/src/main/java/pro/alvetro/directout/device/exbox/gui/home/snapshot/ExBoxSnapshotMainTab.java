package pro.alvetro.directout.device.exbox.gui.home.snapshot;

import java.util.Objects;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.stagecomponent.snapshottab.ScopeSetPane;
import pro.alvetro.components.presentation.stagecomponent.snapshottab.SnapshotMainTab;
import pro.alvetro.directout.device.exbox.ExBoxSGDeviceExtension;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Snapshot tab of the MD and SG homes: the SG gets its own scope set pane, the MD the common one
 * (the RAV home uses ExBoxRAVSnapshotMainTab).
 */
public class ExBoxSnapshotMainTab extends SnapshotMainTab {

    private final ScopeSetPane scopeSetPane;

    public ExBoxSnapshotMainTab(final DeviceHome home) {
        super(home);
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        if (Objects.equals(virtualDeviceFX.getDeviceType(), ExBoxSGDeviceExtension.SG_DEVICE_TYPE)) {
            this.scopeSetPane = new ExBoxSGScopeSetPane(virtualDeviceFX);
        } else {
            this.scopeSetPane = new ExBoxScopeSetPane(virtualDeviceFX);
        }
        setScopeSetDetail(this.scopeSetPane);
    }
}
