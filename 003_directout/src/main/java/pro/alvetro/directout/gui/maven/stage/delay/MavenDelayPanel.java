/*
 * Extends the plugin delay panel with a samples on/off button and a samples spinner placed into
 * the main grid. It also dims the panel while the delay is unavailable under the current clock
 * range. onDelayFacadeChanged rebinds these controls to the new facade, binds opacity to the clock
 * state, and for group delays adds a disable pane once. dispose unbinds the opacity, restores full
 * opacity and gives every control a null facade.
 */
package pro.alvetro.directout.gui.maven.stage.delay;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.fxml.FXML;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.facade.delay.DelayFacade;
import pro.alvetro.components.presentation.delay.PluginDelayPanel;
import pro.alvetro.components.presentation.delay.controls.SamplesOnOffButton;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenClockFacade;
import pro.alvetro.directout.facade.maven.delay.MavenDelayFacade;
import pro.alvetro.directout.gui.maven.dsp.disable.MavenGroupDelayDisablePane;
import pro.alvetro.directout.gui.maven.spinner.dsp.delay.MavenSamplesDelaySpinner;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public class MavenDelayPanel extends PluginDelayPanel {

  protected SamplesOnOffButton samplesOnOffButton;

  protected MavenSamplesDelaySpinner samplesDelaySpinner;

  protected MavenGroupDelayDisablePane groupDisablePane;

  public MavenDelayPanel(VirtualDeviceFX virtualDeviceFX, DelayFacade delayFacade) {
    super(virtualDeviceFX, delayFacade);
  }

  public MavenDelayPanel(VirtualDeviceFX virtualDeviceFX) {
    super(virtualDeviceFX);
  }

  @Override
  @FXML
  protected void initialize() {
    super.initialize();

    u1Label.setText("Samples");

    samplesOnOffButton = new SamplesOnOffButton(virtualDeviceFX);
    // Each control is wrapped in a StackPane before it replaces the existing grid node at the
    // given position; the spinner spans two columns.
    GridPaneUtilities.replaceNode(mainGrid, new StackPane(samplesOnOffButton), 1, 5);

    samplesDelaySpinner = new MavenSamplesDelaySpinner(virtualDeviceFX);
    GridPaneUtilities.replaceNode(mainGrid, new StackPane(samplesDelaySpinner), 0, 6, 2, 1);

  }

  @Override
  protected void onDelayFacadeChanged() {

    super.onDelayFacadeChanged();

    final DelayFacade delayFacade = getDelayFacade();

    // The facade is passed on as it is, including null when it is cleared.
    samplesOnOffButton.changeBindings(delayFacade);
    samplesDelaySpinner.changeBindings(delayFacade);

    // Stays null unless the facade is a group delay, so the disable pane is bound to null for
    // non-group delays.
    MavenDelayFacade castFacade = null;

    if (Objects.nonNull(delayFacade)) {

      final VirtualDeviceFX virtualDeviceFX = delayFacade.getVirtualDeviceFX();
      final BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
      final MavenClockFacade clockFacade = theFacade.getClockFacade();

      // Recomputes whenever the clock range status changes. For example, delay 40 under FS_4 is
      // unavailable and drawn at 0.45 opacity, while delay 10 stays at 1.0 under any range.
      final BooleanBinding pluginUnavailable = Bindings.createBooleanBinding(
        () -> {
          if (delayFacade.getNumber() < 32) {
            // Delays numbered below 32 are never affected by the clock range
            return false;
          }
          // Otherwise unavailable while the current clock range is Fs 4x
          final ASMData.ClockRange currentClockRange = clockFacade.getCurrentClockRangeStatus();
          return Objects.equals(currentClockRange, ASMData.ClockRange.FS_4);
        },
        clockFacade.currentClockRangeStatusProperty()
      );

      opacityProperty().bind(
        Bindings.when(pluginUnavailable)
        .then(0.45)
        .otherwise(1.0)
      );

      if (delayFacade.isGroup()) {
        castFacade = (MavenDelayFacade) delayFacade;
        // The disable pane is created only once, on the FX thread, the first time a group facade
        // arrives; later calls reuse it.
        if (Objects.isNull(groupDisablePane)) {
          ThreadHelper.moveToFXThread(() -> {
            groupDisablePane = new MavenGroupDelayDisablePane(virtualDeviceFX);
            getChildren().add(groupDisablePane);
          });
        }
      }

    } else {
      // The property must be unbound first, because JavaFX rejects a direct set on a bound
      // property.
      opacityProperty().unbind();
      setOpacity(1);
    }

    if (Objects.nonNull(groupDisablePane)) {
      groupDisablePane.changeBindings(castFacade);
    }

  }

  @Override
  public void dispose() {
    // Opacity is unbound before it is reset, for the same reason as above. Each control is checked
    // for null because initialize may not have created it.
    opacityProperty().unbind();
    setOpacity(1);
    if (Objects.nonNull(samplesOnOffButton)) { samplesOnOffButton.changeBindings(null); }
    if (Objects.nonNull(samplesDelaySpinner)) { samplesDelaySpinner.changeBindings(null); }
    if (Objects.nonNull(groupDisablePane)) { groupDisablePane.changeBindings(null); }
    super.dispose();
  }

}
