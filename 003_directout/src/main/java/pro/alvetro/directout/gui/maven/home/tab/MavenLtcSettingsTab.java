/*
 * Maven LTC settings pane: it keeps the whole Prodigy LTC settings pane and replaces only the
 * source drop-down, which here lists Maven LTC sources.
 */
package pro.alvetro.directout.gui.maven.home.tab;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultDropDownInputChannelSelector;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.selector.dropdown.ltc.MavenLtcSourceSelector;
import pro.alvetro.directout.gui.prodigy.settings.ProdigyLTCSettingsPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenLtcSettingsTab extends ProdigyLTCSettingsPane {

    public MavenLtcSettingsTab(BasicMavenHome home) {
        super(home);
    }

    /**
     * @param virtualDeviceFX {@link VirtualDeviceFX}
     * @return Created {@link MavenLtcSourceSelector}
     */
    @Override
    protected DefaultDropDownInputChannelSelector getSourceSelector(VirtualDeviceFX virtualDeviceFX) {
        // A new selector is built on each call, tied to the virtual device passed in.
        return new MavenLtcSourceSelector(virtualDeviceFX);
    }
}
