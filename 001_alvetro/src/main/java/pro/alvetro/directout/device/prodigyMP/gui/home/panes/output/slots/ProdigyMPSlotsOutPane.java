/*
 * Creates the slots output fader panel for the MP home view; the constructor only forwards the
 * home, the MP line fader class, a zero, the key "slots" and the source-update callback to the
 * base panel.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.output.slots;

import pro.alvetro.directout.device.prodigyMP.gui.controls.fader.ProdigyMPLineFader;
import pro.alvetro.directout.device.prodigyMP.gui.controls.sources.ProdigyMPSourceLabelSelectorHelper;
import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;
import pro.alvetro.directout.gui.prodigy.panels.slots.ProdigySlotsOutputFaderPanel;

public class ProdigyMPSlotsOutPane extends ProdigySlotsOutputFaderPanel
{
    public ProdigyMPSlotsOutPane(final ProdigyMPHome home)
    {
        super(home, ProdigyMPLineFader.class, 0, "slots", ProdigyMPSourceLabelSelectorHelper::updateSources);
    }
}
