/*
 * Builds the documentation index for the Prodigy.MP device as a tree of tabs, each leaf naming a
 * markdown file. Top-level tabs cover home, input, DSP, routing, output, sync, groups, snapshots,
 * loudness, settings and an appendix, in that order. Input, DSP, settings and the appendix hold
 * sub-tabs; DSP goes three levels deep through Plugins and then FIR Equalizer. Titles come from
 * the device's own tab names, from the shared Prodigy tab names, or from plain literals.
 */
package pro.alvetro.directout.device.prodigyMP;

import org.pf4j.Extension;

import pro.alvetro.api.device.DeviceDocumentationExtension;
import pro.alvetro.directout.device.prodigyMP.gui.ProdigyMPTabNames;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.domain.factory.DocumentationIndex;
import pro.alvetro.domain.factory.DocumentationSubTab;
import pro.alvetro.domain.factory.DocumentationTab;
import pro.alvetro.domain.factory.DocumentationTabWithSubTabs;

@Extension
public class ProdigyMPDocumentationExtension implements DeviceDocumentationExtension {


    @Override
    public DocumentationIndex loadDocumentationIndex() {
        // The index is keyed by the same device type and display name as the device extension.
        // This class is passed too, for use by DocumentationIndex.
        DocumentationIndex index = new DocumentationIndex(getDeviceType(), ProdigyMPDeviceExtension.DEVICE_NAME, this.getClass());

        // Array order is tab order. A leaf is a DocumentationSubTab with a title and a markdown
        // file name, and a DocumentationTabWithSubTabs nests a further array. For example, the
        // "Custom Filter" leaf sits under DSP, then Plugins, then FIR Equalizer, and points to
        // custom_filters.md.
        index.addTabs(new DocumentationTab[]{
                DocumentationSubTab.of(ProdigyMPTabNames.HOME, "home.md"),
                DocumentationTabWithSubTabs.of(ProdigyMPTabNames.INPUT, new DocumentationTab[]{
                        DocumentationSubTab.of("General","input_general.md"),
                        DocumentationSubTab.of(ProdigyTabNames.Input.FORMATS, "input_inputformats.md"),
                        DocumentationSubTab.of(ProdigyTabNames.Input.INPUT_MANAGER, "input_inputmanager.md"),
                        DocumentationSubTab.of(ProdigyTabNames.Input.INPUT_MANAGER_SETTINGS, "input_inputmanager_settings.md")
                }),
                DocumentationTabWithSubTabs.of(ProdigyMPTabNames.DSP, new DocumentationTab[]{
                        DocumentationSubTab.of(ProdigyMPTabNames.Dsp.FLEX_CHANNELS, "dsp_flex_channels.md"),
                        DocumentationSubTab.of(ProdigyMPTabNames.Dsp.AUTOMIX, "dsp_automix.md"),
                        DocumentationSubTab.of(ProdigyMPTabNames.Dsp.MATMIX_16, "dsp_matmix_16x4.md"),
                        DocumentationSubTab.of(ProdigyMPTabNames.Dsp.MATMIX_8, "dsp_matmix_8x8.md"),
                        DocumentationSubTab.of(ProdigyTabNames.Dsp.SUMMING_BUSSES, "dsp_summingbusses.md"),
                        DocumentationTabWithSubTabs.of(ProdigyMPTabNames.Dsp.PLUGINS, new DocumentationTab[]{
                                DocumentationTabWithSubTabs.of(ProdigyMPTabNames.Dsp.Plugins.FIR_EQUALIZER, new DocumentationTab[]{
                                        DocumentationSubTab.of("EQ", "dsp_plugins_fir_equalizer.md"),
                                        DocumentationSubTab.of("Custom Filter", "custom_filters.md"),
                                        DocumentationSubTab.of("Smaart Integration", "smaart_integration.md")
                                }),
                                DocumentationSubTab.of(ProdigyMPTabNames.Dsp.Plugins.IIR_EQUALIZER, "dsp_plugins_iir_equalizer.md"),
                                DocumentationSubTab.of(ProdigyMPTabNames.Dsp.Plugins.DELAY, "dsp_plugins_delay.md"),
                                DocumentationSubTab.of(ProdigyMPTabNames.Dsp.Plugins.DYNAMIC, "dsp_plugins_dynamics.md"),
                                DocumentationSubTab.of(ProdigyMPTabNames.Dsp.Plugins.EXTERNAL, "dsp_plugins_external.md")
                        }),
                        DocumentationSubTab.of(ProdigyMPTabNames.Dsp.DSP_ROUTING, "dsp_routing.md"),
                        DocumentationSubTab.of(ProdigyMPTabNames.Dsp.DSP_SETTINGS, "dsp_settings.md")
                }),
                DocumentationSubTab.of(ProdigyMPTabNames.ROUTING, "routing.md"),
                DocumentationSubTab.of(ProdigyMPTabNames.OUTPUT, "output.md"),
                DocumentationSubTab.of(ProdigyMPTabNames.SYNC, "sync.md"),
                DocumentationSubTab.of(ProdigyMPTabNames.GROUPS, "groups.md"),
                DocumentationSubTab.of(ProdigyMPTabNames.SNAPSHOT, "snapshots.md"),
                DocumentationSubTab.of(ProdigyMPTabNames.LOUDNESS, "loudness.md"),
                DocumentationTabWithSubTabs.of(ProdigyMPTabNames.SETTINGS, new DocumentationTab[]{
                        DocumentationSubTab.of(ProdigyTabNames.Settings.MONITORING, "settings_monitoring.md"),
                        DocumentationSubTab.of(ProdigyTabNames.Settings.EARS, "settings_ears.md"),
                        DocumentationSubTab.of(ProdigyTabNames.Settings.REDUNDANCY, "settings_madi_redundancy.md"),
                        DocumentationSubTab.of(ProdigyTabNames.Settings.MIRROR_MODE, "settings_mirrormode.md"),
                        DocumentationTabWithSubTabs.of(ProdigyTabNames.Settings.LICENSES, new DocumentationTab[]{
                                DocumentationSubTab.of("Licenses","settings_licenses.md"),
                                DocumentationSubTab.of("OSC","osc_service.md"),
                                DocumentationSubTab.of("Automator","automator.md")
                        })
                }),
                DocumentationTabWithSubTabs.of("Appendix", new DocumentationTab[]{
                        DocumentationSubTab.of("SOLO Manager", "solo_manager.md")
                })
        });
        return index;
    }

    /**
     * Returns the device extension's type constant, so this index is bound to the same device.
     */
    @Override
    public String getDeviceType() {
        return ProdigyMPDeviceExtension.DEVICE_TYPE;
    }
}
