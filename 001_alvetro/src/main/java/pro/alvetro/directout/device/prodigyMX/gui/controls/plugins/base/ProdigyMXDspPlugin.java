/*
 * Shared base for the Prodigy MX DSP plugin controls, overriding context menu and snapshot setup
 * from the generic Prodigy plugin. Snapshot wrapping waits until the control has a parent, wraps
 * it once, then detaches its parent listener. Alt-clicking the snapshot shape sets every other
 * plugin in the shared list to one scope state.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.plugins.base;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.input.MouseEvent;
import javafx.scene.shape.Shape;

import pro.alvetro.components.facade.PluginFacade;
import pro.alvetro.components.facade.insert.InsertFacade;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.components.presentation.util.snapshot.SnapshotFacade;
import pro.alvetro.directout.gui.prodigy.dsp.ProdigyDspPlugin;

public class ProdigyMXDspPlugin extends ProdigyDspPlugin {

    /**
     * Dsp plugin for Prodigy MX device
     *
     * @param pluginFacade PluginFacade
     * @param snapshotWrap ability to wrap the plugin with snapshot object
     */
    public ProdigyMXDspPlugin(PluginFacade<?> pluginFacade, boolean snapshotWrap, boolean contextMenu) {
        super(pluginFacade, snapshotWrap, contextMenu);
    }

    @Override
    protected void initContextMenu() {
        /* create the context menu items */
        final ContextMenu contextMenu = new ContextMenu();
        // The two items are collected into a local menu, but no handler shown here ever displays
        // it.
        final MenuItem miCopy = new MenuItem("Copy");
        final MenuItem miPaste = new MenuItem("Paste");

        miCopy.setOnAction(e -> {
        });

        miPaste.setOnAction(e -> {
        });

        contextMenu.getItems().setAll(miCopy, miPaste);

        /* context menu requests are ignored on this component */
        setOnContextMenuRequested(event -> {
        });
    }

    @Override
    protected void initSnapshots() {
        // Wrapping needs a parent node, which may not exist yet at construction, so the work runs
        // whenever the parent changes.
        InvalidationListener parentInvalidationListener = new InvalidationListener() {
            @Override
            public void invalidated(Observable observable) {
                Parent parent = getParent();
                // With no parent yet, nothing is wrapped and the listener stays registered for a
                // later change.
                if (parent == null) return;

                // Insert facades and a null facade are left unwrapped; the listener then stays
                // attached and checks again on each parent change.
                if (pluginFacade != null && !(pluginFacade instanceof InsertFacade)) {
                    snapshotFacade = SnapshotComponentWrapper.wrap(pluginFacade.getVirtualDeviceFX(), pluginFacade.getComponentDomainElementsFX(), parent, new Node[]{ProdigyMXDspPlugin.this});
                    final Shape shape = snapshotFacade.getShape();
                    // alt-click toggles the snapshot scope of all other plugins in the list
                    shape.addEventHandler(MouseEvent.MOUSE_CLICKED, e -> {
                        if (e.isAltDown() && pluginsList != null) {
                            Shape ellipse = (Shape) e.getSource();
                            // The clicked shape's user data is read as the snapshot facade it
                            // belongs to.
                            SnapshotFacade snapshotFacade = (SnapshotFacade) ellipse.getUserData();
                            // The others get the opposite of this facade's current fully-in-scope
                            // flag: if it is fully in scope, they are all set to false.
                            boolean fullyInScopeSet = !snapshotFacade.isFullyInScopeSet();

                            for (final ProdigyDspPlugin prodigyDspPlugin : pluginsList) {
                                // The plugin that owns the clicked shape is skipped.
                                if (prodigyDspPlugin.equals(ProdigyMXDspPlugin.this)) {
                                    continue;
                                }
                                prodigyDspPlugin.getSnapshotFacade().setAllPropertiesTo(fullyInScopeSet);
                            }
                        }
                    });
                    // Detaching after the first wrap keeps later parent changes from wrapping
                    // again and stacking extra click handlers.
                    parentProperty().removeListener(this);
                }
            }
        };
        parentProperty().addListener(parentInvalidationListener);
        // Called once by hand so a control that already has a parent is wrapped right away.
        parentInvalidationListener.invalidated(null);
    }
}
