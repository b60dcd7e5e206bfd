/*
 * Turns a plugin reference, which is a type code plus an index, into the GUI plugin control for
 * the matching facade held by the device's DSP facade. Negative indexes and types outside the
 * switch give an empty plugin. createEmptyPluginReference builds a reference that createPlugin
 * resolves to that empty plugin through the type switch.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.helper;

import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.delay.ProdigyMPDelayFacade;
import pro.alvetro.directout.device.prodigyMP.facade.eq.ProdigyMPEqualizerFacade;
import pro.alvetro.directout.device.prodigyMP.facade.insert.ProdigyMPInsertFacade;
import pro.alvetro.directout.device.prodigyMP.facade.limiter.ProdigyMPDynamicFacade;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.plugins.base.ProdigyMPDspPlugin;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.plugins.delay.ProdigyMPDspDelayPlugin;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.plugins.empty.ProdigyMPDspEmptyPlugin;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.plugins.equalizer.ProdigyMPDspEqualizerPlugin;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.plugins.insert.ProdigyMPDspInsertPlugin;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.plugins.limiter.ProdigyMPDspDynamicPlugin;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPPluginFactory {
    public static ProdigyMPDspPlugin createPlugin(VirtualDeviceFX virtualDeviceFX, PluginReference pluginReference, boolean snapshotWrap, boolean contextMenu) {
        final ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
        final int idx = pluginReference.getIdx();
        // A negative index means no plugin is assigned. It is checked before the type code, so no
        // list lookup happens for it.
        if (idx < 0) {
            return new ProdigyMPDspEmptyPlugin();
        }
        // Each type reads its own facade list at the reference index. Both equalizer types share
        // one control class but come from separate lists. The insert control takes no contextMenu
        // flag, so that argument has no effect for external inserts.
        switch (ProdigyMPData.PluginType.getFromCode(pluginReference.getType())) {
            case EXTERNAL:
                return new ProdigyMPDspInsertPlugin((ProdigyMPInsertFacade) dspFacade.getInserts().get(idx), snapshotWrap);
            case DYNAMIC:
                return new ProdigyMPDspDynamicPlugin((ProdigyMPDynamicFacade) dspFacade.getDynamics().get(idx), snapshotWrap, contextMenu);
            case DELAY:
                return new ProdigyMPDspDelayPlugin((ProdigyMPDelayFacade) dspFacade.getDelays().get(idx), snapshotWrap, contextMenu);
            case FIR_EQUALIZER:
                return new ProdigyMPDspEqualizerPlugin((ProdigyMPEqualizerFacade) dspFacade.getFirEqualizers().get(idx), snapshotWrap, contextMenu);
            case IIR_EQUALIZER:
                return new ProdigyMPDspEqualizerPlugin((ProdigyMPEqualizerFacade) dspFacade.getIirEqualizers().get(idx), snapshotWrap, contextMenu);
            default:
                return new ProdigyMPDspEmptyPlugin();
        }
    }

    /**
     * Index 0 is not negative, so createPlugin reaches the type switch, where the EMPTY code falls
     * to the default branch and yields an empty plugin.
     */
    public static PluginReference createEmptyPluginReference() {
        return new PluginReference(ProdigyMPData.PluginType.EMPTY.getCode(), 0);
    }
}
