/*
 * Input manager that can mirror its settings onto a paired input manager, found in the device's
 * DSP facade list at getComplementaryPairNumber(). copySettingsToComplementaryFacade copies the
 * manual, coherency detection and priority settings. It then walks the entries by position, maps
 * each entry's source to the neighbouring channel through MavenInputManagerHelper, and copies auto
 * resume and the source channel's trim to that neighbour.
 */
package pro.alvetro.directout.facade.maven.inputmanager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.collections.ObservableList;

import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.channel.MavenInputChannelFX;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenInputManagerFacade extends ProdigyInputManagerFacade
{
    public MavenInputManagerFacade(VirtualDeviceFX virtualDeviceFX, int number,
                                   List<Map<String, ValueFX>> entriesValuesMap,
                                   List<Map<String, ValueFX>> signalsMap, Map<String, ValueFX> valuesMap,
                                   ChannelFX channelFX)
    {
        super(virtualDeviceFX, number, entriesValuesMap, signalsMap, valuesMap, channelFX);
    }

    public ProdigyInputManagerFacade getComplementaryPairFacade()
    {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        MavenDspFacade dspFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getDspFacade();

        return dspFacade.getInputManagers().get(getComplementaryPairNumber());
    }

    public void copySettingsToComplementaryFacade()
    {
        ProdigyInputManagerFacade complementaryFacade = getComplementaryPairFacade();

        complementaryFacade.setManual(getManual());
        complementaryFacade.setCoherencyDetection(isCoherencyDetection());
        complementaryFacade.setPriorities(getPriorities());

        ObservableList<ProdigyInputManagerEntryFacade> entriesUnmodifiable = getEntriesUnmodifiable();
        ObservableList<ProdigyInputManagerEntryFacade> complementaryEntriesUnmodifiable = complementaryFacade.getEntriesUnmodifiable();

        // Entries are paired by position, so the partner manager must hold at least as many
        // entries as this one or get(i) fails.
        for (int i = 0; i < entriesUnmodifiable.size(); i++)
        {
            ProdigyInputManagerEntryFacade entryFacade = entriesUnmodifiable.get(i);
            ProdigyInputManagerEntryFacade complementaryEntryFacade = complementaryEntriesUnmodifiable.get(i);

            int source = entryFacade.getSource();
            // An even-numbered manager mirrors onto the next channel and an odd one onto the
            // previous: manager 2 with a source whose channel number is 4 yields a partner source
            // with number 5.
            int offset = (getNumber()%2==0)?1:-1;
            int complementarySource = MavenInputManagerHelper.getComplementarySource(virtualDeviceFX, source, offset);
            // The original source is passed as well as the mapped one.
            complementaryEntryFacade.setSource(complementarySource, source);
            complementaryEntryFacade.setAutoResume(entryFacade.isAutoResume());

            // A negative source means no channel is selected; the helper returns -1 for -1, so
            // trim is only copied when a real channel exists on both sides.
            if (source >= 0)
            {
                BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);

                // Inputs are listed before generators, the same order the helper uses, so the
                // source indices point to the same channels in both places.
                List<MavenInputChannelFX> channels = new ArrayList<>();
                channels.addAll(facade.getInputChannels());
                channels.addAll(facade.getGeneratorsChannels());

                MavenInputChannelFX channelFX = channels.get(source);
                MavenInputChannelFX complementryChannelFX = channels.get(complementarySource);

                complementryChannelFX.setTrim(channelFX.getTrim());
            }
        }
    }
}
