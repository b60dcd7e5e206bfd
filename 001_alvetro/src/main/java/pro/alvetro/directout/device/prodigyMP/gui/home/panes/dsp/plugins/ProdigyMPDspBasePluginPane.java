/*
 * Shared base for the ProdigyMP DSP plugin pages. Each subclass supplies a plugin type and a list
 * of facades, and the overridden buildPlugin makes the plugin controls through
 * ProdigyMPPluginFactory.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.plugins;

import java.util.List;

import pro.alvetro.components.facade.DomainFacade;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.helper.ProdigyMPPluginFactory;
import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.directout.gui.prodigy.dsp.ProdigyDspBasePluginPane;
import pro.alvetro.directout.gui.prodigy.dsp.ProdigyDspPlugin;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyMPDspBasePluginPane extends ProdigyDspBasePluginPane {

    ProdigyMPDspBasePluginPane(ProdigyMPHome home, ProdigyMPData.PluginType pluginType, List<? extends DomainFacade> facadeList, final int rowNum, final int colNum, final int idxOffset) {
        // The raw List cast lets a list of any DomainFacade subtype reach the superclass
        // parameter. The cast is unchecked, so element types are not verified here.
        super(home, pluginType, (List) facadeList, rowNum, colNum, idxOffset);
    }

    ProdigyMPDspBasePluginPane(ProdigyMPHome home, ProdigyMPData.PluginType pluginType, List<? extends DomainFacade> facadeList) {
        // Default grid is rowNum 8 and colNum 4 with idxOffset 0, the values the delay, dynamic
        // and equalizer pages all use.
        this(home, pluginType, facadeList, 8, 4, 0);
    }

    @Override
    protected ProdigyDspPlugin buildPlugin(VirtualDeviceFX virtualDeviceFX, PluginReference pluginReference, boolean snapshotWrap, boolean contextMenu) {
        // Delegates to the ProdigyMP factory and passes the reference and both flags through
        // unchanged.
        return ProdigyMPPluginFactory.createPlugin(virtualDeviceFX, pluginReference, snapshotWrap, contextMenu);
    }
}
