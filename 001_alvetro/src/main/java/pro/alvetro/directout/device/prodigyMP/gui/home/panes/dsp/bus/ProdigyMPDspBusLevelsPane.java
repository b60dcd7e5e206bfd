/*
 * Fills in the shared Prodigy bus level pane for the MP device. The channels are the DSP facade's
 * summing busses, and each one gets an MP summing-bus fader. An extra column stacks a compact solo
 * pane above a bus phase toggle.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.bus;

import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPSummingBusChannelFX;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.ProdigyMPDspFader;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.ProdigyMPDspSummingBusFader;
import pro.alvetro.directout.device.prodigyMP.gui.stage.solo.CompactSoloPane;
import pro.alvetro.directout.facade.channelsFX.ProdigyDspChannelFX;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.dsp.sumbus.ProdigyDspBusLevelsPane;
import pro.alvetro.directout.gui.prodigy.phase.BusPhaseToggleButton;

/**
 * Bus level pane for the Prodigy MP summing busses.
 */
public class ProdigyMPDspBusLevelsPane
      extends ProdigyDspBusLevelsPane<ProdigyMPDspFader<?>> {

  public ProdigyMPDspBusLevelsPane(ProdigyHome home) {
    super(home);
  }

  @Override
  protected List<? extends ProdigyDspChannelFX> getChannels() {
    // The facade is looked up on every call, for this pane's device.
    return ProdigyMPDspFacade.getInstance(virtualDeviceFX).getSummingBusses();
  }

  /**
   * Every channel passed here must be a ProdigyMPSummingBusChannelFX, or the cast throws
   * ClassCastException.
   */
  @Override
  protected ProdigyMPDspFader<?> buildFaderWithPlugins(ProdigyDspChannelFX channelFX) {
    return new ProdigyMPDspSummingBusFader(this.virtualDeviceFX, (ProdigyMPSummingBusChannelFX) channelFX);
  }

  /**
   * Builds a new box on each call, and both controls are created from this pane's device.
   */
  protected Pane buildSpecificButtons() {
    StackPane compactSoloPane=new StackPane(new CompactSoloPane(virtualDeviceFX));
    // Growing ALWAYS gives the solo pane the spare height, and TOP_CENTER keeps its content at the
    // top of it.
    VBox.setVgrow(compactSoloPane, Priority.ALWAYS);
    compactSoloPane.setAlignment(Pos.TOP_CENTER);

    BusPhaseToggleButton phaseToggleButton=new BusPhaseToggleButton(virtualDeviceFX);

    // The solo pane comes first, so when the box has spare height the solo pane takes it and the
    // phase toggle stays below it.
    VBox higherButtonsBox=new VBox(compactSoloPane, phaseToggleButton);
    // Centres both children horizontally in the box.
    higherButtonsBox.setAlignment(Pos.TOP_CENTER);

    return higherButtonsBox;
  }
}
