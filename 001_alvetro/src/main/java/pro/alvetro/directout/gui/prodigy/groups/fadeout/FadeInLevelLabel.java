/*
 * Label showing a group channel's level with one decimal place, or "-" when no channel is
 * attached. relinkToProperties stores the channel and takes its level property, and updateStatus
 * formats the current value.
 */
package pro.alvetro.directout.gui.prodigy.groups.fadeout;

import javafx.beans.value.ObservableDoubleValue;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.directout.facade.channelsFX.ProdigyGroupChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class FadeInLevelLabel extends DefaultLabel implements RebindableControl<ProdigyGroupChannelFX> {

  @DefaultListenable
  private ObservableDoubleValue groupLevelProperty;

  public FadeInLevelLabel(VirtualDeviceFX virtualDeviceFX) {
    super(virtualDeviceFX);
  }

  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

  }

  public void updateStatus() {

    // Checked before the property is read, because the property keeps any earlier value when the
    // facade is set to null.
    if (facade == null) {

      setText("-");
      return;
    }

    // A level of -12.345 gives "-12.3"; String.format uses the default locale, so the decimal
    // separator may be a comma.
    String levelString = String.format("%.1f", groupLevelProperty.get());
    setText(levelString);

  }

  @Override
  public void relinkToProperties(ProdigyGroupChannelFX facade) {

    this.facade = facade;

    if (facade != null) {

      groupLevelProperty = facade.levelProperty();
    }

  }

  /**
   * Null until relinkToProperties receives a channel; updateStatus treats null as "nothing to
   * show".
   */
  ProdigyGroupChannelFX facade;
}
