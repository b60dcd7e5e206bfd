/*
 * Turns a plugin reference into a plugin view. The reference type picks the widget class, and the
 * reference index picks the processing block from the matching list in the device's DSP facade.
 */
package pro.alvetro.directout.gui.ace.dsp.helper;

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.gui.ace.dsp.plugin.base.AceDspPlugin;
import pro.alvetro.directout.gui.ace.dsp.plugin.delay.AceDspDelayPlugin;
import pro.alvetro.directout.gui.ace.dsp.plugin.empty.AceDspEmptyPlugin;
import pro.alvetro.directout.gui.ace.dsp.plugin.equalizer.AceDspEqualizerPlugin;
import pro.alvetro.directout.gui.ace.dsp.plugin.insert.AceDspInsertPlugin;
import pro.alvetro.directout.gui.ace.dsp.plugin.limiter.AceDspDynamicPlugin;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AcePluginFactory {
    /**
     * Shortcut that enables the floating object and sets no double-click action.
     */
    public static AceDspPlugin createPlugin(VirtualDeviceFX virtualDeviceFX, PluginReference pluginReference, boolean snapshotWrap, boolean contextMenu) {
        return createPlugin(virtualDeviceFX, pluginReference, snapshotWrap, contextMenu, true, null);
    }

    public static AceDspPlugin createPlugin(VirtualDeviceFX virtualDeviceFX, PluginReference pluginReference, boolean snapshotWrap, boolean contextMenu, boolean hasFloatingObject, Runnable doubleClickRunnable) {
        final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        final AceDspFacade dspFacade = theFacade.getDspFacade();
        int idx = pluginReference.getIdx();

        // A negative index means no plugin is assigned, so an empty plugin is returned before the
        // type is decoded.
        if (idx < 0) {
            return new AceDspEmptyPlugin();
        }

        final int code = pluginReference.getType();
        final AceData.PluginType fromCode = AceData.PluginType.getFromCode(code);
        switch (fromCode) {
            case EXTERNAL:
                // The insert view takes neither the context menu flag nor the double-click action.
                return new AceDspInsertPlugin(dspFacade.getInserts().get(idx), snapshotWrap, hasFloatingObject);
            case IIR_EQUALIZER:
                return new AceDspEqualizerPlugin(dspFacade.getIirEqualizers().get(idx), snapshotWrap, contextMenu, hasFloatingObject, doubleClickRunnable);
            case FIR_EQUALIZER:
                return new AceDspEqualizerPlugin(dspFacade.getFirEqualizers().get(idx), snapshotWrap, contextMenu, hasFloatingObject, doubleClickRunnable);
            case DYNAMIC:
                return new AceDspDynamicPlugin(dspFacade.getDynamics().get(idx), snapshotWrap, contextMenu, hasFloatingObject, doubleClickRunnable);
            case DELAY:
                return new AceDspDelayPlugin(dspFacade.getDelays().get(idx), snapshotWrap, contextMenu, hasFloatingObject, doubleClickRunnable);
            // Any type not listed above, including EMPTY, produces an empty plugin.
            default:
                return new AceDspEmptyPlugin();
        }
    }

    public static PluginReference createEmptyPluginReference() {
        // Index 0 passes the negative-index check, so the EMPTY type code is what makes
        // createPlugin return an empty plugin.
        return new PluginReference(AceData.PluginType.EMPTY.getCode(), 0);
    }
}
