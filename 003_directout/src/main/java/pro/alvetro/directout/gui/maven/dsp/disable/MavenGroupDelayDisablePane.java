/*
 * Dims a delay control with a black overlay at 40% opacity while that delay cannot be used. The
 * delay facade comes either from the constructor parameters, which linkToProperties reads, or
 * later through relinkToProperties. Both look up the group channel whose index equals the delay's
 * number and bind groupAssignment to the count of delays in that group's content. updateStatus
 * turns that count into visibility, so it must run after one of the link methods and again
 * whenever the count changes.
 */
package pro.alvetro.directout.gui.maven.dsp.disable;

import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.IntegerBinding;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.MavenGroupContent;
import pro.alvetro.directout.facade.maven.MavenGroupsAssignmentFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenGroupChannelFX;
import pro.alvetro.directout.facade.maven.delay.MavenDelayFacade;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenGroupDelayDisablePane extends DefaultStackPane implements RebindableControl<MavenDelayFacade> {

  /**
   * Key under which the first constructor stores the facade; linkToProperties reads it back.
   */
  private static final String PARAMETER_FACADE = "facade";

  protected MavenDelayFacade delayFacade;

  /**
   * Count of delays assigned to this delay's group; it starts at 1, so an unlinked pane reads as
   * assigned.
   */
  @DefaultListenable
  protected IntegerProperty groupAssignment;

  public MavenGroupDelayDisablePane(VirtualDeviceFX vd, MavenDelayFacade delayFacade) {

    super(vd, new DefaultControlParameter(PARAMETER_FACADE, delayFacade));
  }

  public MavenGroupDelayDisablePane(VirtualDeviceFX vd) {

    // No facade parameter is passed, so the overlay has nothing to link to until
    // relinkToProperties supplies a facade.
    super(vd, new DefaultControlParameter[]{});
  }

  @Override
  public void setup(VirtualDeviceFX vd) {

    setStyle("-fx-background-color: black");

    setOpacity(.4);

    // Turns off picking by the bounding rectangle, so hit testing follows the pane's shape
    // instead.
    setPickOnBounds(false);
  }

  public void linkToProperties(VirtualDeviceFX vd) {

    // Each call creates a fresh property, which drops any binding held by the old one;
    // relinkToProperties unbinds this field, so this method must have run before it.
    groupAssignment = new SimpleIntegerProperty(1);

    delayFacade = (MavenDelayFacade) getParameters().get(PARAMETER_FACADE);

    if (delayFacade != null) {

      MavenDspFacade dspFacade = MavenFacadeHelper.getFacadeInstance(vd).getDspFacade();

      List<MavenGroupChannelFX> groupChannels = dspFacade.getGroupChannels();

      int number = delayFacade.getNumber();

      // The group channel list is indexed by the delay's number, e.g. delay 3 reads group channel
      // 3; a number past the end of the list throws.
      MavenGroupChannelFX myChannel = groupChannels.get(number);

      MavenGroupsAssignmentFacade groupsAssignmentFacade = dspFacade.getGroupsAssignmentFacade();

      MavenGroupContent groupContent = groupsAssignmentFacade.getGroupContent(myChannel);

      ObservableList<MavenDelayFacade> delaysUnmodifiable = groupContent.getDelaysUnmodifiable();

      // Bindings.size tracks the list, so adding or removing delays in the group updates
      // groupAssignment without relinking.
      IntegerBinding subscribed = Bindings.size(delaysUnmodifiable);

      groupAssignment.bind(subscribed);
    }
  }


  public void updateStatus() {

    // Without a facade the overlay is always shown.
    if (this.delayFacade == null) {

      setVisible(true);

      return;
    }

    int i = groupAssignment.get();

    // the pane only covers the delay while its group has no delays assigned
    boolean visible = i == 0;
    setVisible(visible);
  }

  @Override
  public void relinkToProperties(MavenDelayFacade delayFacade) {

    this.delayFacade = delayFacade;

    // Unbinding is required before the else branch, because JavaFX throws when set is called on a
    // bound property.
    groupAssignment.unbind();

    if (delayFacade != null) {

      VirtualDeviceFX vd = delayFacade.getVirtualDeviceFX();

      MavenDspFacade dspFacade = MavenFacadeHelper.getFacadeInstance(vd).getDspFacade();

      List<MavenGroupChannelFX> groupChannels = dspFacade.getGroupChannels();

      int number = delayFacade.getNumber();

      MavenGroupChannelFX myChannel = groupChannels.get(number);

      MavenGroupsAssignmentFacade groupsAssignmentFacade = dspFacade.getGroupsAssignmentFacade();

      MavenGroupContent groupContent = groupsAssignmentFacade.getGroupContent(myChannel);

      ObservableList<MavenDelayFacade> delaysUnmodifiable = groupContent.getDelaysUnmodifiable();

      IntegerBinding subscribed = Bindings.size(delaysUnmodifiable);

      groupAssignment.bind(subscribed);

    } else {

      // Reset to 1 so no stale count remains; with a null facade updateStatus shows the overlay
      // anyway.
      groupAssignment.set(1);
    }
  }
}
