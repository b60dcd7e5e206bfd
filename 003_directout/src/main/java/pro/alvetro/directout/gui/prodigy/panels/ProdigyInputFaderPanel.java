/*
 * Input-channel fader panel for a Prodigy device: it passes the home and fader class to the base
 * panel along with the INPUT multiselection type, the MUTE level mode and the fixed values 243 and
 * 0.
 */
package pro.alvetro.directout.gui.prodigy.panels;

import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.multiselection.MultiselectionType;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;

public class ProdigyInputFaderPanel extends ProdigyFaderPanel {

    public ProdigyInputFaderPanel(ProdigyHome home, Class<? extends RegularFader<?>> faderType) {
        super(home, faderType, MultiselectionType.INPUT, FaderLevelMode.MUTE, 243, 0);
    }
}
