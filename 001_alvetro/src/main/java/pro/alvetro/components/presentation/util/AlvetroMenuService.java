/*
 * Builds localized JavaFX menu bars and keeps a weak registry of each bar it hands out, so one
 * call to setMenuDisabled can enable or disable every bar still in use. A single eagerly created
 * instance is reached through getInstance, and createNew takes its labels from the menu resource
 * bundle.
 */
package pro.alvetro.components.presentation.util;

import java.util.Collections;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.WeakHashMap;

import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;

import pro.alvetro.components.util.bundles.MenuBundle;

/**
 * Service class for the alvetro main menu in the FX view.
 * So that the main menu can be used and configured
 * at all points of the application.
 * <p>
 * This is a singleton and not a static class.
 */
public class AlvetroMenuService {

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static AlvetroMenuService instance = new AlvetroMenuService();

    public static AlvetroMenuService getInstance() {
        return instance;
    }

    /**
     * All menu bars created here, held weakly.
     */
    private Set<MenuBar> weakMenuSet = Collections.newSetFromMap(new WeakHashMap<>());

    private AlvetroMenuService() {
    }

    /**
     * Each call returns a new bar. ResourceBundle.getString throws MissingResourceException for
     * any absent key, so a missing label ends the call before the bar is registered.
     */
    public MenuBar createNew() {
        MenuBar menuBar = new MenuBar();
        final ResourceBundle bundle = MenuBundle.getPackageBundle();
        Menu file = new Menu(bundle.getString("file"));
        MenuItem newProject = new MenuItem(bundle.getString(bundle.getString("file/new")));
        MenuItem openProject = new MenuItem(bundle.getString(bundle.getString("file/open")));
        MenuItem saveProject = new MenuItem(bundle.getString(bundle.getString("file/save")));
        MenuItem saveProjectAs = new MenuItem(bundle.getString(bundle.getString("file/saveas")));
        MenuItem loggerView = new MenuItem(bundle.getString(bundle.getString("file/logger")));
        MenuItem cleanUp = new MenuItem(bundle.getString(bundle.getString("file/clean")));
        MenuItem quit = new MenuItem(bundle.getString(bundle.getString("file/quit")));
        Menu settings = new Menu(bundle.getString("settings"));
        MenuItem options = new MenuItem(bundle.getString("settings/options"));
        MenuItem connections = new MenuItem(bundle.getString("settings/connections"));
        Menu layout = new Menu(bundle.getString("layout"));
        MenuItem save = new MenuItem(bundle.getString("layout/save"));
        MenuItem recall = new MenuItem(bundle.getString("layout/recall"));
        Menu help = new Menu(bundle.getString("help"));
        MenuItem report = new MenuItem(bundle.getString("help/report"));
        MenuItem language = new MenuItem(bundle.getString("help/language"));
        MenuItem reset = new MenuItem(bundle.getString("help/reset"));
        MenuItem updates = new MenuItem(bundle.getString("help/updates"));
        MenuItem version = new MenuItem(bundle.getString("help/version"));

        // Registered only after every label resolves. The weak set lets a bar that nothing else
        // references be garbage collected, after which it drops out of later loops.
        weakMenuSet.add(menuBar);
        return menuBar;
    }

    /**
     * Affects only bars registered at the time of the call. A bar created afterwards by createNew
     * starts enabled by default, so disabling must be repeated for it.
     */
    public void setMenuDisabled(boolean disabled) {
        for (MenuBar menuBar : weakMenuSet) {
            menuBar.setDisable(disabled);
        }
    }

    private void newProject() {

    }


}
