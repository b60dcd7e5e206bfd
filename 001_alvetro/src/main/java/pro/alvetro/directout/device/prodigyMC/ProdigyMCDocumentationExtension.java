/*
 * Supplies the documentation index for the Prodigy.MC device as a pf4j extension. It builds a
 * DocumentationIndex with two device labels and this class, fills it with a tree of tabs that each
 * map a GUI tab name to a markdown file, and reports the device type string. Tab labels mix
 * MC-specific names from ProdigyMCTabNames with names shared through ProdigyTabNames, plus a few
 * literal labels.
 */
package pro.alvetro.directout.device.prodigyMC;

import org.pf4j.Extension;

import pro.alvetro.api.device.DeviceDocumentationExtension;
import pro.alvetro.directout.device.prodigyMC.gui.ProdigyMCTabNames;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.domain.factory.DocumentationIndex;
import pro.alvetro.domain.factory.DocumentationSubTab;
import pro.alvetro.domain.factory.DocumentationTab;
import pro.alvetro.domain.factory.DocumentationTabWithSubTabs;

/**
 * The pf4j annotation lets the plugin manager discover this class as an implementation of the
 * extension point it implements.
 */
@Extension
public class ProdigyMCDocumentationExtension implements DeviceDocumentationExtension {

    @Override
    public DocumentationIndex loadDocumentationIndex() {
        // A fresh index is built on every call; no instance state is kept between calls.
        DocumentationIndex di = new DocumentationIndex(
                "Prodigy.MC", "PRODIGY.MC", getClass()
        );
        // Every tab is registered in this single call. INPUT and SETTINGS hold sub-tabs, and the
        // LICENSES entry under SETTINGS nests one level deeper with its Licenses, OSC and
        // Automator pages.
        di.addTabs(
                DocumentationSubTab.of(ProdigyMCTabNames.HOME, "home.md"),
                DocumentationTabWithSubTabs.of(ProdigyMCTabNames.INPUT,
                        DocumentationSubTab.of("General", "input.md"),
                        DocumentationSubTab.of(ProdigyTabNames.Input.FORMATS, "input_formats.md"),
                        DocumentationSubTab.of(ProdigyTabNames.Input.INPUT_MANAGER, "input_manager.md"),
                        DocumentationSubTab.of(ProdigyTabNames.Input.INPUT_MANAGER_SETTINGS, "input_manager_settings.md")
                ),
                DocumentationSubTab.of(ProdigyTabNames.Dsp.SUMMING_BUSSES, "summing_busses.md"),
                DocumentationSubTab.of(ProdigyMCTabNames.ROUTING, "routing.md"),
                DocumentationSubTab.of(ProdigyMCTabNames.OUTPUT, "output.md"),
                DocumentationSubTab.of(ProdigyMCTabNames.SYNC, "sync.md"),
                DocumentationSubTab.of(ProdigyMCTabNames.GROUPS, "groups.md"),
                DocumentationSubTab.of(ProdigyMCTabNames.SNAPSHOT, "snapshots.md"),
                DocumentationSubTab.of(ProdigyMCTabNames.LOUDNESS, "loudness.md"),
                DocumentationTabWithSubTabs.of(ProdigyMCTabNames.SETTINGS,
                        DocumentationSubTab.of(ProdigyTabNames.Settings.MONITORING, "settings_monitoring.md"),
                        DocumentationSubTab.of(ProdigyTabNames.Settings.EARS, "settings_EARS.md"),
                        DocumentationSubTab.of(ProdigyTabNames.Settings.REDUNDANCY, "settings_MADI_redundancy.md"),
                        DocumentationSubTab.of(ProdigyTabNames.Settings.MIRROR_MODE, "settings_mirrormode.md"),
                        DocumentationTabWithSubTabs.of(ProdigyTabNames.Settings.LICENSES,
                                DocumentationSubTab.of("Licenses", "settings_licenses.md"),
                                DocumentationSubTab.of("OSC", "osc_service.md"),
                                DocumentationSubTab.of("Automator", "automator.md")
                        )
                )
        );
        return di;
    }

    @Override
    public String getDeviceType() {
        // Same literal as the first argument given to the DocumentationIndex constructor above.
        return "Prodigy.MC";
    }
}
