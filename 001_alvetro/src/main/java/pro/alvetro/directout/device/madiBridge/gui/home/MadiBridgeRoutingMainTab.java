/*
 * Routing tab: the device's routing matrix with the remote lock pane stacked above it.
 */
package pro.alvetro.directout.device.madiBridge.gui.home;

import javafx.scene.Group;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.directout.device.madiBridge.gui.controls.RemoteLockPane;
import pro.alvetro.directout.device.madiBridge.gui.home.routing.MadiBridgeMatrixPane;

public class MadiBridgeRoutingMainTab extends TabStackPane {


   public MadiBridgeRoutingMainTab(MadiBridgeHome home) {
       // The Group keeps the matrix at its own preferred size instead of letting this pane stretch
       // it.
       getChildren().addAll(
               new Group(new MadiBridgeMatrixPane(home.getVirtualDeviceFX())),
               new RemoteLockPane(home.getVirtualDeviceFX())
       );
   }


}
