/*
 * Mirror settings pane that plugs the MP scope-set pane into the generic mirroring settings.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.settings;

import pro.alvetro.directout.device.prodigyMP.gui.home.panes.snapshot.ProdigyMPScopeSetPane;
import pro.alvetro.directout.gui.generic.settings.mirroring.ASMMirroringMirrorSettingsPane;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPMirroringMirrorSettingsPane extends ASMMirroringMirrorSettingsPane<ProdigyMPScopeSetPane> {

    public ProdigyMPMirroringMirrorSettingsPane(ProdigyHome parentRoot) {
        super(parentRoot);
    }

    @Override
    protected ProdigyMPScopeSetPane buildMirrorScopePane(VirtualDeviceFX virtualDeviceFX) {
        // Each call returns a new scope-set pane for the given device, always with the flag set to
        // false.
        return new ProdigyMPScopeSetPane(virtualDeviceFX, false);
    }
}
