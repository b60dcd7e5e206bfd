/*
 * Supplies the Prodigy MP behaviour of DSP plugin tiles: a copy/paste context menu that goes
 * through ProdigyMPClipboardManager, and snapshot wrapping that waits until the tile has a parent.
 * The menu is built once, but whether paste is enabled is checked again on every request. The
 * snapshot listener unregisters itself after it wraps the tile, so wrapping happens at most once.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.plugins.base;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.scene.Parent;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.shape.Shape;

import pro.alvetro.components.facade.PluginFacade;
import pro.alvetro.components.facade.insert.InsertFacade;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.components.presentation.util.snapshot.SnapshotFacade;
import pro.alvetro.directout.device.prodigyMP.gui.ProdigyMPClipboardManager;
import pro.alvetro.directout.gui.prodigy.dsp.ProdigyDspPlugin;

public abstract class ProdigyMPDspPlugin extends ProdigyDspPlugin {

    protected ProdigyMPDspPlugin(final PluginFacade<?> pluginFacade, final boolean snapshotWrap, final boolean contextMenu) {
        super(pluginFacade, snapshotWrap, contextMenu);
    }

    @Override
    protected void initContextMenu() {
        // One menu instance is reused for every right-click; only the paste item's state changes
        // between showings.
        final ContextMenu contextMenu = new ContextMenu();
        final MenuItem copy = new MenuItem("Copy");
        final MenuItem paste = new MenuItem("Paste");
        copy.setOnAction(event -> ProdigyMPClipboardManager.storePluginState(pluginFacade));
        paste.setOnAction(event -> ProdigyMPClipboardManager.applyStoredState(pluginFacade));
        contextMenu.getItems().setAll(copy, paste);
        setOnContextMenuRequested(event -> {
            // Compatibility is checked when the menu is requested, because the stored clipboard
            // state can change between requests.
            final boolean compatible = ProdigyMPClipboardManager.isCompatible(pluginFacade);
            paste.setDisable(!compatible);
            contextMenu.show(this, event.getScreenX(), event.getScreenY());
        });
    }

    @Override
    protected void initSnapshots() {
        // Wrapping needs a parent node, so it is retried on each parent change until one exists; a
        // null facade or an InsertFacade is never wrapped.
        final InvalidationListener listener = new InvalidationListener() {
            @Override
            public void invalidated(final Observable observable) {
                final Parent parent = getParent();
                if (parent != null && (pluginFacade != null && (!(pluginFacade instanceof InsertFacade)))) {
                    snapshotFacade = SnapshotComponentWrapper.wrap(
                            pluginFacade.getVirtualDeviceFX(),
                            pluginFacade.getComponentDomainElementsFX(),
                            parent,
                            ProdigyMPDspPlugin.this);
                    // Alt-click toggles the scope set: if the clicked snapshot is not fully in
                    // scope, every other plugin in pluginsList sets all its properties in scope,
                    // otherwise out of scope; this tile itself is skipped.
                    addSnapshotMouseClickHandler(event -> {
                        if (event.isAltDown() && pluginsList != null) {
                            final Shape source = (Shape) event.getSource();
                            final SnapshotFacade snapshotFacade = (SnapshotFacade) source.getUserData();
                            final boolean inScopeSet = !snapshotFacade.isFullyInScopeSet();
                            for (final ProdigyDspPlugin dspPlugin : pluginsList) {
                                if (dspPlugin.equals(ProdigyMPDspPlugin.this)) continue;
                                dspPlugin.getSnapshotFacade().setAllPropertiesTo(inScopeSet);
                            }
                        }
                    });
                    // Removing the listener after a successful wrap stops later reparenting from
                    // wrapping the tile a second time.
                    parentProperty().removeListener(this);
                }
            }
        };
        parentProperty().addListener(listener);
        // A direct call wraps a tile that already has a parent without waiting for a change; the
        // listener ignores its null argument.
        listener.invalidated(null);
    }

}
