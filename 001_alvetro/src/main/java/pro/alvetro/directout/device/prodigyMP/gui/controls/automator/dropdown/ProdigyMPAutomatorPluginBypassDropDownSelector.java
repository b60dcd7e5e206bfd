/*
 * Drop-down for choosing one plugin insert point on a DSP channel, with the selection kept in two
 * observable properties. init fills four group menus from the device's DSP facade. Each group has
 * one submenu per channel, and each submenu holds a list view of that channel's insert points.
 * Clicking a list cell passes the channel and the insert point to two callbacks; by default these
 * write sourceChannel and selectedPlugin. The button text is bound to both properties. findChannel
 * maps ordinals back to a channel in the same groups the menus show.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.automator.dropdown;

import java.util.List;
import java.util.function.Consumer;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.IntegerBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableStringValue;
import javafx.collections.ObservableList;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.Menu;
import javafx.util.Callback;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.selector.dropdown.DropdownSelector;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPDspChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.plugin.ProdigyMPInsertPointFacade;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPAutomatorPluginBypassDropDownSelector extends DropdownSelector {
	/**
	 * Button text shown while either the plugin or its source channel is unset.
	 */
	protected static final String NO_PLUGIN_SELECTED = "NO PLUGIN SELECTED";
	protected VirtualDeviceFX virtualDeviceFX;
	
	/**
	 * Set together with sourceChannel when a list cell is clicked; the text binding reads both.
	 */
	protected ObjectProperty<ProdigyMPInsertPointFacade> selectedPlugin;
	protected ObjectProperty<ProdigyMPDspChannelFX> sourceChannel;
	
	/**
	 * init installs a default callback that writes selectedPlugin; a setter call afterwards
	 * replaces it.
	 */
	protected Consumer<ProdigyMPInsertPointFacade> onPluginSelected;
	/**
	 * init installs a default callback that writes sourceChannel.
	 */
	protected Consumer<ProdigyMPDspChannelFX> onChannelSelected;
	
	/**
	 * Constructor.
	 *
	 * @param virtualDeviceFX  the {@link VirtualDeviceFX}
	 */
	public ProdigyMPAutomatorPluginBypassDropDownSelector(final VirtualDeviceFX virtualDeviceFX) {
		init(virtualDeviceFX);
	}
	
	/**
	 * Adds a new entry to the menu.
	 *
	 * @param label    the label of the entry
	 * @param channels the {@link List} of available {@link ProdigyMPDspChannelFX}
	 */
	protected void addItemEntry(final ObservableStringValue label, final List<? extends ProdigyMPDspChannelFX> channels) {
		Menu menu = new Menu();
		menu.textProperty().bind(label);
		for (final ProdigyMPDspChannelFX channel : channels) {
			Menu channelMenu = new Menu();
			// Each channel submenu reads "label (system label)" and follows changes to either
			// property.
			channelMenu.textProperty().bind(Bindings.concat(channel.labelProperty(), " (", channel.systemLabelProperty(), ")"));
			final ListView<ProdigyMPInsertPointFacade> listView = new ListView<>();
			GUIHelper.addCustomTableStyle(listView);
			// The fixed 25px row height is the same 25.0 used in the height binding below, so the
			// two must change together.
			listView.setFixedCellSize(25);
			final IntegerBinding sizeBinding = Bindings.size(listView.getItems());
			// show at most 16 rows, plus 2px for the border
			listView.prefHeightProperty().bind(Bindings.createDoubleBinding(() -> {
				int size = sizeBinding.get();
				if (size > 16) size = 16;
				// With 3 plugins the height is 3*25+2 = 77; with 20 it is capped at 16*25+2 = 402,
				// and the list scrolls.
				return size * 25.0 + 2.0;
			}, sizeBinding));
			listView.setPrefWidth(300);
			listView.setCellFactory(new Callback<ListView<ProdigyMPInsertPointFacade>, ListCell<ProdigyMPInsertPointFacade>>() {
				@Override
				public ListCell<ProdigyMPInsertPointFacade> call(ListView<ProdigyMPInsertPointFacade> param) {
					ListCell<ProdigyMPInsertPointFacade> listCell = new ListCell<ProdigyMPInsertPointFacade>() {
						@Override
						protected void updateItem(ProdigyMPInsertPointFacade item, boolean empty) {
							super.updateItem(item, empty);
							if (item != null) {
								final PluginReference reference = item.getReference();
								int code = reference.getType();
								final ProdigyMPData.PluginType fromCode = ProdigyMPData.PluginType.getFromCode(code);
								// Indexes are shown one-based: an insert point with index 0 reads
								// "#1 (description)".
								setText("#" + (item.getIndex() + 1) + " (" + fromCode.getDescription() + ")");
								setGraphic(null);
							}
						}
					};
					// Hovering selects the cell's item, so the highlight follows the mouse.
					listCell.setOnMouseEntered(event -> listView.getSelectionModel().select(listCell.getItem()));
					listCell.setOnMouseClicked(event -> {
						if (onPluginSelected != null) {
							// The channel callback runs before the plugin callback, so after a
							// click both properties hold the new pair.
							onChannelSelected.accept(channel);
							ProdigyMPInsertPointFacade entry = listCell.getItem();
							onPluginSelected.accept(entry);
							// Closes the drop-down by hand, because the custom item below does not
							// hide on click.
							hide();
						}
					});
					return listCell;
				}
			});
			// Plugins are copied into the list view here with no listener, so it shows only the
			// insert points present when init ran.
			ObservableList<ProdigyMPInsertPointFacade> plugins = channel.getPluginsUnmodifiable();
			for (ProdigyMPInsertPointFacade facade : plugins) {
				listView.getItems().add(facade);
			}
			// The false argument keeps clicks inside the list from closing the menu on their own.
			CustomMenuItem menuItem = new CustomMenuItem(listView, false);
			channelMenu.getItems().add(menuItem);
			menu.getItems().add(channelMenu);
		}
		getItems().add(menu);
	}
	
	/**
	 * Populates the menu items.
	 *
	 * @param virtualDeviceFX the {@link VirtualDeviceFX}
	 */
	protected void init(final VirtualDeviceFX virtualDeviceFX) {
		this.virtualDeviceFX = virtualDeviceFX;
		selectedPlugin = new SimpleObjectProperty<>();
		sourceChannel = new SimpleObjectProperty<>();
		GUIHelper.setPrefWidth(this, 225.0);
		// Clearing first means a repeated init rebuilds the four group menus instead of adding
		// duplicates.
		getItems().clear();
		ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
		addItemEntry(new SimpleStringProperty("MatMix 16x4"), dspFacade.getMatrix16x4Masters());
		addItemEntry(new SimpleStringProperty("MatMix 8x8"), dspFacade.getMatrix8x8Masters());
		addItemEntry(new SimpleStringProperty("Flex Channels"), dspFacade.getFlexChannels());
		addItemEntry(new SimpleStringProperty("Summing Bus"), dspFacade.getSummingBusses());
		setOnPluginSelected(this::setSelectedPlugin);
		// Calling each default callback with null starts the control with nothing selected.
		this.onPluginSelected.accept(null);
		setOnChannelSelected(this::setSourceChannel);
		this.onChannelSelected.accept(null);
		// With both set the text reads "<system label> - #<index+1> (<description>)". If either is
		// null, NO_PLUGIN_SELECTED is shown.
		textProperty().bind(Bindings.createStringBinding(() -> {
			ProdigyMPInsertPointFacade plugin = getSelectedPlugin();
			ProdigyMPDspChannelFX source = getSourceChannel();
			if (plugin != null && source != null) {
				final PluginReference reference = plugin.getReference();
				int code = reference.getType();
				final ProdigyMPData.PluginType fromCode = ProdigyMPData.PluginType.getFromCode(code);
				return source.getSystemLabel() + " - #" + (plugin.getIndex() + 1) + " (" + fromCode.getDescription() + ")";
			}
			return NO_PLUGIN_SELECTED;
		}, selectedPluginProperty(), sourceChannelProperty()));
	}
	
	/**
	 * Covers only the categories with menus above: matrix masters, flex channels and summing
	 * busses. Any other category returns null, and a null category makes the switch throw.
	 */
	public ProdigyMPDspChannelFX findChannel(final List<Integer> channelOrdinals) {
		final ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
		int value = channelOrdinals.get(0);
		final ChannelCategory channelCategory = ChannelCategory.getFromValue(value);
		switch (channelCategory) {
			case MATRIX_MASTER:
				final int matrixNumber = channelOrdinals.get(1);
				final int number = channelOrdinals.get(2);
				// Reads category, matrix and bus ordinals; for example [category, 1, 0] gives the
				// master of the first bus of the second flat matrix.
				return dspFacade.getMatricesFlat().get(matrixNumber).getMatrixBusses().get(number).getMaster();
			case DSP:
				return dspFacade.getFlexChannels().get(channelOrdinals.get(1));
			case SUMMING_BUS:
				return dspFacade.getSummingBusses().get(channelOrdinals.get(1));
		}
		return null;
	}
	
	/**
	 * A new callback replaces the default, so selectedPlugin and the button text change only if
	 * the new consumer writes the property.
	 */
	public void setOnPluginSelected(final Consumer<ProdigyMPInsertPointFacade> onPluginSelected) {
		this.onPluginSelected = onPluginSelected;
	}
	
	/**
	 * A new callback replaces the default, so sourceChannel changes only if the new consumer sets
	 * it.
	 */
	public void setOnChannelSelected(final Consumer<ProdigyMPDspChannelFX> onChannelSelected) {
		this.onChannelSelected = onChannelSelected;
	}
	public ObjectProperty<ProdigyMPInsertPointFacade> selectedPluginProperty() {
		return selectedPlugin;
	}
	
	public ProdigyMPInsertPointFacade getSelectedPlugin() {
		return selectedPlugin.get();
	}
	
	public void setSelectedPlugin(final ProdigyMPInsertPointFacade selectedPlugin) {
		this.selectedPlugin.set(selectedPlugin);
	}
	
	public ObjectProperty<ProdigyMPDspChannelFX> sourceChannelProperty() {
		return sourceChannel;
	}
	
	public ProdigyMPDspChannelFX getSourceChannel() {
		return sourceChannel.get();
	}
	
	public void setSourceChannel(final ProdigyMPDspChannelFX sourceChannel) {
		this.sourceChannel.set(sourceChannel);
	}
}
