/*
 * Entry-details view for a Maven input manager. It supplies the Maven source label. It also builds
 * a double-click action that works out which group of eight input managers holds this manager,
 * then opens the home view at that tab and at the manager's position within the group.
 */
package pro.alvetro.directout.gui.maven.home.pane.inmng;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

import org.jetbrains.annotations.NotNull;

import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.directout.gui.maven.MavenTabNames;
import pro.alvetro.directout.gui.prodigy.inputmanager.InputManagerEntryDetails;
import pro.alvetro.directout.gui.prodigy.inputmanager.InputManagerSourceLabeled;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.tab.TabNames;

public class MavenInputManagerEntryDetails extends InputManagerEntryDetails {

    public MavenInputManagerEntryDetails(ProdigyInputManagerFacade facade) {
        super(facade);
    }

    @Override
    @NotNull
    protected InputManagerSourceLabeled getSourceLabeled() {
        return new MavenInputManagerSourceLabeled(facade);
    }

    @Override
    protected EventHandler<MouseEvent> buildOpenManagerAction() {
        return event -> {
            // The enum constant name gives the tab-name pattern; only its first two
            // underscore-separated parts are reused.
            String name = MavenTabNames.InputManager.INPUT_MANAGER_8.name();

            String[] split = name.split("/");

            String tabName = split[split.length - 1];

            String[] names = tabName.split("_");

            int number = facade.getNumber();
            // input manager tabs hold eight managers each
            int group = number / 8;
            // The tab name ends with the upper bound of the group: manager 13 gives group 1 and
            // the suffix 16.
            String actualTabName = names[0] + "_" + names[1] + "_" + ((group + 1) * 8);

            TabKey field = TabNames.getField(MavenTabNames.InputManager.class, actualTabName);
            // Position within the group, 0 to 7; manager 13 gives 5.
            int relative = number % 8;
            GUIHelper.openHomeAtSpecificTabDoubleClick(event, facade.getVirtualDeviceFX(),
                    new TabKey[]{DeviceTabNames.INPUT, MavenTabNames.Input.INPUT_MANAGER, field,
                    new TabKey((relative) + ""),
                    new TabKey((relative == 7 ? relative - 1 : relative + 1) + "")});
        };
    }
}
