/*
 * Base for hold LEDs of one clock source, addressed by a name prefix and an optional index.
 * linkToProperties binds to the source's Stable and Sync status values and the shared
 * displayStableHold option, and installs a click that sends a reset_sync_stable command with the
 * subclass's module index. updateStatus then hides the LED or colours it green or orange, so
 * linkToProperties must come first.
 */
package pro.alvetro.directout.gui.prodigy.clock.hold;

import java.util.Objects;

import javafx.beans.property.SimpleObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.message.ControllerMessage;
import pro.alvetro.domain.data.message.NetworkMessage;

public abstract class StatusHoldLed extends DefaultOnOffLed {

  protected static final String PARAMETER_IDX = "idx";
  private static final String PARAMETER_PREFIX = "prefix";

  /**
   * Marks sources with a single instance, whose status names carry no number.
   */
  private static final int NO_INDEX = -1;

  @DefaultListenable
  @SuppressWarnings("unused")
  private SimpleObjectProperty<Object> stable;
  @DefaultListenable
  @SuppressWarnings("unused")
  private SimpleObjectProperty<Object> displayStableHold;
  @DefaultListenable
  @SuppressWarnings("unused")
  private SimpleObjectProperty<Object> sync;

  StatusHoldLed(VirtualDeviceFX virtualDeviceFX, String prefix) {
    this(virtualDeviceFX, NO_INDEX, prefix);
  }

  StatusHoldLed(VirtualDeviceFX virtualDeviceFX, int idx, String prefix) {
    super(virtualDeviceFX,
        new DefaultControlParameter(PARAMETER_IDX, idx),
        new DefaultControlParameter(PARAMETER_PREFIX, prefix));
  }

  @Override
  public void setup(VirtualDeviceFX virtualDeviceFX) {
    removeStandardClickListener();
    setShowText(false);
  }

  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    String prefix = (String) getParameters().get(PARAMETER_PREFIX);
    int idx = (int) getParameters().get(PARAMETER_IDX);
    // Index is shown one-based: prefix wck with idx 0 gives wck1Stable, while NO_INDEX with prefix
    // ltc gives ltcStable.
    String index = idx != NO_INDEX ? (idx + 1) + "" : "";

    stable = virtualDeviceFX.getStatusProperty(prefix + index + "Stable").valueProperty();
    sync = virtualDeviceFX.getStatusProperty(prefix + index + "Sync").valueProperty();
    displayStableHold = virtualDeviceFX.getProperty("displayStableHold").valueProperty();

    setOnMouseClicked(event -> {
      if (isReadOnly()) {
        return;
      }

      ControllerMessage.createFor(virtualDeviceFX)
          .withPayload(NetworkMessage.NETWORK_CMD, "reset_sync_stable")
          .withPayload("payload", getModuleIndex())
          .send();
    });
  }

  public void updateStatus() {
    ProdigyData.SyncStatus syncStatus = ProdigyData.SyncStatus.getFromCode((Integer) sync.get());
    boolean displayed = (boolean) displayStableHold.get();

    // Hidden when the source has no lock or the display option is off; otherwise shown whatever
    // the other SyncStatus value is.
    if (Objects.equals(syncStatus, ProdigyData.SyncStatus.NO_LOCK) || !displayed) {
      setVisible(false);
      return;
    }

    setVisible(true);

    boolean stable = (boolean) this.stable.get();
    // Stable sources become read-only, so their click sends no reset; only the orange, unstable
    // state can be reset.
    setReadOnly(stable);

    if (stable) {
      setGreen();
    } else {
      setOrange();
    }
  }

  /**
   * Value sent as the reset command payload; each subclass fixes its own number.
   */
  protected abstract int getModuleIndex();
}
