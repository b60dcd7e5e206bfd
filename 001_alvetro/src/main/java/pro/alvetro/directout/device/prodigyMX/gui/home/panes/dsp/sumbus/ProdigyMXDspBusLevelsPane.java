/*
 * Base pane for the MX summing-bus level views, leaving the choice of bus channels to subclasses.
 * It turns each channel the base class hands over into a summing-bus fader with a plugin. It also
 * builds the block of extra buttons that subclasses place in their button area: a compact solo
 * pane above a bus phase toggle.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.sumbus;

import javafx.geometry.Pos;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXSummingBusChannelFX;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.ProdigyMXDspFaderWithPlugins;
import pro.alvetro.directout.device.prodigyMX.gui.controls.fader.ProdigyMXSummingBusFaderWithPlugin;
import pro.alvetro.directout.device.prodigyMX.gui.stage.delay.ProdigyMXCompactSoloPane;
import pro.alvetro.directout.facade.channelsFX.ProdigyDspChannelFX;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.dsp.sumbus.ProdigyDspBusLevelsPane;
import pro.alvetro.directout.gui.prodigy.phase.BusPhaseToggleButton;

public abstract class ProdigyMXDspBusLevelsPane
      extends ProdigyDspBusLevelsPane<ProdigyMXDspFaderWithPlugins<?>> {

  public ProdigyMXDspBusLevelsPane(ProdigyHome home) {
    super(home);
  }

  @Override
  protected ProdigyMXDspFaderWithPlugins<?> buildFaderWithPlugins(ProdigyDspChannelFX channelFX) {
    // The cast requires every channel from getChannels to be a summing-bus channel; any other type
    // fails here with a ClassCastException.
    return new ProdigyMXSummingBusFaderWithPlugin(this.virtualDeviceFX, (ProdigyMXSummingBusChannelFX) channelFX);
  }

  protected Pane buildSpecificButtons() {
    StackPane compactSoloPane=new StackPane(new ProdigyMXCompactSoloPane(virtualDeviceFX));
    // Vertical grow lets the solo pane's wrapper take spare height in the box. Combined with top
    // alignment, the solo control stays at the top and the phase toggle sits directly below it.
    VBox.setVgrow(compactSoloPane, Priority.ALWAYS);
    compactSoloPane.setAlignment(Pos.TOP_CENTER);

    BusPhaseToggleButton phaseToggleButton=new BusPhaseToggleButton(virtualDeviceFX);

    VBox higherButtonsBox=new VBox(compactSoloPane, phaseToggleButton);
    higherButtonsBox.setAlignment(Pos.TOP_CENTER);

    return higherButtonsBox;
  }
}
