/*
 * Builds the SG documentation index, mapping each device tab to a markdown page. The type and name
 * strings equal the SG_DEVICE_TYPE and SG_DEVICE_NAME values of ExBoxSGDeviceExtension.
 */
package pro.alvetro.directout.device.exbox;

import org.pf4j.Extension;

import pro.alvetro.api.device.DeviceDocumentationExtension;
import pro.alvetro.directout.device.exbox.gui.home.ExBoxTabNames;
import pro.alvetro.domain.factory.DocumentationIndex;
import pro.alvetro.domain.factory.DocumentationSubTab;

@Extension
public class ExBoxSGDocumentationExtension implements DeviceDocumentationExtension {

    @Override
    public DocumentationIndex loadDocumentationIndex() {
        // this.getClass() is handed to the index together with the type and display name.
        DocumentationIndex index = new DocumentationIndex("ExBox.SG", "EXBOX.SG", this.getClass());

        // Tabs are added in this order, one markdown file per tab name.
        index.addTabs(DocumentationSubTab.of(ExBoxTabNames.HOME, "home.md"),
                DocumentationSubTab.of(ExBoxTabNames.INPUT, "input.md"),
                DocumentationSubTab.of(ExBoxTabNames.EARS, "ears.md"),
                DocumentationSubTab.of(ExBoxTabNames.ROUTING, "routing.md"),
                DocumentationSubTab.of(ExBoxTabNames.OUTPUT, "output.md"),
                DocumentationSubTab.of(ExBoxTabNames.SYNC, "sync.md"),
                DocumentationSubTab.of(ExBoxTabNames.SNAPSHOT, "snapshot.md"),
                DocumentationSubTab.of(ExBoxTabNames.SETTINGS, "settings.md"));

        return index;
    }

    @Override
    public String getDeviceType() {
        return "ExBox.SG";
    }
}
