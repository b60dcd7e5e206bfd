/*
 * Opens the device's input-manager tab at the page and position that hold this entry when a user
 * double-clicks its details, and supplies a source label specific to this device. The tab key is
 * built from the name of the first page of eight entries. The entry's number is then used to pick
 * the page and the row within it.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.inputmanager;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

import org.jetbrains.annotations.NotNull;

import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMX.gui.ProdigyMXTabNames;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.directout.gui.prodigy.inputmanager.InputManagerEntryDetails;
import pro.alvetro.directout.gui.prodigy.inputmanager.InputManagerSourceLabeled;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.tab.TabNames;

public class ProdigyMXInputManagerEntryDetails extends InputManagerEntryDetails {

    public ProdigyMXInputManagerEntryDetails(ProdigyInputManagerFacade facade) {
        super(facade);
    }

    @NotNull
    @Override
    protected InputManagerSourceLabeled getSourceLabeled() {
        // Each call builds a fresh labeled control around the same facade.
        return new ProdigyMXInputManagerSourceLabeled(facade);
    }

    @Override
    protected EventHandler<MouseEvent> buildOpenManagerAction() {
        return event -> {
            // assumes input manager tabs grouped by 8 entries
            String name = ProdigyMXTabNames.Input.InputManager.INPUT_MANAGER_8.name();
            // Keeps only the last slash-separated segment of the key name, then its first two
            // underscore-separated parts. The rest is replaced by the page's upper bound, which is
            // the page number times eight.
            String[] split = name.split("/");
            String tabName = split[split.length - 1];
            String[] names = tabName.split("_");
            int number = facade.getNumber();
            // Integer division picks the page. For example, entry number 13 gives group 1 and
            // suffix 16, so the tab name ends in "_16".
            int group = number / 8;
            String actualTabName = names[0] + "_" + names[1] + "_" + (group + 1) * 8;

            TabKey field = TabNames.getField(ProdigyMXTabNames.Input.InputManager.class, actualTabName);
            //opening tab
            int relative = number % 8;
            GUIHelper.openHomeAtSpecificTabDoubleClick(event, facade.getVirtualDeviceFX(), new TabKey[]{DeviceTabNames.INPUT, ProdigyMXTabNames.Input.INPUT_MANAGER,
                    field, new TabKey(String.valueOf(relative)), new TabKey(String.valueOf(((relative == 7) ? (relative - 1) : (relative + 1))))});
        };
    }
}
