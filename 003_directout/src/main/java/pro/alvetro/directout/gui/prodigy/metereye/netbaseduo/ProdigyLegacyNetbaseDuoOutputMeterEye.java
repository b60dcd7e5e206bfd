/*
 * Output-side netbase duo meter eye. It takes a 128-channel network slice of the flattened output
 * list and names its spill type "NETBASE_DUO_<module>_<A|B>_OUT". It supplies a mute-all property
 * name, which the base init uses to bind myMuteAll to the device when that property exists. A
 * double primary click opens the Outputs tab at the block's starting channel.
 */
package pro.alvetro.directout.gui.prodigy.metereye.netbaseduo;

import java.util.List;
import java.util.Objects;

import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNamesHelper;
import pro.alvetro.directout.gui.prodigy.ProdigyType;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.ArraysUtils;

public class ProdigyLegacyNetbaseDuoOutputMeterEye extends ProdigyLegacyNetbaseDuoMeterEye {

  public ProdigyLegacyNetbaseDuoOutputMeterEye(VirtualDeviceFX virtualDeviceFX, double radius, int netIdx, int blockIdx, BasicNetbaseDuoModuleFacade moduleFacade, DefaultControlParameter... parameters) {
    super(virtualDeviceFX, radius, netIdx, blockIdx, moduleFacade, parameters);
  }

  @Override
  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    super.linkToProperties(virtualDeviceFX);

    setOnMouseClicked(event -> {
      // A click count of 2 or more with the primary button navigates, so triple clicks also open
      // the tab.
      if (Objects.equals(event.getButton(), MouseButton.PRIMARY) && event.getClickCount() >= 2) {
        // MC models have a single network, so their payload has no number; others use the 1-based
        // netIdx, e.g. netIdx 0 gives "NETWORK1".
        final boolean isMC = ProdigyType.isMC(virtualDeviceFX);
        String payload;
        if(isMC)
          payload = "NETWORK";
        else
          payload = "NETWORK" + (this.netIdx + 1);

        // go to the Outputs / Network N tab at the block's starting channel
        TabKey[] tmp = ProdigyTabNamesHelper.getSpecificNetOutputTabByStartingChannel(payload, this.myChannelOffset.get());
        // OUTPUT is prepended so the path starts at the top-level Outputs tab; the offset is 0 for
        // block A and block 1's valid channel count for block B.
        TabKey[] goTo = ArraysUtils.prepend(tmp, ProdigyTabNames.OUTPUT);

        GUIHelper.openHomeAtSpecificTab(virtualDeviceFX, goTo);
      }

    });

  }

  @Override
  protected <C extends ChannelFX> List<C> getChannelList(VirtualDeviceFX virtualDeviceFX){
    // The same network slicing as the input side, applied to the flattened output list.
    return (List<C>) getNetworkChannels(virtualDeviceFX, virtualDeviceFX.getFlattenChannelOutList());
  }

  @Override
  protected MeterSpillType getTheSpillType() {
    int moduleIdx = this.moduleFacade.getIdx();
    // Block 0 gives 'A' and 1 gives 'B'; e.g. module index 1 and block 0 give
    // "NETBASE_DUO_2_A_OUT", and an unknown name makes valueOf throw.
    char slotCh = (char) ('A' + (char)this.blockIdx);

    String typeName = "NETBASE_DUO_" + (1 + moduleIdx) + "_" + slotCh + "_OUT";
    return MeterSpillType.valueOf(typeName);
  }

  @Override
  protected String getMuteAllString() {
    // The 1-based network number picks the property, e.g. netIdx 1 gives "muteAllNetwork2"; the
    // base init reads this name before linking, so it must depend only on constructor parameters.
    return "muteAllNetwork" + (this.netIdx + 1);
  }

}
