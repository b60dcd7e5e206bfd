/*
 * Provides the MC model's mirror settings pane, which changes only the scope pane.
 * buildMirrorScopePane returns an MC scope-set pane for the given device, and everything else is
 * inherited from the generic mirroring settings pane.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.panes.settings;

import pro.alvetro.directout.device.prodigyMC.gui.home.panes.snapshot.ProdigyMCScopeSetPane;
import pro.alvetro.directout.gui.generic.settings.mirroring.ASMMirroringMirrorSettingsPane;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCMirroringMirrorSettingsPane extends ASMMirroringMirrorSettingsPane<ProdigyMCScopeSetPane> {
    public ProdigyMCMirroringMirrorSettingsPane(ProdigyHome prodigyHome) {
        super(prodigyHome);
    }

    @Override
    protected ProdigyMCScopeSetPane buildMirrorScopePane(VirtualDeviceFX virtualDeviceFX) {
        // A new scope-set pane is built on each call and none is cached here.
        return new ProdigyMCScopeSetPane(virtualDeviceFX,false);
    }
}
