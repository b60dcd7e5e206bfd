/*
 * Builds a drop-down that assigns a flex channel to one automix group or to none, and shows the
 * current assignment as an editable name. The constructor reaches the group list through the
 * device's facade and fills the menu: a header pane at index 0, a separator at 1, a "Disabled"
 * entry that writes -1, then one entry per group that writes that group's list index. getContent
 * builds a label showing the text from getCurrentLabelBinding, plus a hidden text field that a
 * double-click reveals so the current group can be renamed. The group index is read once, when the
 * node or label is built, so both reflect the assignment at that moment.
 */
package pro.alvetro.directout.gui.ace.controls.selector.dropdown.automix;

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
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.automix.AutomixGroupFacade;
import pro.alvetro.directout.facade.ace.automix.AutomixGroupsFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceFlexChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceAutomixGroupDropDownSelector extends DropdownSelector implements CurrentItemShowcase {

    private static final String DISABLE = "Disabled";

    private final AceFlexChannelFX channelFX;
    private final AutomixGroupsFacade groupsFacade;

    public AceAutomixGroupDropDownSelector(AceFlexChannelFX channelFX) {

        this.channelFX = channelFX;

        final VirtualDeviceFX virtualDeviceFX = channelFX.getVirtualDeviceFX();
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        groupsFacade = theFacade.getDspFacade().getAutomixGroupsFacade();

        final ObservableList<AutomixGroupFacade> groupList = groupsFacade.getGroupList();

        final CustomMenuItem currentItemPane = getCurrentItemPane();
        // The header and separator take fixed positions 0 and 1 before any choice is appended, so
        // the selectable entries start at index 2.
        getItems().add(0, currentItemPane);
        getItems().add(1, new SeparatorMenuItem());

        final MenuItem disabledItem = new MenuItem(DISABLE);
        // -1 is the "no group" value; getContent and getCurrentLabelBinding test for the same
        // value.
        disabledItem.setOnAction(event -> channelFX.setAutomixGroup(-1));
        getItems().add(disabledItem);

        for(int i = 0; i < groupList.size();i++ ){

            final AutomixGroupFacade facade = groupList.get(i);
            final String label = facade.getLabel();
            // The shown number is 1-based, so the group at i = 0 appears as "label (AutoMix #1)".
            // Labels are read here once, so a later rename does not change this entry's text.
            final String itemLabel = label + " (AutoMix #" + (i + 1) + ")";
            final MenuItem e = new MenuItem(itemLabel);
            // The loop index is copied into a final local because the lambda below can only
            // capture effectively final variables.
            final int finalI = i;

            e.setOnAction(event -> {
                channelFX.setAutomixGroup(finalI);
            });

            getItems().add(e);

        }

    }

    @Override
    public Node getContent() {

        StackPane root = new StackPane();

        Label nameLabel = new Label();
        nameLabel.textProperty().bind(getCurrentLabelBinding());

        TextField textField = new TextField();
        textField.setVisible(false);

        // The handlers below capture this value, so they keep editing this group even if the
        // channel's assignment changes after the node is built.
        final int automixGroup = channelFX.getAutomixGroup();

        // With no group assigned, no handlers are attached and the name cannot be edited.
        if(automixGroup != -1){

            textField.setOnAction(event -> {

                final String text = textField.getText();

                // Empty input is ignored, and the text field stays visible for another try.
                if (text.isEmpty()){
                    return;
                }

                // The new name is written to the group's facade, then the label is shown again in
                // place of the field.
                final AutomixGroupFacade facade = groupsFacade.getGroupList().get(automixGroup);
                facade.setLabel(text);
                nameLabel.setVisible(true);
                textField.setVisible(false);

                final ContextMenu contextMenu = getContextMenu();
                contextMenu.hide();

            });

            nameLabel.setOnMouseClicked(event -> {

                if (event.getButton().equals(MouseButton.PRIMARY)) {
                    // Only a primary-button double-click starts editing; single clicks pass by.
                    if (event.getClickCount() == 2) {

                        nameLabel.setVisible(false);

                        final ObservableList<AutomixGroupFacade> groupList = groupsFacade.getGroupList();

                        final AutomixGroupFacade facade = groupList.get(automixGroup);
                        final String label = facade.getLabel();

                        // The field is pre-filled with the current group name and focused, so
                        // Enter commits through the action handler above.
                        textField.setText(label);
                        textField.setVisible(true);
                        textField.requestFocus();

                    }
                }

            });

        }

        root.getChildren().addAll(nameLabel, textField);

        return root;
    }

    /**
     * Returns a new property holding a fixed string, not a binding to the group, so a rename shows
     * only after this is called again. The number comes from the group's own getNumber plus one:
     * getNumber 0 gives "label (AutoMix #1)".
     */
    public ObservableValue<String> getCurrentLabelBinding() {

        final int automixGroup = channelFX.getAutomixGroup();
        if(automixGroup == -1){
            return new SimpleStringProperty("DISABLED");
        }

        final ObservableList<AutomixGroupFacade> facadeList = groupsFacade.getGroupList();
        final AutomixGroupFacade facade = facadeList.get(automixGroup);
        final String label = facade.getLabel();
        final int ordinal = facade.getNumber() + 1;
        final String displayName = label + " (AutoMix #" + ordinal + ")";

        return new SimpleStringProperty(displayName);
    }

}
