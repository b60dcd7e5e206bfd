/*
 * Lays out, in one grid row, a display of the last recalled snapshot in column 1. This is a menu
 * button when showControls is true and a read-only button otherwise. With controls, "-" in column
 * 0 and "+" in column 2 recall the neighbouring snapshot. Both buttons are disabled while no
 * snapshot has been recalled. In normal mode a step skips to the nearest compliant snapshot. In
 * configuration mode (non-compliant recall enabled) it takes the immediate neighbour, but only
 * after the user confirms.
 */
package pro.alvetro.components.presentation.stagecomponent.snapshottab;

import java.util.Optional;

import javafx.beans.binding.BooleanBinding;
import javafx.collections.ObservableList;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.MenuButton;
import javafx.scene.layout.GridPane;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.domain.FX.modelFX.SnapshotFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.SnapshotService;

public class LastRecalledSnapshotControls extends GridPane {
  private final VirtualDeviceFX virtualDeviceFX;

  private SnapshotService snapshotService;
  private Button previousSnapshotButton;
  private Button nextSnapshotButton;
  private Button lastRecalledSnapshotButton;
  private MenuButton lastRecalledSnapshotMenuButton;

  public LastRecalledSnapshotControls(VirtualDeviceFX virtualDeviceFX, boolean showControls, double controlsWidth) {
    // Assigned before init, which reads it.
    this.virtualDeviceFX=virtualDeviceFX;
    init(showControls,controlsWidth);
  }

  private void init(boolean showControls, double controlsWidth) {
    snapshotService=virtualDeviceFX.getSnapshotService();

    GUIHelper.setPrefSize(this,-1,-1);
    setHgap(7.5d);

    if(showControls) {
      lastRecalledSnapshotMenuButton=new LastRecalledSnapshotCmb(virtualDeviceFX,controlsWidth);
      GridPaneUtilities.replaceNode(this,lastRecalledSnapshotMenuButton, 1, 0);
    } else {
      lastRecalledSnapshotButton=new LastRecalledSnapshotButton(virtualDeviceFX);
      GridPaneUtilities.replaceNode(this,lastRecalledSnapshotButton, 1, 0);
    }

    if(showControls) {
      // One binding drives the disabled state of both step buttons.
      BooleanBinding snapshotNull=snapshotService.lastRecalledSnapshotProperty().isNull();
      previousSnapshotButton=new Button("-");
      GridPaneUtilities.replaceNode(this,previousSnapshotButton, 0, 0);
      previousSnapshotButton.setOnAction(event -> {
        boolean configMode=snapshotService.isEnableNotCompliantRecall();

        // The list and the current snapshot are read at click time, so the step uses the current
        // order.
        ObservableList<SnapshotFX> snapshotList=virtualDeviceFX.getRealObservableSnapshotList();
        SnapshotFX lastRecalledSnapshot=snapshotService.lastRecalledSnapshotProperty().get();
        int lastRecalledIndex=snapshotList.indexOf(lastRecalledSnapshot);

        if(!configMode) {
          // Walks backward from just before the current snapshot and recalls the first compliant
          // one. If none exists, nothing happens. Example: current at index 3, index 2
          // non-compliant, index 1 compliant, so index 1 is recalled.
          for(int i=lastRecalledIndex-1; i>=0; i--) {
            SnapshotFX prevSnapshot=snapshotList.get(i);
            if(prevSnapshot.isCompliant()) {
              snapshotService.selectSnapshot(prevSnapshot);
              snapshotService.recallSnapshot();
              return;
            }
          }
        } else {
          // The first snapshot has no predecessor. Otherwise the neighbour is taken whatever its
          // compliance, and it is recalled only if the dialog returns true.
          if(lastRecalledIndex!=0) {
            SnapshotFX prevSnapshot=snapshotList.get(lastRecalledIndex-1);
            if(recallInConfigMode()) {
              snapshotService.selectSnapshot(prevSnapshot);
              snapshotService.recallSnapshot();
            }
          }
        }
      });
      // Disabled while no snapshot has been recalled.
      previousSnapshotButton.disableProperty().bind(snapshotNull);

      nextSnapshotButton=new Button("+");
      GridPaneUtilities.replaceNode(this,nextSnapshotButton, 2, 0);
      nextSnapshotButton.setOnAction(event -> {
        boolean configMode=snapshotService.isEnableNotCompliantRecall();

        ObservableList<SnapshotFX> snapshotList=virtualDeviceFX.getRealObservableSnapshotList();
        SnapshotFX lastRecalledSnapshot=snapshotService.lastRecalledSnapshotProperty().get();
        int lastRecalledIndex=snapshotList.indexOf(lastRecalledSnapshot);

        if(!configMode) {
          // Mirror of the backward walk: the first compliant snapshot after the current one, or
          // nothing.
          for(int i=lastRecalledIndex+1; i<snapshotList.size(); i++) {
            SnapshotFX prevSnapshot=snapshotList.get(i);
            if(prevSnapshot.isCompliant()) {
              snapshotService.selectSnapshot(prevSnapshot);
              snapshotService.recallSnapshot();
              return;
            }
          }
        } else {
          // The last snapshot has no successor.
          if(lastRecalledIndex!=snapshotList.size()-1) {
            SnapshotFX prevSnapshot=snapshotList.get(lastRecalledIndex+1);
            if(recallInConfigMode()) {
              snapshotService.selectSnapshot(prevSnapshot);
              snapshotService.recallSnapshot();
            }
          }
        }
      });
      nextSnapshotButton.disableProperty().bind(snapshotNull);
    }
  }

  // The "Cancel" button carries OK_DONE, so only "Confirm RECALL" returns true
  private boolean recallInConfigMode() {
    // Same confirmation dialog as in LastRecalledSnapshotCmb; it needs this pane to be in a scene.
    Alert alert=GUICommandInvoker.buildAlert(getScene().getWindow(), "Warning!",
            "Snapshot recall in Configuration Mode",
            "Recalling a snapshot while in Configuration Mode is a TOTAL RECALL, " +
                    "the current scope set is ignored and all the current device settings are overwritten.\n" +
                    "MUTE ALL is activated before recalling the snapshot and will remain active afterwards." +
                    " The user shall UNMUTE ALL after having checked the new settings.\n"+
                    "Are you sure you want to confirm the snapshot RECALL?",
            Alert.AlertType.WARNING, new ButtonType("Cancel", ButtonBar.ButtonData.OK_DONE), new ButtonType("Confirm RECALL"));

    Optional<ButtonType> result=alert.showAndWait();
    // Only a present result whose data is not OK_DONE (the "Confirm RECALL" button) returns true.
    return result.isPresent() && !result.get().getButtonData().equals(ButtonBar.ButtonData.OK_DONE);
  }
}
