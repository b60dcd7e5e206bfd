/*
 * Ace variant of the input manager entry details. It supplies an Ace source label, and a
 * double-click action that opens the device home view at the input manager tab page holding this
 * manager. The action takes the page tab name from the INPUT_MANAGER_8 key's name, swapping its
 * suffix for the end of this manager's group of eight. It then passes the position inside that
 * group, plus a neighbouring position, as the deeper tab keys.
 */
package pro.alvetro.directout.gui.ace.home.pane.inmng;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

import org.jetbrains.annotations.NotNull;

import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.directout.gui.ace.AceTabNames;
import pro.alvetro.directout.gui.prodigy.inputmanager.InputManagerEntryDetails;
import pro.alvetro.directout.gui.prodigy.inputmanager.InputManagerSourceLabeled;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.tab.TabNames;

public class AceInputManagerEntryDetails extends InputManagerEntryDetails {

    public AceInputManagerEntryDetails(ProdigyInputManagerFacade facade) {
        super(facade);
    }

    @Override
    protected @NotNull InputManagerSourceLabeled getSourceLabeled() {
        return new AceInputManagerSourceLabeled(facade);
    }

    @Override
    protected EventHandler<MouseEvent> buildOpenManagerAction() {
        return event -> {
            String name = AceTabNames.InputManager.INPUT_MANAGER_8.name();
            // Only the part after the last "/" is kept, and its first two "_"-separated parts are
            // reused, so the key's name needs at least two "_" parts there.
            String[] split = name.split("/");
            String tabName = split[split.length - 1];
            String[] names = tabName.split("_");
            int number = facade.getNumber();
            // Groups of eight: for number 11, group is 1, the suffix becomes (1 + 1) * 8 = 16, and
            // relative below is 11 % 8 = 3.
            int group = number / 8;
            String actualTabName = names[0] + "_" + names[1] + "_" + (group + 1) * 8;

            TabKey field = TabNames.getField(AceTabNames.InputManager.class, actualTabName);
            int relative = number % 8;
            // The last key is a neighbour of the position: forward by one, except position 7, the
            // last in a group, which goes back to 6 (for number 11 the keys end with 3 and 4).
            GUIHelper.openHomeAtSpecificTabDoubleClick(event, facade.getVirtualDeviceFX(), new TabKey[]{DeviceTabNames.INPUT, AceTabNames.Input.INPUT_MANAGER, field, new TabKey(String.valueOf(relative)), new TabKey(String.valueOf((relative == 7) ? relative - 1 : relative + 1))});
        };
    }
}
