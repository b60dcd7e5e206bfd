/*
 * Adapts the shared DSP plugin pane to this device. Both constructors hand their arguments
 * straight to the superclass. The buildPlugin override routes plugin creation through
 * ProdigyMXPluginFactory, so subclasses here only choose a plugin type and a slice of the DSP
 * facade list.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.plugins;

import java.util.List;

import pro.alvetro.components.facade.DomainFacade;
import pro.alvetro.directout.device.prodigyMX.ProdigyMXData;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.helper.ProdigyMXPluginFactory;
import pro.alvetro.directout.device.prodigyMX.gui.home.ProdigyMXHome;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.directout.gui.prodigy.dsp.ProdigyDspBasePluginPane;
import pro.alvetro.directout.gui.prodigy.dsp.ProdigyDspPlugin;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXDspBasePluginPane extends ProdigyDspBasePluginPane {

    public ProdigyMXDspBasePluginPane(final ProdigyMXHome home,
                                      final ProdigyMXData.PluginType pluginType,
                                      final List<? extends DomainFacade> facadeList,
                                      final int rowNum,
                                      final int colNum,
                                      final int idxOffset) {
        super(home, pluginType, facadeList, rowNum, colNum, idxOffset);
    }

    /**
     * Package-private shortcut used by the first-half panes. It fixes rowNum at 8 and colNum at 4,
     * whose product, 32, equals the size of the sublists those panes pass, and it sets idxOffset
     * to 0.
     */
    ProdigyMXDspBasePluginPane(final ProdigyMXHome home,
                                      final ProdigyMXData.PluginType pluginType,
                                      final List<? extends DomainFacade> facadeList) {
        this(home, pluginType, facadeList, 8, 4, 0);
    }

    /**
     * Every plugin control built here comes from ProdigyMXPluginFactory, with all four arguments
     * forwarded as given.
     */
    @Override
    protected ProdigyDspPlugin buildPlugin(final VirtualDeviceFX virtualDeviceFX,
                                           final PluginReference pluginReference,
                                           final boolean snapshotWrap,
                                           final boolean contextMenu) {
        return ProdigyMXPluginFactory.createPlugin(virtualDeviceFX, pluginReference, snapshotWrap, contextMenu);
    }
}
