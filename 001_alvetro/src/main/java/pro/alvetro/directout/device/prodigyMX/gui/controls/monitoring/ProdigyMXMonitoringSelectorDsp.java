/*
 * Monitoring selector whose sources are four DSP-side channel groups: raw selected outputs, flex
 * channels, matrix masters and summing busses, each taken from the device facades. Every source is
 * given a constant count of 64 and a binding that is always false. The sources are set first, then
 * the buttons are sized, and the destinations are initialised last.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.monitoring;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.scene.control.ToggleButton;

import pro.alvetro.components.presentation.monitoringselector.MonitoringSelectorSource;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXDspFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXRawFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMonitoringSelectorDsp extends BasicProdigyMXMonitoringSelector {

  public ProdigyMXMonitoringSelectorDsp(VirtualDeviceFX virtualDeviceFX) {
    super(virtualDeviceFX);
    ProdigyMXFacade facade = ProdigyMXFacade.getInstance(virtualDeviceFX);
    ProdigyMXDspFacade dspFacade = facade.getDspFacade();
    ProdigyMXRawFacade rawFacade = facade.getRawFacade();

    // A binding with no dependencies, so it stays false; all four sources share it.
    BooleanBinding noDisable = Bindings.createBooleanBinding(()-> false);

    // Sized for the four sources added next. The sizing loop below calls methods on every element,
    // so each slot must be filled before it runs.
    sourceButtons = new ToggleButton[4];
    // Each source gets the constant 64 from Bindings.createIntegerBinding with no dependencies, so
    // the count never changes.
    getSources().setAll(
      new MonitoringSelectorSource(
        "In Mng",
        rawFacade.getRawSelOutputs(),
        noDisable,
        Bindings.createIntegerBinding(() -> 64)
      ),
      new MonitoringSelectorSource(
        "Flex Channels",
        dspFacade.getFlexChannels(),
        noDisable,
        Bindings.createIntegerBinding(() -> 64)
      ),
      new MonitoringSelectorSource(
        "MatMix 64x64",
        dspFacade.getMatrixMasters(),
        noDisable,
        Bindings.createIntegerBinding(() -> 64)
      ),
      new MonitoringSelectorSource(
        "Summing Bus",
        dspFacade.getSummingBusses(),
        noDisable,
        Bindings.createIntegerBinding(() -> 64)
      )
    );
    // The sources column gets a preferred width of 170.
    GUIHelper.setPrefWidth(sourcesBox, 170.0);
    // Each button gets a preferred height of 45, and its unbounded maximum width lets it stretch
    // to the column width.
    for (ToggleButton sourceButton : sourceButtons) {
      GUIHelper.setPrefHeight(sourceButton, 45.0);
      sourceButton.setMaxWidth(Double.MAX_VALUE);
    }
    // Called after the sources and buttons are set up.
    initDestinations();
  }
}
