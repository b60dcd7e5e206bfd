/*
 * Shows a toggle that links or unlinks one plugin slot of two DSP channels. The slot index is
 * passed as the "pluginNumber" control parameter. linkToProperties uses it to pick that slot's
 * linked flags and insert-point references on both channels, and installs the same
 * confirm-then-copy click handling used for level and mute. updateStatus first runs the facade's
 * link checks on both channels, then disables the button when the two plugin references are not
 * linkable. Otherwise it shows the button as on only if both slot flags are set. linkToProperties
 * must run before updateStatus, which relies on the fields it fills.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.link;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.scene.input.MouseButton;

import org.controlsfx.control.PopOver;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXLinkFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXDspChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.plugin.ProdigyMXInsertPointFacade;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.link.LinkDetailOnOffButton;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXLinkPluginOnOffButton extends LinkDetailOnOffButton {

  @DefaultListenable private ReadOnlyBooleanProperty firstPluginLinked;

  @DefaultListenable private ReadOnlyBooleanProperty secondPluginLinked;

  /**
   * The two slots' plugin references, read in updateStatus to decide whether linking is allowed at
   * all.
   */
  @DefaultListenable private ReadOnlyObjectProperty<PluginReference> firstReferenceProperty;
  @DefaultListenable private ReadOnlyObjectProperty<PluginReference> secondReferenceProperty;

  /**
   * Set in linkToProperties so updateStatus can look up the same device's link facade; it stays
   * null until then.
   */
  private VirtualDeviceFX virtualDeviceFX;

  public ProdigyMXLinkPluginOnOffButton(
      VirtualDeviceFX virtualDeviceFX,
      ProdigyMXDspChannelFX first,
      ProdigyMXDspChannelFX second,
      int pluginNumber) {
    // The slot index travels as a parameter and is read back under the key "pluginNumber".
    super(
        virtualDeviceFX,
        first,
        second,
        new DefaultControlParameter[] {new DefaultControlParameter("pluginNumber", pluginNumber)});
  }

  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    this.virtualDeviceFX = virtualDeviceFX;

    final ProdigyMXDspChannelFX first = (ProdigyMXDspChannelFX) getParameters().get("first");
    final ProdigyMXDspChannelFX second = (ProdigyMXDspChannelFX) getParameters().get("second");
    final int pluginNumber = (int) getParameters().get("pluginNumber");

    // pluginNumber indexes both the linked-flag list and the plugin list, so it must be a valid
    // slot on both channels; the panel passes 0 to 3.
    firstPluginLinked = first.getPluginsLinkedUnmodifiable().get(pluginNumber);
    secondPluginLinked = second.getPluginsLinkedUnmodifiable().get(pluginNumber);

    // Each slot's plugin must be a ProdigyMXInsertPointFacade, or the cast throws
    // ClassCastException.
    firstReferenceProperty =
        ((ProdigyMXInsertPointFacade) first.getPluginsUnmodifiable().get(pluginNumber))
            .referenceProperty();
    secondReferenceProperty =
        ((ProdigyMXInsertPointFacade) second.getPluginsUnmodifiable().get(pluginNumber))
            .referenceProperty();

    final ProdigyMXLinkFacade linkHelper = ProdigyMXFacade.getInstance(virtualDeviceFX).getLinkFacade();

    setOnMouseClicked(
        event -> {
          if (event.getButton().equals(MouseButton.PRIMARY)) {
            final boolean selected = !isSelected();

            if (selected) {
              if (linkHelper.isLinkEnabled(first)) {
                final PopOver window = (PopOver) getScene().getWindow();
                window.setAutoHide(false);

                // The text shows the slot as one-based. For example, pluginNumber 0 with labels
                // "A" and "B" reads: 'B' plugin 1 parameters will be copied from 'A' plugin 1
                // parameters.
                final String message =
                    "'"
                        + second.getLabel()
                        + "' plugin "
                        + (pluginNumber + 1)
                        + " parameters will be copied from '"
                        + first.getLabel()
                        + "' plugin "
                        + (pluginNumber + 1)
                        + " parameters.";

                // On confirmation only, both slot flags are set, then copyPlugin copies this
                // slot's parameters from the first channel to the second.
                GUICommandInvoker.showWarning(window, "Warning!", message, () -> {
                  first.setPluginLinked(pluginNumber, true);
                  second.setPluginLinked(pluginNumber, true);

                  linkHelper.copyPlugin(pluginNumber, first, second);
                });

                window.setAutoHide(true);
              } else {
                // With linking disabled, the slot flags change without a warning or a copy.
                first.setPluginLinked(pluginNumber, true);
                second.setPluginLinked(pluginNumber, true);
              }
            } else {
              first.setPluginLinked(pluginNumber, false);
              second.setPluginLinked(pluginNumber, false);
            }
          }
        });
  }

  public void updateStatus() {
    final ProdigyMXDspChannelFX first = (ProdigyMXDspChannelFX) getParameters().get("first");
    final ProdigyMXDspChannelFX second = (ProdigyMXDspChannelFX) getParameters().get("second");

    final ProdigyMXLinkFacade linkHelper = ProdigyMXFacade.getInstance(virtualDeviceFX).getLinkFacade();

    // Link checks run on both channels before the state is computed, so the flags read below are
    // the ones left by checkLinks.
    linkHelper.checkLinks(first);
    linkHelper.checkLinks(second);

    // If the facade rejects the current pair of references, the button is forced off and disabled,
    // whatever the stored flags say.
    if (!linkHelper.arePluginsLinkable(
        firstReferenceProperty.get(), secondReferenceProperty.get())) {
      setSelected(false);
      setDisable(true);
    } else {
      setDisable(false);
      // The button is re-enabled here, since an earlier unlinkable state leaves it disabled.
      setSelected(firstPluginLinked.get() && secondPluginLinked.get());
    }
  }

}
