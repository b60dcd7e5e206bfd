/*
 * Ace input manager that finds its complementary pair through the device's DSP facade and copies
 * its own settings onto that partner. copySettingsToComplementaryFacade first fetches the partner
 * with getComplementaryPairFacade. It then copies the manual, coherency detection and priority
 * settings. Next it walks the entries by index, shifting each source to the neighbouring channel
 * through AceInputManagerHelper. Finally it copies the source channel's trim onto the shifted
 * channel.
 */
package pro.alvetro.directout.facade.ace.inputmanager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.collections.ObservableList;

import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.channel.AceInputChannelFX;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceInputManagerFacade extends ProdigyInputManagerFacade {

    public AceInputManagerFacade(VirtualDeviceFX virtualDeviceFX,
                                 int number,
                                 List<Map<String, ValueFX>> entriesValuesMap,
                                 List<Map<String, ValueFX>> signalsMap,
                                 Map<String, ValueFX> valuesMap,
                                 ChannelFX channelFX) {
        super(virtualDeviceFX, number, entriesValuesMap, signalsMap, valuesMap, channelFX);
    }

    @Override
    public ProdigyInputManagerFacade getComplementaryPairFacade() {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = theFacade.getDspFacade();
        // The partner is looked up by index in the DSP facade's input manager list, so
        // getComplementaryPairNumber must be a valid index there. The cast expects that list to
        // hold ProdigyInputManagerFacade instances.
        return (ProdigyInputManagerFacade) dspFacade.getInputManagers().get(getComplementaryPairNumber());
    }

    @Override
    public void copySettingsToComplementaryFacade() {
        ProdigyInputManagerFacade complementaryFacade = getComplementaryPairFacade();

        // Set normal properties
        complementaryFacade.setManual(getManual());
        complementaryFacade.setCoherencyDetection(isCoherencyDetection());
        complementaryFacade.setPriorities(getPriorities());

        // Set entries
        ObservableList<ProdigyInputManagerEntryFacade> entriesUnmodifiable = getEntriesUnmodifiable();
        ObservableList<ProdigyInputManagerEntryFacade> complementaryEntriesUnmodifiable = complementaryFacade.getEntriesUnmodifiable();
        // Entries are matched by position, so the complementary manager needs at least as many
        // entries as this one, or get(i) throws.
        for (int i = 0; i < entriesUnmodifiable.size(); i++) {
            ProdigyInputManagerEntryFacade entryFacade = entriesUnmodifiable.get(i);
            ProdigyInputManagerEntryFacade complementaryEntryFacade = complementaryEntriesUnmodifiable.get(i);

            int source = entryFacade.getSource();

            // Even-numbered managers shift the source's channel number up by one, and odd-numbered
            // managers shift it down by one. For example, manager 4 maps channel number 10 to 11,
            // and manager 5 maps it to 9.
            int offset = getNumber() % 2 == 0 ? 1 : -1;
            int complementarySource = AceInputManagerHelper.getComplementarySource(getVirtualDeviceFX(), source, offset);

            // Set the complementary source
            complementaryEntryFacade.setSource(complementarySource, source);
            complementaryEntryFacade.setAutoResume(entryFacade.isAutoResume());

            // Set trims
            if (source >= 0) {
                AceFacade theFacade = AceFacade.getInstance(getVirtualDeviceFX());
                // This builds the same input-then-generator list that the helper indexes, so
                // source and complementarySource point at the right entries.
                List<AceInputChannelFX> channels = new ArrayList<>();
                channels.addAll(theFacade.getInputChannels());
                channels.addAll(theFacade.getGeneratorsChannels());

                AceInputChannelFX channelFX = channels.get(source);
                AceInputChannelFX complementryChannelFX = channels.get(complementarySource);

                complementryChannelFX.setTrim(channelFX.getTrim());
            }
        }
    }
}
