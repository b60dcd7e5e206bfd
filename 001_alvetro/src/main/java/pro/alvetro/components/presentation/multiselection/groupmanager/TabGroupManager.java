package pro.alvetro.components.presentation.multiselection.groupmanager;

import pro.alvetro.components.presentation.multiselection.Multiselection;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.utils.ArraysUtils;

/**
 * This class serves to abstract the notion of multiselection, storing actual
 * selection contents and logic, decoupling those from the view part.
 */
public final class TabGroupManager extends MultiselectionGroupManager {


  private final Multiselection multiselection;

  public TabGroupManager(Multiselection multiselection) {

    this.multiselection = multiselection;
  }

  /**
   * Membership is checked against the Multiselection's channels at call time, so a channel dropped
   * from it can no longer be removed through this manager.
   */
  @Override
  public boolean acceptChannel(ChannelFX channelFX) {

    /*
    A TabGroupManager accepts a channel only if the channel belongs to the Multiselection object to
    which TabGroupManager is associated.
     */

    return ArraysUtils.contains(multiselection.getChannels(), channelFX);
  }


}
