/*
 * Builds the documentation index for the Maven.A device as a tree of tabs. Each leaf pairs a tab
 * title with a markdown file name. DocumentationTabWithSubTabs groups leaves or further groups
 * under one title, so nesting goes several levels deep, as in DSP, Plugins, FIR equalizer, EQ. The
 * index carries the device type and name from MavenDeviceExtension, so it matches the type that
 * getDeviceType and the other Maven extensions report.
 */
package pro.alvetro.directout.device.maven;

import org.pf4j.Extension;

import pro.alvetro.api.device.DeviceDocumentationExtension;
import pro.alvetro.directout.gui.maven.MavenTabNames;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.domain.factory.DocumentationIndex;
import pro.alvetro.domain.factory.DocumentationSubTab;
import pro.alvetro.domain.factory.DocumentationTab;
import pro.alvetro.domain.factory.DocumentationTabWithSubTabs;

@Extension
public class MavenDocumentationExtension implements DeviceDocumentationExtension {

    @Override
    public DocumentationIndex loadDocumentationIndex() {
        // The index receives the type, the display name and this class; the tabs are then added in
        // the order of the arguments below.
        DocumentationIndex index = new DocumentationIndex(MavenDeviceExtension.DEVICE_TYPE, MavenDeviceExtension.DEVICE_NAME, this.getClass());
        // Top-level entries are the home page, the input group, the DSP group, routing, output,
        // sync, groups, the settings group and an Appendix group. Most titles are MavenTabNames
        // constants. The summing busses title comes from ProdigyTabNames, and General, EQ, Custom
        // Filter, Smaart Integration, Licenses, Appendix and SOLO Manager are literal strings.
        // Inside DSP, Plugins is a nested group whose first entry, the FIR equalizer, is itself a
        // group of three pages, followed by four single plugin pages. Licenses under Settings is a
        // group that holds one page.
        index.addTabs(
                DocumentationSubTab.of(MavenTabNames.HOME, "home.md"),
                DocumentationTabWithSubTabs.of(MavenTabNames.INPUT, DocumentationSubTab.of("General", "input_general.md"), DocumentationSubTab.of(MavenTabNames.Input.FORMATS, "input_inputformats.md"), DocumentationSubTab.of(MavenTabNames.Input.INPUT_MANAGER, "input_inputmanager.md"), DocumentationSubTab.of(MavenTabNames.Input.INPUT_MANAGER_SETTINGS, "input_inputmanager_settings.md")),
                DocumentationTabWithSubTabs.of(MavenTabNames.DSP
                        ,DocumentationSubTab.of(MavenTabNames.Dsp.FLEX_CHANNELS, "dsp_flex_channels.md")
                        ,DocumentationSubTab.of(MavenTabNames.Dsp.AUTOMIX, "dsp_automix.md")
                        ,DocumentationSubTab.of(MavenTabNames.Dsp.MATMIX_64, "dsp_matmix_64x64.md")
                        ,DocumentationSubTab.of(ProdigyTabNames.Dsp.SUMMING_BUSSES, "dsp_summingbusses.md")
                        , DocumentationTabWithSubTabs.of(MavenTabNames.Dsp.PLUGINS,
                          DocumentationTabWithSubTabs.of(
                                  MavenTabNames.Dsp.Plugins.FIR_EQUALIZER,
                                  DocumentationSubTab.of("EQ", "dsp_plugins_fir_equalizer.md"),
                                  DocumentationSubTab.of("Custom Filter", "custom_filters.md"),
                                  DocumentationSubTab.of("Smaart Integration", "smaart_integration.md")),
                                  DocumentationSubTab.of(MavenTabNames.Dsp.Plugins.IIR_EQUALIZER, "dsp_plugins_iir_equalizer.md")
                                , DocumentationSubTab.of(MavenTabNames.Dsp.Plugins.DELAY, "dsp_plugins_delay.md")
                                , DocumentationSubTab.of(MavenTabNames.Dsp.Plugins.DYNAMIC, "dsp_plugins_dynamics.md")
                                , DocumentationSubTab.of(MavenTabNames.Dsp.Plugins.EXTERNAL, "dsp_plugins_external.md")
                          )
                        , DocumentationSubTab.of(MavenTabNames.Dsp.DSP_ROUTING, "dsp_routing.md")
                        , DocumentationSubTab.of(MavenTabNames.Dsp.DSP_SETTINGS, "dsp_settings.md")
                ),
                DocumentationSubTab.of(MavenTabNames.ROUTING, "routing.md"),
                DocumentationSubTab.of(MavenTabNames.OUTPUT, "output.md"),
                DocumentationSubTab.of(MavenTabNames.SYNC, "sync.md"),
                DocumentationSubTab.of(MavenTabNames.GROUPS, "groups.md"),
                DocumentationTabWithSubTabs.of(MavenTabNames.SETTINGS
                        ,DocumentationSubTab.of(MavenTabNames.Settings.MONITORING, "settings_monitoring.md")
                        ,DocumentationSubTab.of(MavenTabNames.Settings.EARS, "settings_ears.md")
                        ,DocumentationSubTab.of(MavenTabNames.Settings.REDUNDANCY, "settings_madi_redundancy.md")
                        ,DocumentationTabWithSubTabs.of(MavenTabNames.Settings.LICENSES
                                , DocumentationSubTab.of("Licenses", "settings_licenses.md")))
                , DocumentationTabWithSubTabs.of("Appendix", DocumentationSubTab.of("SOLO Manager", "solo_manager.md"))
        );
        return index;
    }

    @Override
    public String getDeviceType() {
        // Same key as MavenDeviceExtension.DEVICE_TYPE, which ties this index to the Maven.A
        // device.
        return MavenDeviceExtension.DEVICE_TYPE;
    }
}
