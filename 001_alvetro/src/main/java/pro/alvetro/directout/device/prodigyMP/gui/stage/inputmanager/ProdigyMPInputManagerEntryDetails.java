/*
 * Builds the double-click action of an input-manager entry so that it opens the device home at the
 * tab for that manager's bank of eight. The facade's manager number is split into a bank (number /
 * 8) and a position within the bank (number % 8). The bank selects the tab whose name ends in the
 * bank's upper bound. The position and one neighbouring position form the last two keys of the tab
 * path.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.inputmanager;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMP.gui.ProdigyMPTabNames;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.inputmanager.InputManagerEntryDetails;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.tab.TabNames;

public class ProdigyMPInputManagerEntryDetails extends InputManagerEntryDetails {

    public ProdigyMPInputManagerEntryDetails(ProdigyInputManagerFacade facade) {
        super(facade);
    }

    @Override
    protected EventHandler<MouseEvent> buildOpenManagerAction() {
        return event -> {
            String name = ProdigyMPTabNames.InputManager.INPUT_MANAGER_8.name();
            // Only the last "/" segment is used, and it must split into at least two "_" parts or
            // names[1] throws.
            String[] split = name.split("/");
            String tabName = split[split.length - 1];

            String[] names = tabName.split("_");

            int number = facade.getNumber();
            final int group = number / 8;

            // Example: number 13 gives group 1, so the suffix is (1 + 1) * 8 = 16; number 7 stays
            // in group 0 with suffix 8.
            final String actualTabName = names[0] + "_" + names[1] + "_" + ((group + 1) * 8);

            TabKey field = TabNames.getField(
                    ProdigyMPTabNames.InputManager.class,
                    actualTabName
            );

            // Number 13 gives relative 5 and neighbour key 6; relative 7 has no position 8 in its
            // bank, so its neighbour key is 6.
            int relative = number % 8;
            GUIHelper.openHomeAtSpecificTabDoubleClick(
                    event,
                    facade.getVirtualDeviceFX(),
                    new TabKey[]{
                            DeviceTabNames.INPUT,
                            ProdigyTabNames.Input.INPUT_MANAGER,
                            field,
                            new TabKey(String.valueOf(relative)),
                            new TabKey(String.valueOf(relative == 7 ? relative - 1 : relative + 1)),
                    }
            );
        };
    }
}
