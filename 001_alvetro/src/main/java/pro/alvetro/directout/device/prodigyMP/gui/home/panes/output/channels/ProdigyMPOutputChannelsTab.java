/*
 * Builds the output-channels tab for the MP home view by giving the base tab the home, the MP line
 * fader class and a source-update callback, then registering four tab configurations.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.output.channels;

import pro.alvetro.directout.device.prodigyMP.gui.controls.fader.ProdigyMPLineFader;
import pro.alvetro.directout.device.prodigyMP.gui.controls.sources.ProdigyMPSourceLabelSelectorHelper;
import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;
import pro.alvetro.directout.gui.prodigy.panels.channels.ProdigyOutputChannelsTab;
import pro.alvetro.directout.gui.prodigy.panels.channels.ProdigyTabConfiguration;

public class ProdigyMPOutputChannelsTab extends ProdigyOutputChannelsTab
{
    public ProdigyMPOutputChannelsTab(final ProdigyMPHome home)
    {
        super(home, ProdigyMPLineFader.class, ProdigyMPSourceLabelSelectorHelper::updateSources);

        // init receives the configurations in this order; each pairs a tab label with two numbers
        // that ProdigyTabConfiguration interprets.
        init(new ProdigyTabConfiguration(this, "Madi1", 4, 2),
             new ProdigyTabConfiguration(this, "Madi2", 5, 2),
             new ProdigyTabConfiguration(this, "Network1", 6, 4),
             new ProdigyTabConfiguration(this, "Network2", 7, 4));
    }
}
