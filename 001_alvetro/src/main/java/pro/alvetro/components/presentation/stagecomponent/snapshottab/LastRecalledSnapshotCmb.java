/*
 * Puts the last recalled snapshot, as "position - name", in a menu button's text, and fills the
 * menu with items that recall a snapshot when chosen. init builds the items once, sets the text
 * and registers listeners. snapshotFXListListener rebuilds every item when the snapshot list, a
 * snapshot's compliance or the non-compliant-recall flag changes. Non-compliant snapshots are
 * listed only while that flag is on, and in that mode each recall first asks for confirmation. The
 * constructor must assign the listener before calling init, because init registers it.
 */
package pro.alvetro.components.presentation.stagecomponent.snapshottab;

import java.util.ArrayList;
import java.util.Optional;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.SnapshotFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.SnapshotService;

public class LastRecalledSnapshotCmb extends MenuButton {
  public static final String PLACEHOLDER=" - ";
  /**
   * Kept in a field because it is registered only through WeakInvalidationListener wrappers; this
   * reference keeps it from being collected while the control lives.
   */
  private final InvalidationListener snapshotFXListListener;
  private SnapshotService snapshotService;
  private ObservableList<SnapshotFX> snapshotList;
  @DefaultListenable private ReadOnlyObjectProperty<SnapshotFX> lastRecalledSnapshot;

  private Label ordinalLabel;
  private Label snapshotNameLabel;

  public LastRecalledSnapshotCmb(VirtualDeviceFX virtualDeviceFX, double width) {
    setup(width);

    snapshotFXListListener=observable -> {
      // Each rebuild starts from an empty menu, so items for removed or newly hidden snapshots
      // disappear.
      getItems().clear();

      boolean isConfigMode=snapshotService.isEnableNotCompliantRecall();

      for(SnapshotFX snapshotFX : snapshotList) {
        if(!snapshotFX.isCompliant() && !isConfigMode) continue;
        // The number is the position in the whole list, not in the menu. If the second of three
        // snapshots is hidden, the items read 1 and 3. With duplicate entries, indexOf gives the
        // first one.
        int j=snapshotList.indexOf(snapshotFX)+1;

        MenuItem menuItem=new MenuItem();
        menuItem.setOnAction(event -> {
          // The flag is read at click time, so confirmation tracks the current mode.
          boolean configMode=snapshotService.isEnableNotCompliantRecall();
          if(!configMode || recallInConfigMode()) {
            snapshotService.selectSnapshot(snapshotFX);
            snapshotService.recallSnapshot();
          }
        });
        Label label=new Label();
        // Only the name is bound; the number is fixed when the item is built and is refreshed only
        // by a rebuild.
        label.textProperty().bind(Bindings.concat(j,PLACEHOLDER, snapshotFX.nameProperty()));
        menuItem.setGraphic(label);

        getItems().add(menuItem);
      }
    };

    init(virtualDeviceFX);
  }

  private void init(VirtualDeviceFX virtualDeviceFX) {
    // mirrors the snapshot list and also fires when a snapshot's compliance changes
    ObservableList<SnapshotFX> compliantList=FXCollections.observableList(new ArrayList<>(),
            given -> new Observable[]{given.compliantProperty()});
    // bindContent keeps this copy in step with the real list; the extractor adds an invalidation
    // for each change in compliance.
    Bindings.bindContent(compliantList, virtualDeviceFX.getRealObservableSnapshotList());

    snapshotService=virtualDeviceFX.getSnapshotService();
    snapshotList=virtualDeviceFX.getRealObservableSnapshotList();

    // Same filling as the listener, except each item captures the flag as it was at build time.
    // The listener rebuilds the items whenever the flag changes.
    if(snapshotList.size()>0)
      for(SnapshotFX snapshotFX : snapshotList) {

        boolean configMode=snapshotService.isEnableNotCompliantRecall();
        if(!snapshotFX.isCompliant() && !configMode) continue;
        int j=snapshotList.indexOf(snapshotFX)+1;

        MenuItem menuItem=new MenuItem();
        menuItem.setOnAction(event -> {
          if(!configMode || recallInConfigMode()) {
            snapshotService.selectSnapshot(snapshotFX);
            snapshotService.recallSnapshot();
          }
        });
        Label label=new Label();
        label.textProperty().bind(Bindings.concat(j,PLACEHOLDER, snapshotFX.nameProperty()));
        menuItem.setGraphic(label);

        getItems().add(menuItem);
      }

    // Initial text: the recalled snapshot's position and name, or the placeholder when none has
    // been recalled yet.
    SnapshotFX lastRecalledSnapshot=snapshotService.lastRecalledSnapshotProperty().get();
    if(lastRecalledSnapshot!=null) {
      int j=snapshotList.indexOf(lastRecalledSnapshot)+1;
      textProperty().bind(Bindings.concat(j, PLACEHOLDER,lastRecalledSnapshot.nameProperty()));
    } else {
      textProperty().unbind();
      setText(PLACEHOLDER);
    }
    snapshotService.enableNotCompliantRecallProperty().addListener(new WeakInvalidationListener(snapshotFXListListener));
    compliantList.addListener(new WeakInvalidationListener(snapshotFXListListener));

    // Strong listener. The position is computed once per change, and only the name stays bound
    // after that.
    snapshotService.lastRecalledSnapshotProperty().addListener((ChangeListener<SnapshotFX>)(observable,oldValue,newValue)-> {
      SnapshotFX newSnapshot=newValue;
      textProperty().unbind();
      setText("");
      // A cleared snapshot leaves the text empty rather than showing the placeholder used at
      // start-up.
      if(newSnapshot==null) return;
      int j=snapshotList.indexOf(newSnapshot)+1;
      textProperty().bind(Bindings.concat(j, PLACEHOLDER, newSnapshot.nameProperty()));
    });
  }

  public void setup(double width) {
    GUIHelper.setPrefSize(this,width,-1);
  }

  // The "Cancel" button carries OK_DONE, so only "Confirm RECALL" returns true
  private boolean recallInConfigMode() {
    // getScene() needs the button to be in a scene, which holds whenever one of its items can be
    // clicked.
    Alert alert=GUICommandInvoker.buildAlert(getScene().getWindow(), "Warning!",
            "Snapshot recall in Configuration Mode",
            "Recalling a snapshot while in Configuration Mode is a TOTAL RECALL, the current scope set is ignored and all the current device settings are overwritten.\n"+
                    "MUTE ALL is activated before recalling the snapshot and will remain active afterwards. The user shall UNMUTE ALL after having checked the new settings.\n"+
                    "Are you sure you want to confirm the snapshot RECALL?",
            Alert.AlertType.WARNING, new ButtonType("Cancel", ButtonBar.ButtonData.OK_DONE), new ButtonType("Confirm RECALL"));

    Optional<ButtonType> result=alert.showAndWait();
    // An empty result, from a dialog closed without a button, also yields false.
    return result.isPresent() && !result.get().getButtonData().equals(ButtonBar.ButtonData.OK_DONE);
  }
}
