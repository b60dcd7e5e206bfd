package pro.alvetro.components.presentation.multiselection.groupmanager;

import pro.alvetro.domain.FX.modelFX.ChannelFX;

/**
 * This class serves to abstract the notion of multiselection, storing actual
 * selection contents and logic, decoupling those from the view part.
 */
public final class GlobalGroupManager extends MultiselectionGroupManager {


  /**
   * Because nothing is rejected here, only a null channel, the NONE mode or a disabled channel can
   * make an add fail.
   */
  @Override
  public boolean acceptChannel(ChannelFX channelFX) {

    /*
    This group manager manages indifferently all channels.
     */

    return true;
  }


}
