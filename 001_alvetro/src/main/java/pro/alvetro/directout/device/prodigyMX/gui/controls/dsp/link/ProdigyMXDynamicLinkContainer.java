/*
 * Drives the mono/stereo and link buttons for one dynamics plugin slot and turns their clicks into
 * changes on the device's DSP and link facades. changeBindings(DynamicFacade) stores the facade
 * and watches its insert position. It then works out the channel pair: the channel holding the
 * dynamic, plus either its linked channel or its neighbour in the flattened channel list. It also
 * picks up the reference and linked flags of the slot at that position in both channels.
 * updateStatus then sets the buttons from that state. linkToProperties must run before
 * changeBindings(DynamicFacade), because that method fires changeBindingsListener directly and
 * updateStatus reads settingsMode.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.link;

import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.VBox;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultStackPane;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.device.prodigyMX.ProdigyMXData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXDspFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXLinkFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXDspChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.limiter.ProdigyMXDynamicFacade;
import pro.alvetro.directout.device.prodigyMX.facade.plugin.ProdigyMXInsertPointFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.helper.ProdigyMXPluginFactory;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.directout.gui.prodigy.ProdigyTooltipHelper;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.link.DynamicLinkButton;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.link.DynamicMonoStereoButton;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Pair;
import pro.alvetro.domain.utils.Wrapper;

public class ProdigyMXDynamicLinkContainer extends DefaultStackPane {

	/**
	 * These five properties are reassigned in changeBindings() between removeListeners and
	 * initializeListeners, so listeners follow the current slot rather than an old one.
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

	//CAN BE NULL
	private DynamicFacade dynamicFacade;
	//CAN BE NULL
	private IntegerProperty insertPositionProperty;

	/**
	 * Held in a field because linkToProperties registers it only through a
	 * WeakInvalidationListener, and this strong reference keeps it from being garbage collected.
	 */
	private InvalidationListener changeBindingsListener;

	private DynamicLinkButton dynamicLinkButton;
	private DynamicMonoStereoButton dynamicMonoStereoButton;

	private PropertyFX settingsMode;
	private Tooltip configTooltip;

	public ProdigyMXDynamicLinkContainer(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		dynamicMonoStereoButton = new DynamicMonoStereoButton(virtualDeviceFX);
		dynamicLinkButton = new DynamicLinkButton(virtualDeviceFX);
		getChildren().setAll(new VBox(dynamicMonoStereoButton, dynamicLinkButton));

		// The mono/stereo button asks for a stereo change and for linking only when the slots are
		// not already linked. The link button (below) always asks to toggle the link without
		// touching stereo.
		dynamicMonoStereoButton.setOnMouseClicked(event -> {
			if (event.getButton().equals(MouseButton.PRIMARY)) {
				setLink(true, !dynamicLinkButton.isSelected());
			}
		});

		dynamicLinkButton.setOnMouseClicked(event -> {
			if (event.getButton().equals(MouseButton.PRIMARY)) {
				setLink(false, true);
			}
		});
		this.configTooltip = ProdigyTooltipHelper.createConfigTooltip();
	}

	/**
	 * Either applies a change at once and sets showMessage false, or builds a warning text whose
	 * confirm action does the linking. Once showMessage is false it stays false. So when stereo is
	 * switched off while the slots are unlinked, the link text is built but never shown.
	 */
	private void setLink(boolean enableStereo, boolean enableLink) {
		VirtualDeviceFX virtualDeviceFX = dynamicFacade.getVirtualDeviceFX();

		ProdigyMXFacade theFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
		ProdigyMXDspFacade dspFacade = theFacade.getDspFacade();
		ProdigyMXLinkFacade linkHelper = theFacade.getLinkFacade();

		Pair<ProdigyMXDspChannelFX, ProdigyMXDspChannelFX> channels = getChannels();
		ProdigyMXDspChannelFX first = channels.getKey();
		ProdigyMXDspChannelFX second = channels.getVal();

		int pluginNumber = dynamicFacade.getInsertPosition();
		// The slot index is zero-based and the messages are one-based; for example slot 2 is shown
		// as plugin 3.
		int n = pluginNumber + 1;

		// A Wrapper is used because the confirm lambda needs this flag, and a boolean assigned
		// conditionally here would not be effectively final.
		Wrapper<Boolean> needSwitch = new Wrapper<>(false);
		String message = "";
		boolean showMessage = true;

		if (enableStereo) {

			if (!dynamicMonoStereoButton.isStereo()) {

				// IF SATISFY NOT WANT TO SWAP
				int secondNumber = dspFacade.getPluginFacadeFromReference(second.getPluginsUnmodifiable().get(pluginNumber).getReference()).getNumber();
				int pairDynamicNumber = dynamicFacade.getComplementaryPairNumber();

				// Stereo needs the second channel's slot to hold the complementary pair dynamic.
				// If it holds another one, the user is offered a swap.
				if (secondNumber != pairDynamicNumber) {
					ProdigyMXDspChannelFX channel = dspFacade.getPluginToChannelMap().get(dspFacade.getDynamics().get(pairDynamicNumber));
					String inserted = channel == null ? " (unassigned)" : " (on '" + channel.getLabel() + "')";
					// Converts zero-based numbers for display; for example dynamics 4 and 5 appear
					// as #5 and #6.
					secondNumber++;
					pairDynamicNumber++;

					message = "Stereo Mode requires adjacent plugins. Do you want to swap #" + secondNumber + " (on " + second.getLabel() + ") with #" + (pairDynamicNumber) + inserted + " preserving all settings?\n";
					needSwitch.value = true;
				} else if (!enableLink) {
					dynamicFacade.setStereo(true);
					showMessage = false;
				}

			} else {
				dynamicFacade.setStereo(false);
				showMessage = false;
			}
		}

		if (enableLink) {
			if (!dynamicLinkButton.isSelected()) {
				message += "'" + second.getLabel() + "' plugin " + n + " parameters will be copied from '" + first.getLabel() + "' plugin " + n + " parameters.";
			} else {
				dynamicFacade.setStereo(false);
				first.setPluginLinked(pluginNumber, false);
				second.setPluginLinked(pluginNumber, false);
				showMessage = false;
			}
		}

		if (showMessage) {
			// The confirm action runs in this order: swap if needed, mark both slots linked, copy
			// the plugin from first to second, enable the channel link if it is off, then set
			// stereo.
			GUICommandInvoker.showWarning(getScene().getWindow(), "Warning!", message, () -> {
				if (enableStereo && needSwitch.value) {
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
	 * Swaps the dynamic in the second channel's slot with this dynamic's complementary pair. Both
	 * slots are emptied before either is refilled, so no dynamic sits in two slots at once. If the
	 * pair is unassigned (otherChannel null), the second channel receives it and the displaced
	 * dynamic ends up in no slot.
	 */
	private void switchDynamics() {
		ProdigyMXDspChannelFX secondChannel = getChannels().getVal();

		VirtualDeviceFX virtualDeviceFX = dynamicFacade.getVirtualDeviceFX();
		ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();

		PluginReference secondReference = secondChannel.getPluginsUnmodifiable().get(dynamicFacade.getInsertPosition()).getReference();
		ProdigyMXDynamicFacade secondDynamic = (ProdigyMXDynamicFacade) dspFacade.getDynamics().get(dspFacade.getPluginFacadeFromReference(secondReference).getNumber());
		ProdigyMXDynamicFacade otherDynamic = (ProdigyMXDynamicFacade) dspFacade.getDynamics().get(dynamicFacade.getComplementaryPairNumber());
		ProdigyMXDspChannelFX otherChannel = dspFacade.getPluginToChannelMap().get(otherDynamic);

		int otherPosition = otherDynamic.getInsertPosition();

		if (otherChannel != null) {
			otherChannel.changePlugin(otherPosition, ProdigyMXPluginFactory.createEmptyPluginReference());
		}

		secondChannel.changePlugin(secondDynamic.getInsertPosition(), ProdigyMXPluginFactory.createEmptyPluginReference());

		if (otherChannel != null) {
			otherChannel.changePlugin(otherPosition, new PluginReference(ProdigyMXData.PluginType.DYNAMIC.getCode(), secondDynamic.getNumber()));
		}
		secondChannel.changePlugin(dynamicFacade.getInsertPosition(), new PluginReference(ProdigyMXData.PluginType.DYNAMIC.getCode(), otherDynamic.getNumber()));
	}

	/**
	 * Any change to the links-enabled collection triggers changeBindings(), so the channel pair is
	 * recomputed when channels are linked or unlinked.
	 */
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

		settingsMode = virtualDeviceFX.getProperty("settingsMode");

		changeBindingsListener = observable -> changeBindings();

		ProdigyMXLinkFacade linkHelper = ProdigyMXFacade.getInstance(virtualDeviceFX).getLinkFacade();

		linkHelper.getLinksEnabled().addListener(new WeakInvalidationListener(changeBindingsListener));
	}

	public void updateStatus() {
		// Without a facade or a bound slot, both buttons are cleared and disabled.
		if (dynamicFacade == null || thisReferenceProperty == null) {
			dynamicMonoStereoButton.setSelected(false);
			dynamicMonoStereoButton.setDisable(true);
			dynamicMonoStereoButton.setStereo(false);
			dynamicLinkButton.setSelected(false);
			dynamicLinkButton.setDisable(true);
			return;
		}

		VirtualDeviceFX virtualDeviceFX = dynamicFacade.getVirtualDeviceFX();
		ProdigyMXLinkFacade linkHelper = ProdigyMXFacade.getInstance(virtualDeviceFX).getLinkFacade();

		// In SHOW settings mode the buttons stay visible but disabled, and the config tooltip is
		// installed on the container.
		boolean isShow = settingsMode.getValue().equals(ASMData.SettingsMode.SHOW.getCode());

		PluginReference first = thisReferenceProperty.get();
		PluginReference second = otherReferenceProperty.get();

		if (!linkHelper.arePluginsLinkable(first, second)) {
			dynamicMonoStereoButton.setSelected(false);
			dynamicMonoStereoButton.setDisable(true);
			dynamicMonoStereoButton.setStereo(false);
			dynamicLinkButton.setSelected(false);
			dynamicLinkButton.setDisable(true);
			return;
		}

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

	/**
	 * Linked means all three hold: the channel link is enabled, and the slot is flagged linked in
	 * both channels.
	 */
	private boolean isLinked() {
		VirtualDeviceFX virtualDeviceFX = dynamicFacade.getVirtualDeviceFX();
		ProdigyMXLinkFacade linkHelper = ProdigyMXFacade.getInstance(virtualDeviceFX).getLinkFacade();

		return linkHelper.isLinkEnabled(getThisChannel()) && thisPluginLinked.get() && otherPluginLinked.get();
	}

	private void changeBindings() {
		// Clearing the references first means that if the method returns early, a later
		// updateStatus finds thisReferenceProperty null and disables the buttons.
		thisReferenceProperty = null;
		otherReferenceProperty = null;

		if (dynamicFacade == null)
			return;

		Pair<ProdigyMXDspChannelFX, ProdigyMXDspChannelFX> channels = getChannels();

		ProdigyMXDspChannelFX thisChannel = channels.getKey();
		ProdigyMXDspChannelFX otherChannel = channels.getVal();

		if (thisChannel == null || otherChannel == null)
			return;

		// Listeners are detached before the fields are replaced, so the old slot's properties stop
		// triggering updates.
		removeListeners();

		int insertPosition = dynamicFacade.getInsertPosition();

		thisReferenceProperty = thisChannel.getPluginsUnmodifiable().get(insertPosition).referenceProperty();
		otherReferenceProperty = otherChannel.getPluginsUnmodifiable().get(insertPosition).referenceProperty();

		thisPluginLinked = thisChannel.getPluginsLinkedUnmodifiable().get(insertPosition);
		otherPluginLinked = otherChannel.getPluginsLinkedUnmodifiable().get(insertPosition);

		initializeListeners();

		updateStatus();
	}

	/**
	 * Returns the channel that currently holds this dynamic, or null when the dynamic is not
	 * inserted anywhere.
	 */
	private ProdigyMXDspChannelFX getThisChannel() {
		if (dynamicFacade == null)
			return null;

		VirtualDeviceFX virtualDeviceFX = dynamicFacade.getVirtualDeviceFX();

		ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();

		return dspFacade.getPluginToChannelMap().get(dynamicFacade);
	}

	//IF NULL KEY FIRST USED CHANNEL AND VAL CAN BE ONLY null, TOO (LACK OF DYNAMIC FACADE!)
	private Pair<ProdigyMXDspChannelFX, ProdigyMXDspChannelFX> getChannels() {

		if (dynamicFacade == null)
			return new Pair<>(null, null);

		VirtualDeviceFX virtualDeviceFX = dynamicFacade.getVirtualDeviceFX();

		ProdigyMXFacade theFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
		ProdigyMXDspFacade dspFacade = theFacade.getDspFacade();
		ProdigyMXLinkFacade linkHelper = theFacade.getLinkFacade();

		ProdigyMXDspChannelFX thisChannel = getThisChannel();

		if (thisChannel == null)
			return new Pair<>(null, null);

		ProdigyMXDspChannelFX otherChannel;

		// With a channel link enabled, the partner is the linked channel. Otherwise it is the next
		// channel in the flattened list, or the previous one for the last channel. For example,
		// with 4 channels index 1 pairs with 2 and index 3 pairs with 2.
		if (linkHelper.isLinkEnabled(thisChannel)) {
			otherChannel = linkHelper.getLinkedChannel(thisChannel);
		} else {
			List<ProdigyMXDspChannelFX> flattenChannelsWithPlugins = dspFacade.getFlattenDspChannels();

			int i = flattenChannelsWithPlugins.indexOf(thisChannel);
			int size = flattenChannelsWithPlugins.size();

			if (i == size - 1) {
				i--;
			} else {
				i++;
			}

			otherChannel = flattenChannelsWithPlugins.get(i);
		}

		return new Pair<>(thisChannel, otherChannel);
	}

	/**
	 * Rebinds to a new dynamic. The insert-position listener is moved from the old facade's
	 * property to the new one, so moving the plugin to another slot triggers a rebind. A null
	 * facade returns early and leaves the old bindings as they were.
	 */
	public void changeBindings(DynamicFacade dynamicFacade) {
		this.dynamicFacade = dynamicFacade;

		if (dynamicFacade == null)
			return;

		if (insertPositionProperty != null) {
			insertPositionProperty.removeListener(changeBindingsListener);
		}
		insertPositionProperty = dynamicFacade.insertPositionProperty();
		insertPositionProperty.addListener(changeBindingsListener);

		stereoProperty = dynamicFacade.stereoProperty();

		// Runs the full rebind and status refresh at once instead of waiting for a change.
		changeBindingsListener.invalidated(null);
	}
}
