/*
 * Shows, inside a read-only button, the 1-based list position and the name of the snapshot last
 * recalled on a device, or " - " when there is none. setup builds the two labels, linkToProperties
 * fetches the snapshot list and the service's last-recalled property, and updateStatus rebinds the
 * labels to whatever snapshot that property holds. updateStatus therefore needs both of the other
 * methods to have run first, or it meets null labels or a null property.
 */
package pro.alvetro.components.presentation.stagecomponent.snapshottab;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.ObservableList;
import javafx.scene.control.Label;
import javafx.scene.control.OverrunStyle;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.SnapshotFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.SnapshotService;

public class LastRecalledSnapshotButton extends DefaultReadOnlyButton {
  public static final double BUTTON_WIDTH=230d;
  public static final String PLACEHOLDER=" - ";
  private SnapshotService snapshotService;
  private ObservableList<SnapshotFX> snapshotList;
  @DefaultListenable private ReadOnlyObjectProperty<SnapshotFX> lastRecalledSnapshot;

  private Label ordinalLabel;
  private Label snapshotNameLabel;

  public LastRecalledSnapshotButton(VirtualDeviceFX virtualDeviceFX) {
    super(virtualDeviceFX);
  }

  @Override
  public void setup(VirtualDeviceFX virtualDeviceFX) {
    super.setup(virtualDeviceFX);

    GUIHelper.setPrefSize(this,BUTTON_WIDTH,-1);

    ordinalLabel=new Label();
    ordinalLabel.setTextOverrun(OverrunStyle.CENTER_ELLIPSIS);

    snapshotNameLabel=new Label();
    snapshotNameLabel.setTextOverrun(OverrunStyle.CENTER_ELLIPSIS);

    // The StackPane takes the row's spare width (Hgrow ALWAYS) and centres the name in it, while
    // the ordinal keeps only its own width.
    StackPane nameLabeled=new StackPane(snapshotNameLabel);

    HBox graphic=new HBox(ordinalLabel, nameLabeled);
    HBox.setHgrow(ordinalLabel, Priority.NEVER);
    HBox.setHgrow(nameLabeled, Priority.ALWAYS);

    setGraphic(graphic);
  }

  @Override
  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    snapshotList=virtualDeviceFX.getObservableSnapshotList();
    snapshotService=virtualDeviceFX.getSnapshotService();
    lastRecalledSnapshot=snapshotService.lastRecalledSnapshotProperty();
  }

  @Override
  public void updateStatus() {
    SnapshotFX snapshotFX=lastRecalledSnapshot.get();
    // Unbinding first drops the bindings made for the previous snapshot, and it lets setText work,
    // since setting a bound text property throws.
    ordinalLabel.textProperty().unbind();
    snapshotNameLabel.textProperty().unbind();

    // With no snapshot, or an invalid one, the ordinal is blank and the name shows the
    // placeholder; no binding is made.
    if(snapshotFX==null || !snapshotFX.isValid()) {
      ordinalLabel.setText("");
      snapshotNameLabel.setText(PLACEHOLDER);
      return;
    }

    // The binding follows validity and name, so a snapshot that turns invalid later shows " - "
    // without another updateStatus call.
    snapshotNameLabel.textProperty().bind(Bindings.createStringBinding(() -> {
      if(!snapshotFX.isValid()) return PLACEHOLDER;
      return snapshotFX.getName();
    }, snapshotFX.validProperty(),snapshotFX.nameProperty()));

    // The binding depends on the list itself, so inserts and reorders renumber the label. For
    // example, index 2 shows "3", and a snapshot missing from the list (index -1) would show "0".
    ordinalLabel.textProperty().bind(Bindings.createStringBinding(() -> {
      if(!snapshotFX.isValid()) return "";
      int ordinal=snapshotList.indexOf(snapshotFX);
      return (ordinal+1)+"";
    }, snapshotFX.validProperty(), snapshotList));
  }
}
