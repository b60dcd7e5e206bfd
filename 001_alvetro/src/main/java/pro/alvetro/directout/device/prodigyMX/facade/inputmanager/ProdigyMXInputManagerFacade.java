/*
 * Drives a ProdigyMX input manager that can mirror its setup onto its complementary partner, which
 * it finds in the device's DSP facade by the pair number. Copying takes the manual, coherency
 * detection and priority settings. It then walks the entries in order, maps each source to its
 * neighbour channel through ProdigyMXInputManagerHelper, and copies each entry's auto-resume flag
 * and the source channel's trim.
 */
package pro.alvetro.directout.device.prodigyMX.facade.inputmanager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.collections.ObservableList;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXInputChannelFX;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXInputManagerFacade extends ProdigyInputManagerFacade {

  public ProdigyMXInputManagerFacade(
      VirtualDeviceFX virtualDeviceFX,
      int number,
      List<Map<String, ValueFX>> entriesValuesMap,
      List<Map<String, ValueFX>> signalsMap,
      Map<String, ValueFX> valuesMap,
      ChannelFX channelFX
  ) {
    super(virtualDeviceFX, number, entriesValuesMap, signalsMap, valuesMap, channelFX);
  }

  public ProdigyInputManagerFacade getComplementaryPairFacade() {
    VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
    return ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade().getInputManagers().get(getComplementaryPairNumber());
  }

  /**
   * Entries are matched by position, so the partner must have at least as many entries as this
   * manager, or get(i) throws.
   */
  public void copySettingsToComplementaryFacade() {
    ProdigyInputManagerFacade complementaryFacade = getComplementaryPairFacade();
    complementaryFacade.setManual(getManual());
    complementaryFacade.setCoherencyDetection(isCoherencyDetection());
    complementaryFacade.setPriorities(getPriorities());
    ObservableList<ProdigyInputManagerEntryFacade> entriesUnmodifiable = getEntriesUnmodifiable();
    ObservableList<ProdigyInputManagerEntryFacade> complementaryEntriesUnmodifiable = complementaryFacade.getEntriesUnmodifiable();
    for (int i = 0; i < entriesUnmodifiable.size(); i++) {
      ProdigyInputManagerEntryFacade entryFacade = entriesUnmodifiable.get(i);
      ProdigyInputManagerEntryFacade complementaryEntryFacade = complementaryEntriesUnmodifiable.get(i);
      int source = entryFacade.getSource();
      // Even-numbered managers map sources one channel up and odd ones one channel down. For
      // example, if source 10 is channel 10 of its group, manager 4 turns it into 11 and manager 5
      // into 9, unless the helper's clamp holds it at a group edge.
      int offset = getNumber() % 2 == 0 ? 1 : -1;
      int complementarySource = ProdigyMXInputManagerHelper.getComplementarySource(virtualDeviceFX, source, offset);
      complementaryEntryFacade.setSource(complementarySource, source);
      complementaryEntryFacade.setAutoResume(entryFacade.isAutoResume());
      // A source of -1 gets -1 back from the helper, so trim copying is skipped; the index list is
      // inputs followed by generators, the same order the helper uses.
      if (source >= 0) {
        ProdigyMXFacade mxFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        List<ProdigyMXInputChannelFX> channels = new ArrayList<>();
        channels.addAll(mxFacade.getInputChannels());
        channels.addAll(mxFacade.getGeneratorsChannels());
        ProdigyMXInputChannelFX channelFX = channels.get(source);
        ProdigyMXInputChannelFX complementryChannelFX = channels.get(complementarySource);
        complementryChannelFX.setTrim(channelFX.getTrim());
      }
    }
  }
}
