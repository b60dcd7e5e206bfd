/*
 * Shows and sets the speed of one automix group. The group is either fixed by an ordinal given at
 * construction or supplied later through relinkToProperties. setup sizes the control, lists every
 * AutomixGroupSpeed as a one-based code with an optional description, and sends each user choice
 * to the linked group facade. linkToProperties looks up the group in the DSP facade's automix
 * group list only when an ordinal parameter exists, then attaches the group's speed element for
 * snapshots. updateStatus disables the control while no group is linked; otherwise it selects the
 * group's current speed.
 */
package pro.alvetro.directout.gui.maven.cmb.automix;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.SingleSelectionModel;
import javafx.util.StringConverter;


import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.automix.AutomixGroupFacade;
import pro.alvetro.directout.facade.maven.automix.AutomixGroupSpeed;
import pro.alvetro.directout.facade.maven.automix.AutomixGroupsFacade;
import pro.alvetro.directout.gui.maven.home.pane.dsp.automix.MavenAutomixGroupPanel;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenAutomixGroupSpeedComboBox extends DefaultComboBox<AutomixGroupSpeed> implements RebindableControl<AutomixGroupFacade> {

  /**
   * Parameter key for the group index; with the one-argument constructor it is absent and
   * linkToProperties links nothing.
   */
  private static final String PARAMETER_ORDINAL = "ordinal";

  /**
   * Null until linkToProperties or relinkToProperties sets it; the action handler and updateStatus
   * both check for null.
   */
  private AutomixGroupFacade groupFacade;

  @DefaultListenable
  private ReadOnlyObjectProperty<AutomixGroupSpeed> speed;

  /**
   * With no ordinal, a group can only arrive through relinkToProperties.
   */
  public MavenAutomixGroupSpeedComboBox(VirtualDeviceFX virtualDeviceFX) {
    super(virtualDeviceFX);
  }

  public MavenAutomixGroupSpeedComboBox(VirtualDeviceFX virtualDeviceFX, int groupOrdinal) {
    super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_ORDINAL, groupOrdinal));
  }

  @Override
  public void setup(VirtualDeviceFX virtualDeviceFX) {
    GUIHelper.setPrefSize(this, MavenAutomixGroupPanel.WIDTH_CONTROLS, MavenAutomixGroupPanel.HEIGHT_CONTROLS);
    GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);

    setItems(FXCollections.observableArrayList(AutomixGroupSpeed.values()));
    setConverter(new StringConverter<>() {
      @Override
      public String toString(AutomixGroupSpeed object) {
        // An empty selection shows blank text.
        if (object == null) {
          return "";
        }
        // Codes are shown one-based. For example, code 2 with an empty description shows "3", and
        // with description D it shows "3 - D".
        var code = object.getCode();
        var description = object.getDescription();
        if (description.isEmpty()) {
          return "" + (code + 1);
        }
        return (code + 1) + " - " + description;
      }

      @Override
      public AutomixGroupSpeed fromString(String object) {
        // The control is not editable here, so no text is parsed back.
        return null;
      }
    });

    setOnAction(event -> {
      // A choice made before any group is linked is dropped instead of being sent anywhere.
      if (groupFacade == null) {
        return;
      }

      SingleSelectionModel<AutomixGroupSpeed> selectionModel = getSelectionModel();
      AutomixGroupSpeed selectedItem = selectionModel.getSelectedItem();
      groupFacade.setSpeed(selectedItem);
    });
  }

  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    // Null when the ordinal-less constructor was used, which skips all the linking below.
    var groupOrdinal = (Integer) getParameters().get(PARAMETER_ORDINAL);
    if (groupOrdinal != null) {
      MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
      MavenDspFacade dspFacade = theFacade.getDspFacade();
      AutomixGroupsFacade groupsFacade = dspFacade.getAutomixGroupsFacade();
      ObservableList<AutomixGroupFacade> groupList = groupsFacade.getGroupList();
      // The ordinal must be within the group list, or get throws.
      groupFacade = groupList.get(groupOrdinal);
      speed = groupFacade.speedProperty();

      // Calls the inherited wrap directly, so the unwrap step in this class's own wrap does not
      // run here.
      super.wrap(virtualDeviceFX, groupFacade.getSpeedComponentDomainElementFX());
    }
  }

  public void updateStatus() {
    if (groupFacade == null) {
      // Stays disabled until a group facade is linked.
      setDisable(true);
      return;
    }

    setDisable(false);
    AutomixGroupSpeed releaseTime = speed.get();
    getSelectionModel().select(releaseTime);
  }

  @Override
  public void relinkToProperties(AutomixGroupFacade facade) {
    this.groupFacade = facade;
    // Swaps in the new group's facade and speed property without any snapshot wrapping; the next
    // updateStatus shows the new group's speed.
    this.speed = facade.speedProperty();
  }

  @Override
  public void wrap(VirtualDeviceFX deviceFX, ComponentDomainElementFX<?>... components) {
    // Removes any earlier snapshot wrapping of this control before the inherited wrap attaches the
    // given components.
    SnapshotComponentWrapper.unwrap(this);
    super.wrap(deviceFX, components);
  }
}
