/*
 * Adds a copy/paste context menu and snapshot wrapping to the shared DSP plugin node. Copy and
 * Paste hand this plugin's facade to ProdigyMXClipboardManager. Snapshot wrapping waits until the
 * node has a parent, wraps it once and adds an Alt-click handler that pushes one scope choice onto
 * the other plugins in pluginsList.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.plugin.base;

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
import pro.alvetro.directout.device.prodigyMX.gui.ProdigyMXClipboardManager;
import pro.alvetro.directout.gui.prodigy.dsp.ProdigyDspPlugin;

public class ProdigyMXDspPlugin extends ProdigyDspPlugin {
   public ProdigyMXDspPlugin(PluginFacade<?> pluginFacade, boolean snapshotWrap, boolean contextMenu) {
      super(pluginFacade, snapshotWrap, contextMenu);
   }

   protected void initContextMenu() {
      ContextMenu contextMenu = new ContextMenu();
      MenuItem copy = new MenuItem("Copy");
      MenuItem paste = new MenuItem("Paste");

      copy.setOnAction(value -> {
         ProdigyMXClipboardManager.storePluginState(pluginFacade);
      });
      paste.setOnAction(value -> {
         ProdigyMXClipboardManager.applyStoredState(pluginFacade);
      });

      contextMenu.getItems().setAll(copy, paste);

      // Compatibility is checked again on every request, so Paste is enabled only when the stored
      // state currently fits this facade.
      setOnContextMenuRequested(event -> {
         boolean compatible = ProdigyMXClipboardManager.isCompatible(pluginFacade);
         paste.setDisable(!compatible);
         contextMenu.show(ProdigyMXDspPlugin.this, event.getScreenX(), event.getScreenY());
      });
   }

   protected void initSnapshots() {
      final InvalidationListener listener = new InvalidationListener() {
         @Override
         public void invalidated(Observable observable) {

            // Wrapping needs the parent node, so nothing happens until one is present.
            final Parent parent = getParent();
            if (parent != null) {
               // Insert facades are never wrapped; for them the listener stays attached and does
               // nothing on each parent change.
               if(pluginFacade != null && !(pluginFacade instanceof InsertFacade)) {
                  snapshotFacade = SnapshotComponentWrapper.wrap(
                          pluginFacade.getVirtualDeviceFX(),
                          pluginFacade.getComponentDomainElementsFX(),
                          parent,
                          ProdigyMXDspPlugin.this);

                  ProdigyMXDspPlugin.this.addSnapshotMouseClickHandler(
                          event -> {
                             if (event.isAltDown() && pluginsList != null) {
                                Shape source = (Shape) event.getSource();
                                SnapshotFacade snapshotFacade = (SnapshotFacade) source.getUserData();
                                // The other plugins receive the inverse of the clicked snapshot's
                                // state. If the clicked one is fully in scope, the others are all
                                // set out of scope; otherwise they are all set in scope.
                                boolean inScopeSet = !snapshotFacade.isFullyInScopeSet();
                                for (ProdigyDspPlugin dspPlugin : pluginsList) {
                                   // The clicked plugin itself is skipped; only the rest of the
                                   // list is changed.
                                   if (!dspPlugin.equals(ProdigyMXDspPlugin.this))
                                      dspPlugin.getSnapshotFacade().setAllPropertiesTo(inScopeSet);
                                }
                             }
                          }
                  );

                  // Removing the listener after the first successful wrap keeps a later
                  // re-parenting from wrapping the node a second time.
                  ProdigyMXDspPlugin.this.parentProperty().removeListener(this);
               }
            }
         }
      };
      parentProperty().addListener(listener);
      // Called once right away so that a node which already has a parent is wrapped without
      // waiting for a change.
      listener.invalidated(null);
   }
}
