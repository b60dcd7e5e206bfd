/*
 * Abstract JavaFX menu that lists the remote controllers, each with a submenu of action slots.
 * Clicking a slot asks the subclass to build an action and assigns that action to the slot. Menu
 * and item labels stay bound to the controllers' name properties.
 */
package pro.alvetro.components.remote.actions;

import java.util.List;

import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;

import pro.alvetro.components.remote.RemoteControllerFacade;
import pro.alvetro.components.remote.RemoteControllers;

public abstract class RemoteControllerActionSelector extends Menu {

    public RemoteControllerActionSelector() {
        super.setText("Assign alvetro controller");

        // Expects the controller list to hold at least 16 entries, because get throws for a
        // missing index.
        for (int i =0; i < 16; i++) {
            super.getItems().add(buildControllerSelector(i));
        }
    }

    private Menu buildControllerSelector(int idx) {
        RemoteControllerFacade remoteControllerFacade = RemoteControllers.getInstance().getRemoteControllerList().get(idx);

        String name = remoteControllerFacade.getName();
        Menu menu = new Menu(name);
        menu.textProperty().bind(remoteControllerFacade.nameProperty());

        List<RemoteControllerActionWrapper> actions = remoteControllerFacade.getActions();
        // Each controller must likewise expose at least 16 action wrappers.
        for (int i = 0; i < 16; i++) {

            RemoteControllerActionWrapper actionWrapper = actions.get(i);

            MenuItem menuItem = new MenuItem(actionWrapper.getName());
            menuItem.textProperty().bind(remoteControllerFacade.getActions().get(i).nameProperty());
            final int actionPos = i;
            // buildAction runs at click time, so subclasses capture current state. After
            // assignment, the slot's name is reset to the new action's default name.
            menuItem.setOnAction(event -> {
                IRemoteControllerAction theAction = buildAction(actionPos);
                remoteControllerFacade.assignAction(actionPos, theAction);
                actionWrapper.setDefaultName();
            });

            menu.getItems().add(menuItem);
        }

        return menu;
    }

    protected abstract IRemoteControllerAction buildAction(int actionIdx);

}
