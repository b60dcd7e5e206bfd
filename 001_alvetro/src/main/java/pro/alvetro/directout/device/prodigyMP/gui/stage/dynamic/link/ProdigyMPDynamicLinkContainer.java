/*
 * Shows a mono/stereo button stacked above a link button for a dynamics plugin at one insert
 * position of a DSP channel, paired with the plugin at the same position on a partner channel.
 * linkToProperties must run first, because it creates the listener that
 * changeBindings(DynamicFacade) attaches to the facade's insert position and then fires. Each
 * firing, and each change to the enabled channel links, re-resolves both channels and their slot
 * properties and redraws the buttons through updateStatus. Button clicks go to setLink, which
 * either changes stereo and link state directly or applies it after a confirmation dialog.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.link;

import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultStackPane;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPDspChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.limiter.ProdigyMPDynamicFacade;
import pro.alvetro.directout.device.prodigyMP.facade.link.ProdigyMPLinkFacade;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.helper.ProdigyMPPluginFactory;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.directout.gui.prodigy.ProdigyTooltipHelper;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.link.DynamicLinkButton;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.link.DynamicMonoStereoButton;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Pair;
import pro.alvetro.domain.utils.Wrapper;

public class ProdigyMPDynamicLinkContainer extends DefaultStackPane {

  /**
   * These five properties are reassigned by changeBindings(), which calls removeListeners before
   * replacing them and initializeListeners afterwards.
   */
  @DefaultListenable
  private ReadOnlyObjectProperty<PluginReference> thisReferenceProperty;
  @DefaultListenable
  private ReadOnlyObjectProperty<PluginReference> otherReferenceProperty;
  @DefaultListenable
  private ReadOnlyBooleanProperty thisPluginLinked;
  @DefaultListenable
  private ReadOnlyBooleanProperty otherPluginLinked;
  @DefaultListenable
  private ReadOnlyBooleanProperty stereoProperty;

  /**
   * Null until changeBindings(DynamicFacade) receives a facade; while it is null, updateStatus
   * disables both buttons.
   */
  private DynamicFacade dynamicFacade;
  private IntegerProperty insertPositionProperty;
  /**
   * The link facade only holds a weak wrapper of this listener, so this field is the strong
   * reference that keeps it alive. The same instance is also added to the insert position
   * property.
   */
  private InvalidationListener changeBindingsListener;

  private DynamicLinkButton dynamicLinkButton;
  private DynamicMonoStereoButton dynamicMonoStereoButton;

  /**
   * Compared with the SHOW settings mode code to lock the buttons.
   */
  private PropertyFX settingsMode;


  private Tooltip configTooltip;

  public ProdigyMPDynamicLinkContainer(VirtualDeviceFX virtualDeviceFX) {
    super(virtualDeviceFX);
  }

  @Override
  public void setup(VirtualDeviceFX virtualDeviceFX) {
    // create link buttons
    dynamicMonoStereoButton = new DynamicMonoStereoButton(virtualDeviceFX);
    dynamicLinkButton = new DynamicLinkButton(virtualDeviceFX);

    getChildren().setAll(new VBox(dynamicMonoStereoButton, dynamicLinkButton));

    // A primary click here always asks for stereo handling, and asks for linking too only while
    // the link button is not selected.
    dynamicMonoStereoButton.setOnMouseClicked((MouseEvent event) -> {
      if(event.getButton().equals(MouseButton.PRIMARY)) {
        setLink(true, ! dynamicLinkButton.isSelected());
      }
    });

    dynamicLinkButton.setOnMouseClicked((MouseEvent event) -> {
      if(event.getButton().equals(MouseButton.PRIMARY)) {
        setLink(false, true);
      }
    });

    configTooltip = ProdigyTooltipHelper.createConfigTooltip();

  }

  /**
   * Decides from the current button states whether to apply the change at once or through a
   * warning dialog. showMessage starts true and each direct path clears it. On an unlinked mono
   * pair a stereo click sets both flags, so the swap text (if needed) and the copy text are joined
   * into one warning whose confirm action does everything.
   */
  private void setLink(boolean enableStereo, boolean enableLink) {
    VirtualDeviceFX virtualDeviceFX = dynamicFacade.getVirtualDeviceFX();
    ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
    ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(virtualDeviceFX);

    Pair<ProdigyMPDspChannelFX,ProdigyMPDspChannelFX> channels = getChannels();
    ProdigyMPDspChannelFX first = channels.getKey();
    ProdigyMPDspChannelFX second = channels.getVal();

    int pluginNumber = dynamicFacade.getInsertPosition();
    // One-based number for the message; insert position 2 is shown as plugin 3.
    int n = pluginNumber + 1;

    Wrapper<Boolean> needSwitch = new Wrapper<>(false);

    String message = "";
    boolean showMessage = true;
    if (enableStereo) {
      // Going to stereo needs the partner slot to hold the complementary pair dynamic; if it holds
      // another one, a swap is proposed.
      if (! dynamicMonoStereoButton.isStereo()) {
        int secondNumber = dspFacade.getPluginFacadeFromReference(
                second.getPluginsUnmodifiable().get(pluginNumber).getReference()).getNumber();
        int pairDynamicNumber = dynamicFacade.getComplementaryPairNumber();
        if (secondNumber != pairDynamicNumber) {
          ProdigyMPDspChannelFX channel = dspFacade.getPluginToChannelMap().get(
                  dspFacade.getDynamics().get(pairDynamicNumber));
          String inserted = (channel == null ? " (unassigned)" : (" (on '"+channel.getLabel()+"')" ));
          // Both numbers become one-based only for display, e.g. dynamics 4 and 5 appear as #5 and
          // #6.
          secondNumber ++;
          pairDynamicNumber ++;
          message = "Stereo Mode requires adjacent plugins. Do you want to swap #"+secondNumber+" (on "+second.getLabel()+") with #"+pairDynamicNumber+ inserted+" preserving all settings?\n";
          needSwitch.value = true;
        } else if (! enableLink) {
          dynamicFacade.setStereo(true);
          showMessage = false;
        }
      } else {
        // Stereo is on, so the click turns it off without a dialog; showMessage stays false even
        // when the link branch below appends a copy message.
        dynamicFacade.setStereo(false);
        showMessage = false;
      }
    }

    if (enableLink) {
      // Unlinked: ask before overwriting the partner's parameters. Linked: drop stereo and unlink
      // both slots at once.
      if (! dynamicLinkButton.isSelected()) {
          message += "'" + second.getLabel() + "' plugin " + n + " parameters will be copied from '"
                  + first.getLabel() + "' plugin " + n + " parameters.";
      } else {
          dynamicFacade.setStereo(false);
          first.setPluginLinked(pluginNumber, false);
          second.setPluginLinked(pluginNumber, false);
          showMessage = false;
      }
    }
    if (showMessage) {
      // Nothing changes until the user confirms; the callback uses the channels and pluginNumber
      // captured when the dialog opened. The swap runs first so linking and copying act on the
      // swapped-in dynamic, then first's parameters are copied to second, the channel link is
      // enabled if missing, and stereo is set last.
      GUICommandInvoker.showWarning(getScene().getWindow(), "Warning!", message, () -> {
        if ((enableStereo) && (needSwitch.value)) {
          switchDynamics();
        }
        first.setPluginLinked(pluginNumber, true);
        second.setPluginLinked(pluginNumber, true);
        linkHelper.copyPlugin(pluginNumber, first, second);
        if (!linkHelper.isLinkEnabled(first)) {
          linkHelper.setLinkEnabled(first, second);
        }
        if (enableStereo) {
          dynamicFacade.setStereo(true);
        }
      });
    }
  }

  /**
   * Exchanges the dynamic in the partner slot with the complementary pair dynamic, wherever that
   * one is inserted. Both slots are emptied before either is refilled, so neither dynamic is
   * assigned to a new slot while it still occupies its old one. If the pair dynamic has no
   * channel, only the partner slot is refilled and the dynamic it held is left unassigned.
   */
  private void switchDynamics() {
    ProdigyMPDspChannelFX secondChannel = getChannels().getVal();
    ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(dynamicFacade.getVirtualDeviceFX());
    PluginReference secondReference = secondChannel.getPluginsUnmodifiable().get(dynamicFacade.getInsertPosition()).getReference();
    ProdigyMPDynamicFacade secondDynamic = (ProdigyMPDynamicFacade)dspFacade.getDynamics().get(dspFacade.getPluginFacadeFromReference(secondReference).getNumber());
    ProdigyMPDynamicFacade otherDynamic = (ProdigyMPDynamicFacade)dspFacade.getDynamics().get(dynamicFacade.getComplementaryPairNumber());
    ProdigyMPDspChannelFX otherChannel = dspFacade.getPluginToChannelMap().get(otherDynamic);
    int otherPosition = otherDynamic.getInsertPosition();
    if (otherChannel != null) {
        otherChannel.changePlugin(otherPosition, ProdigyMPPluginFactory.createEmptyPluginReference());
    }
    secondChannel.changePlugin(secondDynamic.getInsertPosition(), ProdigyMPPluginFactory.createEmptyPluginReference());
    if (otherChannel != null) {
      otherChannel.changePlugin(otherPosition,new PluginReference(ProdigyMPData.PluginType.DYNAMIC.getCode(),secondDynamic.getNumber()));
    }
    secondChannel.changePlugin(dynamicFacade.getInsertPosition(),new PluginReference(ProdigyMPData.PluginType.DYNAMIC.getCode(),otherDynamic.getNumber()));
  }

  /**
   * Must be called before changeBindings(DynamicFacade), which adds and invokes
   * changeBindingsListener. Any invalidation of the enabled links triggers a rebind.
   */
  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    settingsMode = virtualDeviceFX.getProperty("settingsMode");

    changeBindingsListener =  (observable) -> {
      changeBindings();
    };

    ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(virtualDeviceFX);

    linkHelper.getLinksEnabled().addListener(new WeakInvalidationListener(changeBindingsListener));
  }

  public void updateStatus() {
    // No facade, or no bound slot because changeBindings() cleared the references: both buttons
    // are cleared and disabled.
    if ((dynamicFacade == null) || (thisReferenceProperty == null)) {
      dynamicMonoStereoButton.setSelected(false);
      dynamicMonoStereoButton.setDisable(true);
      dynamicMonoStereoButton.setStereo(false);
      dynamicLinkButton.setSelected(false);
      dynamicLinkButton.setDisable(true);
    } else {
      ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(dynamicFacade.getVirtualDeviceFX());
      // In SHOW mode the buttons still show the state but are disabled, and the config tooltip is
      // installed on the container.
      boolean isShow = settingsMode.getValue().equals(ASMData.SettingsMode.SHOW.getCode());
      PluginReference first = thisReferenceProperty.get();
      PluginReference second = otherReferenceProperty.get();
      if (!linkHelper.arePluginsLinkable(first,second)) {
          dynamicMonoStereoButton.setSelected(false);
          dynamicMonoStereoButton.setDisable(true);
          dynamicMonoStereoButton.setStereo(false);
          dynamicLinkButton.setSelected(false);
          dynamicLinkButton.setDisable(true);
      } else {
        boolean linked = isLinked();
        dynamicMonoStereoButton.setDisable(isShow);
        dynamicMonoStereoButton.setSelected(linked);
        dynamicMonoStereoButton.setStereo(stereoProperty.get());
        dynamicLinkButton.setDisable(isShow);
        dynamicLinkButton.setSelected(linked);
        if (isShow) {
          Tooltip.install(this, configTooltip);
        } else {
          Tooltip.uninstall(this, configTooltip);
        }
      }
    }
  }

  /**
   * Counts as linked only when the channel link is on and both slot flags at this position are
   * set.
   */
  private boolean isLinked() {
    ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(dynamicFacade.getVirtualDeviceFX());
    return (linkHelper.isLinkEnabled(getThisChannel())&&(thisPluginLinked.get())&&(otherPluginLinked.get()));
  }

  private void changeBindings() {
    // Cleared first so that after an early return later updateStatus calls treat the container as
    // unbound.
    thisReferenceProperty = null;
    otherReferenceProperty = null;

    if (dynamicFacade == null) {
      return;
    }

    Pair<ProdigyMPDspChannelFX,ProdigyMPDspChannelFX> channels = getChannels();
    ProdigyMPDspChannelFX thisChannel = channels.getKey();
    ProdigyMPDspChannelFX otherChannel = channels.getVal();

    if ((thisChannel == null)||(otherChannel == null)) {
      return;
    }

    // The old properties must be detached here, while the fields still point at them.
    removeListeners();

    int insertPosition = dynamicFacade.getInsertPosition();

    // Both slots are read at the same insert position, so the partner is always the same slot
    // index on the other channel.
    thisReferenceProperty = thisChannel.getPluginsUnmodifiable().get(insertPosition).referenceProperty();
    otherReferenceProperty = otherChannel.getPluginsUnmodifiable().get(insertPosition).referenceProperty();
    thisPluginLinked = thisChannel.getPluginsLinkedUnmodifiable().get(insertPosition);
    otherPluginLinked = otherChannel.getPluginsLinkedUnmodifiable().get(insertPosition);

    initializeListeners();

    updateStatus();
  }

  private ProdigyMPDspChannelFX getThisChannel() {
    if (dynamicFacade == null) return null;
    VirtualDeviceFX virtualDeviceFX = dynamicFacade.getVirtualDeviceFX();
    ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
    return dspFacade.getPluginToChannelMap().get(dynamicFacade);
  }

  /**
   * Returns a pair of nulls when there is no facade or its plugin is on no channel. An enabled
   * channel link decides the partner; otherwise a neighbour in the flattened list is used.
   */
  private Pair<ProdigyMPDspChannelFX,ProdigyMPDspChannelFX> getChannels() {
    if (dynamicFacade == null) return new Pair<>(null,null);
    VirtualDeviceFX virtualDeviceFX = dynamicFacade.getVirtualDeviceFX();
    ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
    ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(virtualDeviceFX);
    ProdigyMPDspChannelFX otherChannel;

    ProdigyMPDspChannelFX thisChannel = getThisChannel();
    if (thisChannel == null) return new Pair<>(null,null);

    if (linkHelper.isLinkEnabled(thisChannel)) {
      otherChannel = linkHelper.getLinkedChannel(thisChannel);
    } else {
      // pair with the next channel, or the previous one for the last channel
      List<ProdigyMPDspChannelFX> flattenChannelsWithPlugins = dspFacade.getFlattenDspChannels();
      int i = flattenChannelsWithPlugins.indexOf(thisChannel);
      int size = flattenChannelsWithPlugins.size();
      // With four channels, index 1 pairs with 2, and the last, index 3, pairs with 2.
      if (i == size-1) {
        i--;
      } else {
        i++;
      }
      otherChannel = flattenChannelsWithPlugins.get(i);
    }
    return new Pair<>(thisChannel,otherChannel);
  }

  /**
   * Moves the insert position listener to the new facade and rebinds at once. A null facade is
   * only stored, so the buttons keep their last state until the next rebind or updateStatus.
   */
  public void changeBindings(DynamicFacade dynamicFacade) {
    this.dynamicFacade = dynamicFacade;
    if (dynamicFacade != null) {
      if (insertPositionProperty != null) {
        insertPositionProperty.removeListener(changeBindingsListener);
      }
      insertPositionProperty = dynamicFacade.insertPositionProperty();
      insertPositionProperty.addListener(changeBindingsListener);

      stereoProperty = dynamicFacade.stereoProperty();

      // Invoked directly so the bindings follow the new facade now instead of waiting for an
      // insert position change.
      changeBindingsListener.invalidated(null);
    }
  }

}
