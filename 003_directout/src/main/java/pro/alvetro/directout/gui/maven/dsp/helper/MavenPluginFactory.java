/*
 * Turns a plugin reference into the plugin view shown in a DSP channel slot. The backing facade is
 * fetched from the device's DSP facade lists by the reference index. A negative index or an EMPTY
 * type yields an empty placeholder.
 */
package pro.alvetro.directout.gui.maven.dsp.helper;

import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.gui.maven.dsp.plugins.base.MavenDspPlugin;
import pro.alvetro.directout.gui.maven.dsp.plugins.delay.MavenDspDelayPlugin;
import pro.alvetro.directout.gui.maven.dsp.plugins.empty.MavenDspEmptyPlugin;
import pro.alvetro.directout.gui.maven.dsp.plugins.equalizer.MavenDspEqualizerPlugin;
import pro.alvetro.directout.gui.maven.dsp.plugins.insert.MavenDspInsertPlugin;
import pro.alvetro.directout.gui.maven.dsp.plugins.limiter.MavenDspDynamicPlugin;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenPluginFactory {

  public static MavenDspPlugin createPlugin(VirtualDeviceFX vd, PluginReference pluginReference, boolean snapshotWrap, boolean contextMenu) {

    MavenDspFacade dspFacade = MavenFacadeHelper.getFacadeInstance(vd).getDspFacade();

    int idx = pluginReference.getIdx();

    // A negative index means an empty slot, whatever the type code says.
    if (idx < 0) {

      return new MavenDspEmptyPlugin();
    }

    int code = pluginReference.getType();

    MavenData.PluginType fromCode = MavenData.PluginType.getFromCode(code);

    switch (fromCode) {

      // Types without a case of their own also fall through default to an empty placeholder.
      case EMPTY:
      default:

        return new MavenDspEmptyPlugin();

      case DELAY:

        // The index points into the list for the plugin's type; an index past the end of that list
        // throws.
        return new MavenDspDelayPlugin(dspFacade.getDelays().get(idx), snapshotWrap, contextMenu);

      case DYNAMIC:

        return new MavenDspDynamicPlugin(dspFacade.getDynamics().get(idx), snapshotWrap, contextMenu);

      case FIR_EQUALIZER:

        return new MavenDspEqualizerPlugin(dspFacade.getFirEqualizers().get(idx), snapshotWrap, contextMenu);

      case IIR_EQUALIZER:

        return new MavenDspEqualizerPlugin(dspFacade.getIirEqualizers().get(idx), snapshotWrap, contextMenu);

      case EXTERNAL:

        // The insert view takes no context menu flag.
        return new MavenDspInsertPlugin(dspFacade.getInserts().get(idx), snapshotWrap);
    }
  }

  public static PluginReference createEmptyPluginReference() {

    // Index 0 is not negative, so createPlugin resolves this reference through the EMPTY case
    // rather than through the index check.
    return new PluginReference(MavenData.PluginType.EMPTY.getCode(), 0);
  }
}
