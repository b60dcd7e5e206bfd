/*
 * Input-side netbase duo meter eye. It takes its channels from a 128-channel network slice of the
 * flattened input list and names its spill type "NETBASE_DUO_<module>_<A|B>_IN". A double primary
 * click opens the Inputs tab at the block's starting channel. The channel offset read on click is
 * 0 unless a subclass binds it, as the block B class does.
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

public class ProdigyLegacyNetbaseDuoInputMeterEye extends ProdigyLegacyNetbaseDuoMeterEye {

  public ProdigyLegacyNetbaseDuoInputMeterEye(VirtualDeviceFX virtualDeviceFX, double radius, int netIdx, int blockIdx, BasicNetbaseDuoModuleFacade moduleFacade, DefaultControlParameter... parameters) {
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
        // netIdx, e.g. netIdx 1 gives "NETWORK2".
        final boolean isMC = ProdigyType.isMC(virtualDeviceFX);
        String payload;
        if(isMC)
          payload = "NETWORK";
        else
          payload = "NETWORK" + (this.netIdx + 1);

        // go to the Inputs / Network N tab at the block's starting channel
        TabKey[] tmp = ProdigyTabNamesHelper.getSpecificNetInputTabByStartingChannel(payload, this.myChannelOffset.get());
        // INPUT is prepended so the path starts at the top-level Inputs tab before the network and
        // channel-range keys.
        TabKey[] goTo = ArraysUtils.prepend(tmp, ProdigyTabNames.INPUT);
        GUIHelper.openHomeAtSpecificTab(virtualDeviceFX, goTo);
      }
    });

  }

  @Override
  protected MeterSpillType getTheSpillType() {
    int moduleIdx = this.moduleFacade.getIdx();
    // Block 0 gives 'A' and 1 gives 'B'; e.g. module index 0 and block 1 give
    // "NETBASE_DUO_1_B_IN", and an unknown name makes valueOf throw.
    char slotCh = (char) ('A' + (char)this.blockIdx);

    String typeName = "NETBASE_DUO_" + (1 + moduleIdx) + "_" + slotCh + "_IN";
    return MeterSpillType.valueOf(typeName);
  }

  @Override
  protected <C extends ChannelFX> List<C> getChannelList(VirtualDeviceFX virtualDeviceFX){
    // getNetworkChannels slices 128 channels that start after all slot and MADI channels, shifted
    // by netIdx times 128 on MP models.
    return (List<C>) getNetworkChannels(virtualDeviceFX, virtualDeviceFX.getFlattenChannelInList());
  }

}
