/*
 * Shows a hold LED for one AES slot that combines four stable and four sync status values of that
 * slot. linkToProperties mirrors each device status into a local wrapper and sets up a click that
 * asks the device to reset that slot's sync and stable state. updateStatus hides the LED unless
 * every channel is locked and the display option is on, then colours it green when all four are
 * stable and orange otherwise.
 */
package pro.alvetro.directout.gui.prodigy.clock.hold;

import java.util.Objects;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.message.ControllerMessage;
import pro.alvetro.domain.data.message.NetworkMessage;

public class AESSlotStatusHoldLed extends DefaultOnOffLed {

  public static final String PARAMETER_IDX = "idx";

  @DefaultListenable
  @SuppressWarnings("unused")
  private ObservableList<ReadOnlyBooleanWrapper> stableProperties;
  @SuppressWarnings("unused")
  @DefaultListenable
  private ObservableList<ReadOnlyObjectWrapper<ProdigyData.SyncStatus>> syncProperties;
  @DefaultListenable
  @SuppressWarnings("unused")
  private SimpleObjectProperty<Object> displayStableHold;

  public AESSlotStatusHoldLed(VirtualDeviceFX virtualDeviceFX, int slotIdx) {
    super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_IDX, slotIdx));
  }

  @Override
  public void setup(VirtualDeviceFX virtualDeviceFX) {
    removeStandardClickListener();
    setShowText(false);
  }

  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    int slotIdx = (int) getParameters().get(PARAMETER_IDX);

    // The extractor makes the list report a change whenever any wrapped value changes, not only
    // when elements are added or removed.
    stableProperties = FXCollections.observableArrayList(observable -> new Observable[]{observable});
    for (int i = 0; i < 4; i++) {
      ReadOnlyBooleanWrapper tmp = new ReadOnlyBooleanWrapper(true);

      // Names are one-based: slotIdx 0 and i 2 give slot1Stable3.
      PropertyFX property = virtualDeviceFX.getStatusProperty("slot" + (slotIdx + 1) + "Stable" + (i+1));

      tmp.bind(Bindings.createBooleanBinding(() -> property.getValue(Boolean.class), property.valueProperty()));

      stableProperties.add(tmp);
    }

    syncProperties = FXCollections.observableArrayList(syncStatusReadOnlyObjectWrapper -> new Observable[]{syncStatusReadOnlyObjectWrapper});
    for (int i = 0; i < 4; i++) {
      ReadOnlyObjectWrapper<ProdigyData.SyncStatus> tmp = new ReadOnlyObjectWrapper<>(ProdigyData.SyncStatus.NO_LOCK);

      PropertyFX property = virtualDeviceFX.getStatusProperty("slot" + (slotIdx + 1) + "Sync" + (i+1));

      // Integer codes from the device are turned into SyncStatus; the NO_LOCK initial value is
      // replaced as soon as the binding is set.
      tmp.bind(Bindings.createObjectBinding(() -> {
        Integer code = property.getValue(Integer.class);
        return ProdigyData.SyncStatus.getFromCode(code);
      }, property.valueProperty()));

      syncProperties.add(tmp);
    }

    displayStableHold = virtualDeviceFX.getProperty("displayStableHold").valueProperty();

    setOnMouseClicked(event -> {
      if (isReadOnly()) {
        return;
      }

      // Payload is 9 plus the zero-based slot, e.g. slot index 2 sends 11.
      ControllerMessage.createFor(virtualDeviceFX)
          .withPayload(NetworkMessage.NETWORK_CMD, "reset_sync_stable")
          .withPayload("payload", 9 + slotIdx)
          .send();
    });
  }

  public void updateStatus() {
    // The slot counts as unlocked if any one of its four sync states is NO_LOCK; any other status
    // on all four keeps SYNC.
    ProdigyData.SyncStatus slotStatus = ProdigyData.SyncStatus.SYNC;
    for (ReadOnlyObjectWrapper<ProdigyData.SyncStatus> property : syncProperties) {
      if (Objects.equals(property.get(), ProdigyData.SyncStatus.NO_LOCK)) {
        slotStatus = ProdigyData.SyncStatus.NO_LOCK;
        break;
      }
    }

    boolean displayed = (boolean) displayStableHold.get();

    if (Objects.equals(slotStatus, ProdigyData.SyncStatus.NO_LOCK) || !displayed) {
      setVisible(false);
      return;
    }

    setVisible(true);

    boolean stable = true;
    for (ReadOnlyBooleanWrapper property : stableProperties) {
      if (!property.get()) {
        stable = false;
        break;
      }
    }

    // A fully stable slot is made read-only, so the click handler sends no reset; only an orange
    // LED can be clicked to reset.
    setReadOnly(stable);

    if (stable) {
      setGreen();
    } else {
      setOrange();
    }
  }
}
