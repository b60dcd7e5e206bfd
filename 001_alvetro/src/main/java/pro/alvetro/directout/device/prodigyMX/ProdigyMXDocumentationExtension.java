/*
 * Builds the documentation index for the Prodigy.MX device and exposes it through the plugin
 * extension point. loadDocumentationIndex assembles a tree of tabs, each pairing a title with a
 * markdown file name. Sections with several pages are nested as sub-tabs, two levels deep in
 * places. Titles come from MX-specific tab names, shared Prodigy tab names and a few literal
 * strings. getDeviceType reports the device string that the index is also named with.
 */
package pro.alvetro.directout.device.prodigyMX;

import org.pf4j.Extension;

import pro.alvetro.api.device.DeviceDocumentationExtension;
import pro.alvetro.directout.device.prodigyMX.gui.ProdigyMXTabNames;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.domain.factory.DocumentationIndex;
import pro.alvetro.domain.factory.DocumentationSubTab;
import pro.alvetro.domain.factory.DocumentationTab;
import pro.alvetro.domain.factory.DocumentationTabWithSubTabs;

/**
 * The pf4j annotation lets the plugin framework discover this class as a
 * DeviceDocumentationExtension implementation.
 */
@Extension
public class ProdigyMXDocumentationExtension implements DeviceDocumentationExtension {
    @Override
    public DocumentationIndex loadDocumentationIndex() {
        // The index gets a display name, the same name in upper case, and this class object; the
        // two strings differ only in letter case.
        DocumentationIndex docIndex = new DocumentationIndex("Prodigy.MX", "PRODIGY.MX", getClass());
        // Tabs appear in argument order. DSP and Settings each contain a nested group: Plugins
        // holds four pages, and the Licenses group holds three (Licenses, OSC, Automator). Input,
        // DSP and Settings take some titles from the shared Prodigy names rather than the MX
        // names, and "General" and "Appendix" are literal titles.
        docIndex.addTabs(
                DocumentationSubTab.of(ProdigyMXTabNames.HOME, "home.md"),
                DocumentationTabWithSubTabs.of(ProdigyMXTabNames.INPUT,
                        DocumentationSubTab.of("General", "input_general.md"),
                        DocumentationSubTab.of(ProdigyTabNames.Input.FORMATS, "input_inputformats.md"),
                        DocumentationSubTab.of(ProdigyTabNames.Input.INPUT_MANAGER, "input_inputmanager.md"),
                        DocumentationSubTab.of(ProdigyTabNames.Input.INPUT_MANAGER_SETTINGS, "input_inputmanager_settings.md")
                ),
                DocumentationTabWithSubTabs.of(ProdigyMXTabNames.DSP,
                        DocumentationSubTab.of(ProdigyMXTabNames.Dsp.FLEX_CHANNELS, "dsp_flex_channels.md"),
                        DocumentationSubTab.of(ProdigyMXTabNames.Dsp.AUTOMIX, "dsp_automix.md"),
                        DocumentationSubTab.of(ProdigyMXTabNames.Dsp.MATMIX_64, "dsp_matmix_64x64.md"),
                        DocumentationSubTab.of(ProdigyTabNames.Dsp.SUMMING_BUSSES, "dsp_summingbusses.md"),
                        DocumentationTabWithSubTabs.of(ProdigyMXTabNames.Dsp.PLUGINS,
                                DocumentationSubTab.of(ProdigyMXTabNames.Dsp.Plugins.IIR_EQUALIZER, "dsp_plugins_iir_equalizer.md"),
                                DocumentationSubTab.of(ProdigyMXTabNames.Dsp.Plugins.DELAY, "dsp_plugins_delay.md"),
                                DocumentationSubTab.of(ProdigyMXTabNames.Dsp.Plugins.DYNAMIC, "dsp_plugins_dynamics.md"),
                                DocumentationSubTab.of(ProdigyMXTabNames.Dsp.Plugins.EXTERNAL, "dsp_plugins_external.md")
                        ),
                        DocumentationSubTab.of(ProdigyMXTabNames.Dsp.DSP_ROUTING, "dsp_routing.md"),
                        DocumentationSubTab.of(ProdigyMXTabNames.Dsp.DSP_SETTINGS, "dsp_settings.md")
                ),
                DocumentationSubTab.of(ProdigyMXTabNames.ROUTING, "routing.md"),
                DocumentationSubTab.of(ProdigyMXTabNames.OUTPUT, "output.md"),
                DocumentationSubTab.of(ProdigyMXTabNames.SYNC, "sync.md"),
                DocumentationSubTab.of(ProdigyMXTabNames.GROUPS, "groups.md"),
                DocumentationSubTab.of(ProdigyMXTabNames.SNAPSHOT, "snapshots.md"),
                DocumentationSubTab.of(ProdigyMXTabNames.LOUDNESS, "loudness.md"),
                DocumentationTabWithSubTabs.of(ProdigyMXTabNames.SETTINGS,
                        DocumentationSubTab.of(ProdigyTabNames.Settings.MONITORING, "settings_monitoring.md"),
                        DocumentationSubTab.of(ProdigyTabNames.Settings.EARS, "settings_ears.md"),
                        DocumentationSubTab.of(ProdigyTabNames.Settings.REDUNDANCY, "settings_madi_redundancy.md"),
                        DocumentationSubTab.of(ProdigyTabNames.Settings.MIRROR_MODE, "settings_mirrormode.md"),
                        DocumentationTabWithSubTabs.of(ProdigyTabNames.Settings.LICENSES,
                                DocumentationSubTab.of("Licenses", "settings_licenses.md"),
                                DocumentationSubTab.of("OSC", "osc_service.md"),
                                DocumentationSubTab.of("Automator", "automator.md")
                        )),
                DocumentationTabWithSubTabs.of("Appendix",
                        DocumentationSubTab.of("SOLO Manager", "solo_manager.md")
                )
        );

        // Every call builds and returns a new, fully populated index; nothing is cached between
        // calls.
        return docIndex;
    }

    @Override
    public String getDeviceType() {
        // The literal is the same as the display name given to the index above, so changing one
        // leaves the two out of step.
        return "Prodigy.MX";
    }
}
