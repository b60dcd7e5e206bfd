/*
 * Lets the user choose the device's clock range from every ASMData.ClockRange value, each shown by
 * its description. linkToProperties takes the clock range, follow-range and sync-source status
 * properties from the device's clock facade. It also installs the handler that sends each
 * selection to that facade and wraps the control around the clock range element. It must run
 * before updateStatus, which reads those properties, selects the current range and sets the
 * control's opacity.
 */
package pro.alvetro.directout.gui.ace.controls.cmb.clock;

import java.util.Objects;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceClockFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceClockRangeCmb extends DefaultComboBox<ASMData.ClockRange> {

  @DefaultListenable
  private ReadOnlyObjectProperty<ASMData.ClockRange> clockRange;

  @DefaultListenable
  private ReadOnlyBooleanProperty followRange;

  @DefaultListenable
  private ReadOnlyObjectProperty<AceData.SyncSource> syncSource;

  public AceClockRangeCmb(VirtualDeviceFX virtualDeviceFX) {
    super(virtualDeviceFX);
  }

  @Override
  public void setup(VirtualDeviceFX virtualDeviceFX) {
    GUIHelper.setPrefSize(this, 100, 25);

    ObservableList<ASMData.ClockRange> items = FXCollections.observableArrayList(ASMData.ClockRange.values());
    setItems(items);
    setConverter(new StringConverter<ASMData.ClockRange>() {

      @Override
      public String toString(ASMData.ClockRange object) {
        return object.getDescription();
      }

      @Override
      public ASMData.ClockRange fromString(String string) {
        return null;
      }
    });
  }

  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
    AceClockFacade clockFacade = theFacade.getClockFacade();

    clockRange = clockFacade.clockRangeProperty();
    followRange = clockFacade.followRangeProperty();
    syncSource = clockFacade.syncSourceStatusProperty();

    // Set here rather than in setup because it needs clockFacade; setOnAction replaces any earlier
    // handler, so calling linkToProperties again does not stack handlers.
    setOnAction(event -> {
      ASMData.ClockRange selectedItem = getSelectionModel().getSelectedItem();
      clockFacade.setClockRange(selectedItem);
    });

    wrap(virtualDeviceFX, clockFacade.getClockRangeComponentDomainElementFX());
  }

  public void updateStatus() {
    ASMData.ClockRange currentRange = clockRange.get();

    getSelectionModel().select(currentRange);

    AceData.SyncSource theMaster = syncSource.get();
    // With sync source INT_44_1 or INT_48 the control is always fully opaque. With any other
    // source, opacity drops to 0.5 when followRange is true and stays 1 when it is false.
    // Objects.equals lets a null sync source fall through to the followRange check.
    if (Objects.equals(theMaster, AceData.SyncSource.INT_44_1) ||
        Objects.equals(theMaster, AceData.SyncSource.INT_48)) {
      setOpacity(1);
    } else {
      boolean isFollowRange = followRange.get();
      double opacity = isFollowRange ? 0.5 : 1;
      setOpacity(opacity);
    }
  }
}
