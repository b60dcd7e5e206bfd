package pro.alvetro.components.presentation.multiselection.groupmanager;

import pro.alvetro.domain.FX.modelFX.ChannelFX;

/**
 * This class serves to abstract the notion of multiselection, storing actual
 * selection contents and logic, decoupling those from the view part.
 */
public abstract class MultiselectionCustomGroupManager extends MultiselectionGroupManager {


  /**
   * Retrieves ID of this group.
   * @return the ID.
   */
  public abstract int getID();



  /**
   * Subclasses must override this; otherwise every add returns FAILED and every removal returns
   * false.
   */
  @Override
  public boolean acceptChannel(ChannelFX channelFX) {

    /*
    This class does not accept any channel by default: channel management
    depends on the subclass.
     */

    return false;
  }


}
