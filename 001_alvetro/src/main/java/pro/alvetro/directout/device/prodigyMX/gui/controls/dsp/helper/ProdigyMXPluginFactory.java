/*
 * Builds the GUI plugin control for a plugin reference by looking up the matching DSP facade on
 * the device and wrapping it in an equalizer, dynamics, delay or external insert view; anything
 * else becomes an empty placeholder.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.helper;

import pro.alvetro.directout.device.prodigyMX.ProdigyMXData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXDspFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXInsertFacade;
import pro.alvetro.directout.device.prodigyMX.facade.delay.ProdigyMXDelayFacade;
import pro.alvetro.directout.device.prodigyMX.facade.eq.ProdigyMXEqualizerFacade;
import pro.alvetro.directout.device.prodigyMX.facade.limiter.ProdigyMXDynamicFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.plugin.base.ProdigyMXDspPlugin;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.plugin.delay.ProdigyMXDspDelayPlugin;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.plugin.empty.ProdigyMXDspEmptyPlugin;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.plugin.insert.ProdigyMXDspInsertPlugin;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.plugin.limiter.ProdigyMXDspDynamicPlugin;
import pro.alvetro.directout.device.prodigyMX.gui.controls.plugins.equalizer.ProdigyMXDspEqualizerPlugin;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXPluginFactory {

    public static ProdigyMXDspPlugin createPlugin(VirtualDeviceFX virtualDeviceFX, PluginReference pluginReference, boolean snapshotWrap, boolean contextMenu) {
        ProdigyMXFacade mississippiFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        ProdigyMXDspFacade dspFacade = mississippiFacade.getDspFacade();

        int index = pluginReference.getIdx();
        // A negative index means no plugin, so the empty placeholder is returned before the type
        // code is even decoded.
        if (index < 0) { return new ProdigyMXDspEmptyPlugin(); }

        ProdigyMXData.PluginType type = ProdigyMXData.PluginType.getFromCode(pluginReference.getType());

        // Each case reads the facade list for its type at the reference's index and passes on the
        // snapshot flag.
        switch (type) {
            case IIR_EQUALIZER: {
                ProdigyMXEqualizerFacade eqFacade = dspFacade.getIirEqualizers().get(index);
                return new ProdigyMXDspEqualizerPlugin(eqFacade, snapshotWrap, contextMenu);
            }
            case DYNAMIC: {
                ProdigyMXDynamicFacade dynamicFacade = dspFacade.getDynamics().get(index);
                return new ProdigyMXDspDynamicPlugin(dynamicFacade, snapshotWrap, contextMenu);
            }
            case DELAY: {
                ProdigyMXDelayFacade delayFacade = dspFacade.getDelays().get(index);
                return new ProdigyMXDspDelayPlugin(delayFacade, snapshotWrap, contextMenu);
            }
            // External inserts receive only the snapshot flag; the contextMenu argument is not
            // passed on.
            case EXTERNAL: {
                ProdigyMXInsertFacade insertFacade = dspFacade.getInserts().get(index);
                return new ProdigyMXDspInsertPlugin(insertFacade, snapshotWrap);
            }
        }

        // Types without a case, such as EMPTY, land here.
        return new ProdigyMXDspEmptyPlugin();
    }

    public static PluginReference createEmptyPluginReference() {
        // Index 0 is not negative, so createPlugin decodes this reference and reaches the EMPTY
        // fallthrough rather than the early return.
        return new PluginReference(ProdigyMXData.PluginType.EMPTY.getCode(), 0);
    }

}
