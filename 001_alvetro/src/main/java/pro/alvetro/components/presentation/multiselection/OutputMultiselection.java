package pro.alvetro.components.presentation.multiselection;

import java.util.Objects;

import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

/**
 * <h1>OutputMultiselection class</h1>
 * OutputMultiselection class is a specialization of Multiselection class for output channels.
 * This class provides an implementation of the method getMultiselectionService() that
 * retrieves the current output multiselection service.
 */
public class OutputMultiselection extends Multiselection {


  /**
   * OutputMultiselection first constructor.
   * Creates an output multiselection bound to the virtual device of the given DeviceHome.
   *
   * @param deviceHome the DeviceHome whose virtual device is used (may be {@code null}).
   * @param channels some output channels (if any) to be added to the output multiselection at
   * construction time.
   * @param graphicalCursor a GUI component linked to the output multiselection.
   * @param graphicalElements further GUI components linked to the output multiselection.
   */
  public OutputMultiselection(DeviceHome deviceHome, ChannelFX[] channels,
      GUIComponent graphicalCursor, GUIComponent... graphicalElements) {
    // A null DeviceHome passes a null virtual device to the superclass instead of throwing here.
    super(
        Objects.isNull(deviceHome) ? null : deviceHome.getVirtualDeviceFX(),
        channels,
        MultiselectionType.OUTPUT,
        OUTPUT_MULTISELECTION_COLOR,
        graphicalCursor,
        graphicalElements);
  }

  /**
   * OutputMultiselection second constructor.
   * Creates an output multiselection bound to the virtual device of the given DeviceHome,
   * without initial channels.
   *
   * @param deviceHome the DeviceHome whose virtual device is used (may be {@code null}).
   * @param graphicalCursor a GUI component linked to the output multiselection.
   * @param graphicalElements further GUI components linked to the output multiselection.
   */
  public OutputMultiselection(DeviceHome deviceHome,
      GUIComponent graphicalCursor, GUIComponent... graphicalElements) {
    // The cast picks the channel-array superclass constructor; a bare null would match the
    // fader-array constructor as well and would not compile.
    super(
        Objects.isNull(deviceHome) ? null : deviceHome.getVirtualDeviceFX(),
        (ChannelFX[]) null,
        MultiselectionType.OUTPUT,
        OUTPUT_MULTISELECTION_COLOR,
        graphicalCursor,
        graphicalElements);
  }

  /**
   * OutputMultiselection third constructor.
   * Creates an output multiselection bound to the virtual device of the given DeviceHome.
   *
   * @param deviceHome the DeviceHome whose virtual device is used (may be {@code null}).
   * @param faders some faders (if any) to be linked to the output multiselection at construction time.
   * @param graphicalCursor a GUI component linked to the output multiselection.
   * @param graphicalElements further GUI components linked to the output multiselection.
   */
  public OutputMultiselection(DeviceHome deviceHome, RegularFader<?>[] faders,
      GUIComponent graphicalCursor, GUIComponent... graphicalElements) {
    // Same as the first constructor, but the selection is seeded from faders instead of channels.
    super(
        Objects.isNull(deviceHome) ? null : deviceHome.getVirtualDeviceFX(),
        faders,
        MultiselectionType.OUTPUT,
        OUTPUT_MULTISELECTION_COLOR,
        graphicalCursor,
        graphicalElements);
  }

  /**
   * Returns an instance of the current MultiselectionService associated with output multiselection.
   *
   * @return an instance of the current MultiselectionService.
   */
  @Override
  public MultiselectionService getMultiselectionService() {

    // The service is looked up on every call rather than kept in a field, so each call gets
    // whatever output service is current at that moment.
    return MultiselectionService.getOutputMultiselectionService();
  }


}
