/*
 * A concrete selector that defaults to standard creation and rebuilds each pane through the
 * no-argument constructor recorded in that class's TabInfo.
 */
package pro.alvetro.components.presentation.tabselector.selector;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import javafx.scene.layout.Pane;

import pro.alvetro.components.presentation.tabselector.mode.TabInitializationMode;
import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;

public class UtilityTabSelector extends TabSelector {

    public UtilityTabSelector(Pane subTabContainer) {
        this(subTabContainer, TabInitializationMode.FORCE_STANDARD);
    }

    public UtilityTabSelector(Pane subTabContainer, TabInitializationMode initializationMode) {
        super(subTabContainer, initializationMode);
        // Called here, after the base constructor, so the cache exists before any tab is added.
        postCreation();
    }

    @Override
    protected TabStackPane createContentPane(final Class<? extends TabStackPane> clazz) throws IllegalAccessException, InvocationTargetException, InstantiationException {
        // Used by the cache loader, for example after invalidation or a failed build in addTab;
        // parameters given to the varargs addTab are not reused.
        final TabInfo tabInfo = tabInfoHolder.getByClazz(clazz);
        final Constructor<? extends TabStackPane> constructor = tabInfo.getConstructor();
        return constructor.newInstance();
    }

}
