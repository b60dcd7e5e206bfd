package pro.alvetro.components.presentation.multiselection.groupmanager;

import pro.alvetro.domain.FX.modelFX.ChannelFX;

/**
 * This class serves as a dummy implementation for the abstract class MultiselectionGroupManager.
 * This group manager accepts every channel.
 */
public final class DummyGroupManager extends MultiselectionGroupManager {


  /**
   * Accepts every channel; null is already rejected in addToSelection before this is called.
   */
  @Override
  public boolean acceptChannel(ChannelFX channelFX) {

    return true;
  }


}
