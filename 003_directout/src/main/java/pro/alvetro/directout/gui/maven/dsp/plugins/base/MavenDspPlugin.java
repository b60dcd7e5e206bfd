/*
 * Extends the Prodigy DSP tile with Maven behaviour: a Copy/Paste context menu backed by
 * MavenClipboardManager, snapshot wrapping that waits until the tile has a parent, and a
 * double-click action. On a primary double-click the tile runs the supplied runnable if one was
 * given; otherwise, when hasFloatingObject is set, it opens the window returned by
 * getPluginBuildingElement. Subclasses override getPluginBuildingElement to provide that window
 * and call initDoubleClickListener themselves to turn the double-click on.
 */
package pro.alvetro.directout.gui.maven.dsp.plugins.base;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.scene.Parent;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.input.MouseButton;
import javafx.scene.shape.Shape;

import pro.alvetro.components.facade.PluginFacade;
import pro.alvetro.components.facade.insert.InsertFacade;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.components.presentation.util.snapshot.SnapshotFacade;
import pro.alvetro.directout.gui.maven.MavenClipboardManager;
import pro.alvetro.directout.gui.prodigy.dsp.ProdigyDspPlugin;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;

/**
 * Base tile for Maven DSP plugins. It adds a copy/paste context menu, one-time snapshot wrapping
 * once a parent exists, and double-click handling.
 */
public abstract class MavenDspPlugin extends ProdigyDspPlugin {
    /**
     * When true and no runnable is given, a double-click opens the plugin window.
     */
    private final boolean hasFloatingObject;
    /**
     * Takes precedence over the plugin window; it is cleared in dispose.
     */
    private Runnable doubleClickRunnable;

    /**
     * No plugin window and no double-click action.
     */
    public MavenDspPlugin(PluginFacade<?> pluginFacade, boolean snapshotWrap, boolean contextMenu) {
        this(pluginFacade, snapshotWrap, contextMenu, false, null);
    }

    public MavenDspPlugin(PluginFacade<?> pluginFacade, boolean snapshotWrap, boolean contextMenu, boolean hasFloatingObject) {
        this(pluginFacade, snapshotWrap, contextMenu, hasFloatingObject, null);
    }

    public MavenDspPlugin(PluginFacade<?> pluginFacade, boolean snapshotWrap, boolean contextMenu, boolean hasFloatingObject, Runnable doubleClickRunnable) {
        super(pluginFacade, snapshotWrap, contextMenu);
        this.hasFloatingObject = hasFloatingObject;
        this.doubleClickRunnable = doubleClickRunnable;
    }

    @Override
    protected void initContextMenu() {
        ContextMenu contextMenu = new ContextMenu();
        MenuItem copy = new MenuItem("Copy");
        MenuItem paste = new MenuItem("Paste");
        copy.setOnAction(event -> MavenClipboardManager.storePluginState(pluginFacade));
        paste.setOnAction(event -> MavenClipboardManager.applyStoredState(pluginFacade));
        contextMenu.getItems().setAll(copy, paste);
        // Paste is enabled or disabled each time the menu is requested, depending on whether the
        // stored clipboard state is compatible with this plugin's facade; the menu opens at the
        // pointer's screen position.
        setOnContextMenuRequested(event -> {
            boolean enable = MavenClipboardManager.isCompatible(pluginFacade);
            paste.setDisable(!enable);
            contextMenu.show(this, event.getScreenX(), event.getScreenY());
        });
    }

    @Override
    protected void initSnapshots() {
        InvalidationListener initSnapshot = new InvalidationListener() {
            @Override
            public void invalidated(Observable observable) {
                Parent parent = getParent();
                // Wraps only once the tile has a parent and a facade that is not an InsertFacade;
                // until then the listener keeps waiting for parent changes.
                if (parent != null && pluginFacade != null && !(pluginFacade instanceof InsertFacade)) {
                    snapshotFacade = SnapshotComponentWrapper.wrap(pluginFacade.getVirtualDeviceFX(), pluginFacade.getComponentDomainElementsFX(), parent, MavenDspPlugin.this);
                    addSnapshotMouseClickHandler(event -> {
                        // On an Alt-click, the SnapshotFacade comes from the clicked shape's user
                        // data. Every other plugin in the list gets all its properties set to the
                        // opposite of that facade's "fully in scope" state. For example, if the
                        // clicked tile is fully in scope, scope is false and the other tiles are
                        // cleared.
                        if (event.isAltDown() && pluginsList != null) {
                            Shape source = (Shape) event.getSource();
                            SnapshotFacade snapshotFacade = (SnapshotFacade) source.getUserData();
                            boolean scope = !snapshotFacade.isFullyInScopeSet();
                            for (ProdigyDspPlugin dspPlugin : pluginsList) {
                                if (dspPlugin.equals(MavenDspPlugin.this)) {
                                    continue;
                                }
                                dspPlugin.getSnapshotFacade().setAllPropertiesTo(scope);
                            }
                        }
                    });
                    // Removing the listener inside its own callback makes the wrapping happen only
                    // once, even if the tile is re-parented later.
                    parentProperty().removeListener(this);
                }
            }
        };
        parentProperty().addListener(initSnapshot);
        // A direct call with null handles a tile that already has a parent; the listener never
        // reads its argument.
        initSnapshot.invalidated(null);
    }

    protected void initDoubleClickListener() {
        setOnMouseClicked(event -> {
            // Only a primary-button click with a click count of exactly 2 counts as a
            // double-click.
            boolean isClickedTwice = event.getButton().equals(MouseButton.PRIMARY) &&
                    event.getClickCount() == 2;
            if (doubleClickRunnable != null && isClickedTwice) {
                doubleClickRunnable.run();
                // The return stops a tile that has a runnable from also opening its window.
                return;
            }
            if (hasFloatingObject && isClickedTwice) {
                openPluginWindow();
            }
        });
    }

    protected void openPluginWindow() {
        StageBuildingElement pluginBuildingElement = getPluginBuildingElement();
        // The base class returns null, so a subclass that does not override
        // getPluginBuildingElement opens nothing.
        if (pluginBuildingElement == null) {
            return;
        }
        // The new window is owned by the tile's window, so the tile must be in a scene shown in a
        // window at this point.
        LayoutManager.openWindow(pluginBuildingElement, getScene().getWindow());
    }

    /**
     * The window a double-click opens; null opens none.
     */
    protected StageBuildingElement getPluginBuildingElement() {
        return null;
    }

    @Override
    public void dispose() {
        super.dispose();
        // Drops the runnable so it is not kept alive by a disposed tile.
        doubleClickRunnable = null;
    }
}
