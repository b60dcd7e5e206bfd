/*
 * Builds the dropdown that assigns a flex channel to one automix group or to none. The constructor
 * fills the menu: a pane showing the current item, a separator, a "Disabled" entry, then one entry
 * per group in the device's group list. Each entry writes a group index to the channel, or -1 for
 * none. getContent and getCurrentLabelBinding read that index back to show the assigned group's
 * name. When a group is assigned, double-clicking the name lets the user rename it.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.selector.dropdown.automix;

import java.util.Objects;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.util.selector.dropdown.CurrentItemShowcase;
import pro.alvetro.components.presentation.util.selector.dropdown.DropdownSelector;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.automix.AutomixGroupFacade;
import pro.alvetro.directout.device.prodigyMX.facade.automix.AutomixGroupsFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXFlexChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXAutomixGroupDropDownSelector extends DropdownSelector implements CurrentItemShowcase {

	private static final String DISABLE = "Disabled";
	private final AutomixGroupsFacade groupsFacade;
	private final ProdigyMXFlexChannelFX channelFX;
	
	
	public ProdigyMXAutomixGroupDropDownSelector(ProdigyMXFlexChannelFX channelFX) {
		this.channelFX = channelFX;
		VirtualDeviceFX virtualDeviceFX = channelFX.getVirtualDeviceFX();
		ProdigyMXFacade mxFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
		groupsFacade = mxFacade.getDspFacade().getAutomixGroupsFacade();
		ObservableList<AutomixGroupFacade> groupList = groupsFacade.getGroupList();
		CustomMenuItem currentItemPane = getCurrentItemPane();
		// The explicit indices put the showcase pane first and the separator second, ahead of
		// every entry appended below.
		getItems().add(0, currentItemPane);
		
		getItems().add(1, new SeparatorMenuItem());
		MenuItem disabledItem = new MenuItem(DISABLE);
		// -1 is the value that getContent and getCurrentLabelBinding treat as no group assigned.
		disabledItem.setOnAction(event -> channelFX.setAutomixGroup(-1));
		getItems().add(disabledItem);
		
		for ( int i = 0 ; i < groupList.size() ; i++ ) {
			AutomixGroupFacade facade = groupList.get(i);
			String label = facade.getLabel();
			// Menu numbering is one-based: the group at list position 0 labelled "Drums" shows as
			// "Drums (AutoMix #1)".
			String displayName = label + " (AutoMix #" + (i+1) + ")";
			MenuItem groupItem = new MenuItem(displayName);
			// The loop variable is copied into an effectively final local so each item's action
			// keeps its own index.
			int groupIndex = i;
			groupItem.setOnAction(event -> channelFX.setAutomixGroup(groupIndex));
			getItems().add(groupItem);
		}

	}

	@Override
	public Node getContent() {
		StackPane root = new StackPane();
		Label nameLabel = new Label();
		nameLabel.textProperty().bind(getCurrentLabelBinding());
		TextField textField = new TextField();
		textField.setVisible(false);
		// Read once when the content is built; both handlers below use this captured value as the
		// position in the group list.
		final int automixGroup = channelFX.getAutomixGroup();
		// Without an assigned group no handlers are attached, so the label cannot be edited.
		if ( automixGroup != -1 ) {
			textField.setOnAction(event -> {
				String text = textField.getText();
				// Empty input is ignored, and the text field stays open until a non-empty name is
				// confirmed.
				if ( Objects.equals(text, "") )
					return;
				
				AutomixGroupFacade facade = groupsFacade.getGroupList().get(automixGroup);
				facade.setLabel(text);
				nameLabel.setVisible(true);
				textField.setVisible(false);
				// Renaming also closes the dropdown, so the menu is rebuilt with the new label the
				// next time it opens.
				ContextMenu contextMenu = getContextMenu();
				contextMenu.hide();
			});
	
			// double click on the label switches to editing the group name
			nameLabel.setOnMouseClicked(event -> {
				if ( event.getButton().equals(MouseButton.PRIMARY)
					&& event.getClickCount()==2 ) {
					nameLabel.setVisible(false);
					AutomixGroupFacade facade = groupsFacade.getGroupList().get(automixGroup);
					String label = facade.getLabel();
					textField.setText(label);
					textField.setVisible(true);
					textField.requestFocus();
				}
			});
		}

		// Both nodes share the stack, and the handlers above keep only one of them visible at a
		// time.
		root.getChildren().addAll(nameLabel, textField);
		
		return root;
	}

	@Override
	public ObservableValue<String> getCurrentLabelBinding() {

		// A channel without a group gets fixed text and skips the group list lookup.
		final int automixGroup = channelFX.getAutomixGroup();
		if ( automixGroup == -1 )
			return new SimpleStringProperty("DISABLED");
		
		ObservableList<AutomixGroupFacade> facadeList = groupsFacade.getGroupList();
		AutomixGroupFacade facade = facadeList.get(automixGroup);
		String label = facade.getLabel();
		// The ordinal comes from the group's own zero-based number, so group number 2 is shown as
		// "AutoMix #3".
		int ordinal = facade.getNumber()+1;
		String displayName = label + " (AutoMix #" + ordinal + ")";
		
		// The property holds text computed at this moment.
		return new SimpleStringProperty(displayName);

	}
}
