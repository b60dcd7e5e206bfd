/*
 * Declares the help documentation for the "ANDIAMO3" device type as an index of tabs, each
 * pointing to a markdown file. INPUT, OUTPUT and SETTINGS are grouped tabs with sub-tabs, while
 * HOME, SUMMING_BUSSES, ROUTING and SYNC are single pages.
 */
package pro.alvetro.directout.device.andiamo3;

import org.pf4j.Extension;

import pro.alvetro.api.device.DeviceDocumentationExtension;
import pro.alvetro.directout.device.andiamo3.gui.Andiamo3TabNames;
import pro.alvetro.domain.factory.DocumentationIndex;
import pro.alvetro.domain.factory.DocumentationSubTab;
import pro.alvetro.domain.factory.DocumentationTab;
import pro.alvetro.domain.factory.DocumentationTabWithSubTabs;

@Extension
public class Andiamo3DocumentationExtension implements DeviceDocumentationExtension {

    /**
     * A new index is built on every call, and this class is passed to it along with the two names.
     */
    public DocumentationIndex loadDocumentationIndex() {
        DocumentationIndex index = new DocumentationIndex("ANDIAMO3", "ANDIAMO", this.getClass());

        // INPUT and OUTPUT each pair a literal "General" page with a formats page, and SETTINGS
        // holds the EARS and redundancy pages.
        index.addTabs(

                DocumentationSubTab.of(Andiamo3TabNames.HOME, "home.md"),

                DocumentationTabWithSubTabs.of(Andiamo3TabNames.INPUT,
                    DocumentationSubTab.of("General", "input.md"),
                    DocumentationSubTab.of(Andiamo3TabNames.Input.FORMATS, "input_formats.md")
                ),

                DocumentationSubTab.of(Andiamo3TabNames.SUMMING_BUSSES, "summing_busses.md"),

                DocumentationSubTab.of(Andiamo3TabNames.ROUTING, "routing.md"),

                DocumentationTabWithSubTabs.of(Andiamo3TabNames.OUTPUT,
                        DocumentationSubTab.of("General", "output.md"),
                        DocumentationSubTab.of(Andiamo3TabNames.Output.FORMATS, "output_formats.md")
                ),

                DocumentationSubTab.of(Andiamo3TabNames.SYNC, "sync.md"),

                DocumentationTabWithSubTabs.of(Andiamo3TabNames.SETTINGS,
                        DocumentationSubTab.of(Andiamo3TabNames.Settings.EARS, "settings_ears.md"),
                        DocumentationSubTab.of(Andiamo3TabNames.Settings.REDUNDANCY, "settings_madi_redundancy.md")
                )

        );

        return index;
    }

    @Override
    public String getDeviceType() {
        // Matches the first name given to the DocumentationIndex above.
        return "ANDIAMO3";
    }
}
