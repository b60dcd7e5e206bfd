/*
 * Lets the user choose the clock facade's video base from every AceData.VideoGeneration value,
 * each shown by its description. setup installs a handler that sends the selection to the clock
 * facade. linkToProperties binds videoBase to the facade's property and wraps the control around
 * the video base element. updateStatus copies the current value back into the selection and needs
 * linkToProperties to have run first.
 */
package pro.alvetro.directout.gui.ace.controls.cmb.clock;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceClockFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceVideoOrLtcAudioBaseCmb extends DefaultComboBox<AceData.VideoGeneration> {

  @DefaultListenable
  private ReadOnlyObjectProperty<AceData.VideoGeneration> videoBase;

  public AceVideoOrLtcAudioBaseCmb(VirtualDeviceFX virtualDeviceFX) {
    super(virtualDeviceFX);
  }

  @Override
  public void setup(VirtualDeviceFX virtualDeviceFX) {
    GUIHelper.setPrefSize(this, 100, 25);

    ObservableList<AceData.VideoGeneration> items = FXCollections.observableArrayList(AceData.VideoGeneration.values());
    setItems(items);
    setConverter(new StringConverter<>() {
      @Override
      public String toString(AceData.VideoGeneration object) {
        return object.getDescription();
      }

      @Override
      public AceData.VideoGeneration fromString(String string) {
        return null;
      }
    });

    setOnAction(event -> {
      // videoBase is null until linkToProperties runs, so selections made before linking are
      // dropped.
      if (videoBase == null) {
        return;
      }

      AceData.VideoGeneration toSet = getSelectionModel().getSelectedItem();
      // An empty selection yields null, which is never sent to the facade.
      if (toSet == null) {
        return;
      }

      // The facade is looked up on each action from the device passed to setup, not kept in a
      // field.
      AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
      AceClockFacade clockFacade = theFacade.getClockFacade();
      clockFacade.setVideoBase(toSet);
    });
  }

  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
    AceClockFacade clockFacade = theFacade.getClockFacade();

    videoBase = clockFacade.videoBaseProperty();

    wrap(virtualDeviceFX, clockFacade.getVideoBaseComponentDomainElementFX());
  }

  public void updateStatus() {
    AceData.VideoGeneration currentVideoBase = videoBase.get();

    getSelectionModel().select(currentVideoBase);
  }
}
