/*
 * Configures the generic mirroring tab for ProdigyMX by naming its mirror-settings tab class and
 * supplying the version pattern that the base class asks for.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.tabs.mirroring;

import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.device.prodigyMX.gui.home.ProdigyMXHome;
import pro.alvetro.directout.gui.generic.settings.mirroring.ASMMirroringMainTab;

public class ProdigyMXMirroringMainTab extends ASMMirroringMainTab {
    public ProdigyMXMirroringMainTab(ProdigyMXHome home) {
        super(home, ProdigyMXMirroringMirrorSettingsTab.class);
    }

    @Override
    protected @NotNull String getCoredMinVersionRegex() {
        // Example: v2.7.3 fits the third alternative, while v2.8.0 fits none, because that
        // alternative allows only a single minor digit from 0 to 7.
        return "(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-7]\\.\\d+)"; // matches versions v0.x, v1.x and v2.0 to v2.7
    }
}
