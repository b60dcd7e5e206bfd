/*
 * Stereo output fader over a left and a right channel, which edits and shows levels as gain and
 * uses the shared meter configuration.
 */
package pro.alvetro.directout.gui.maven.fader;

import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.StereoOutputFader;
import pro.alvetro.directout.gui.generic.DirectOutFaderConfigurations;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public class MavenStereoFader extends StereoOutputFader<ChannelFX> {

  public MavenStereoFader(ChannelFX left, ChannelFX right) {
    super(left, right);
  }

  public MavenStereoFader() {
  }

  /**
   * Both modes are set to gain after the parent init, so they replace any defaults it sets.
   */
  protected void init() {
    super.init();
    setEditingMode(FaderLevelMode.GAIN);
    setVisualizationMode(FaderLevelMode.GAIN);
    setMeterConfiguration(DirectOutFaderConfigurations.METER_CONFIGURATION);
  }

}
