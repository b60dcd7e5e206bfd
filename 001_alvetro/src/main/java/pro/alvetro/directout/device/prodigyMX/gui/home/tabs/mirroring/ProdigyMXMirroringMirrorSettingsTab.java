/*
 * Adapts the generic mirror-settings pane to ProdigyMX by fixing its scope-pane type to the MX
 * scope-set pane and creating that pane when the base class asks for one.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.tabs.mirroring;

import pro.alvetro.directout.device.prodigyMX.gui.home.ProdigyMXHome;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.snapshot.ProdigyMXScopeSetPane;
import pro.alvetro.directout.gui.generic.settings.mirroring.ASMMirroringMirrorSettingsPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMirroringMirrorSettingsTab extends ASMMirroringMirrorSettingsPane<ProdigyMXScopeSetPane> {

    public ProdigyMXMirroringMirrorSettingsTab(ProdigyMXHome home) {
        super(home);
    }

    @Override
    protected ProdigyMXScopeSetPane buildMirrorScopePane(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMXScopeSetPane(virtualDeviceFX, false);
    }
}
