/*
 * Builds a drop-down that assigns a flex channel to an automix group or disables automix for it.
 * The menu holds the current-item pane, a separator, a "Disabled" entry that sets group -1, and
 * one entry per group in list order. getContent builds that pane: a label showing the current
 * group and a hidden text field for renaming it on double-click. getContent and
 * getCurrentLabelBinding read the channel's group each time they run and return fixed text, so
 * later changes appear only when they are called again.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls;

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
import pro.alvetro.directout.device.prodigyMP.facade.automix.AutomixGroupFacade;
import pro.alvetro.directout.device.prodigyMP.facade.automix.AutomixGroupsFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPFlexChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AutomixGroupDropDownSelector extends DropdownSelector implements CurrentItemShowcase {
    /**
     * Text of the menu entry only; the showcase text for the disabled state is the separate
     * literal "DISABLED".
     */
    private static final String DISABLE = "Disabled";

    private final ProdigyMPFlexChannelFX channel;
    private final AutomixGroupsFacade groupsFacade;

    public AutomixGroupDropDownSelector(ProdigyMPFlexChannelFX channel) {
        this.channel = channel;

        VirtualDeviceFX virtualDeviceFX = channel.getVirtualDeviceFX();

        groupsFacade = AutomixGroupsFacade.getInstance(virtualDeviceFX);
        ObservableList<AutomixGroupFacade> groupList = groupsFacade.getGroupList();

        CustomMenuItem currentItemPane = getCurrentItemPane();
        // Inserted by index, so the pane and separator lead the menu even if the list already
        // holds items.
        getItems().add(0, currentItemPane);
        getItems().add(1, new SeparatorMenuItem());

        MenuItem disabledItem = new MenuItem(DISABLE);
        disabledItem.setOnAction(event -> channel.setAutomixGroup(-1));
        getItems().add(disabledItem);

        // Entries are built once, at construction, from the groups present then. For example, the
        // group at i = 0 labelled "Vocals" becomes "Vocals (AutoMix #1)", and choosing it sets
        // group 0.
        for (int i = 0; i < groupList.size(); i++) {
            AutomixGroupFacade facade = groupList.get(i);
            String label = facade.getLabel();
            String itemLabel = label + " (AutoMix #" + (i + 1) + ")";
            MenuItem e = new MenuItem(itemLabel);
            // An effectively final copy of i, so each lambda captures its own index.
            int groupIndex = i;
            e.setOnAction(event -> channel.setAutomixGroup(groupIndex));
            getItems().add(e);
        }
    }


    public Node getContent() {
        StackPane root = new StackPane();
        Label nameLabel = new Label();
        nameLabel.textProperty().bind(getCurrentLabelBinding());

        TextField textField = new TextField();
        textField.setVisible(false);

        int automixGroup = channel.getAutomixGroup();

        // Renaming is only wired for a channel that has a group; a disabled channel's label cannot
        // be edited.
        if (automixGroup != -1) {
            textField.setOnAction(event -> {
                String text = textField.getText();
                // Empty input is ignored and the field stays open.
                if(Objects.equals(text, "")) return;

                AutomixGroupFacade facade = groupsFacade.getGroupList().get(automixGroup);
                facade.setLabel(text);
                nameLabel.setVisible(true);
                textField.setVisible(false);

                // Closes the menu once the rename is applied.
                final ContextMenu contextMenu = getContextMenu();
                contextMenu.hide();
            });

            nameLabel.setOnMouseClicked(event -> {
                if(event.getButton().equals(MouseButton.PRIMARY)){
                    // A primary double-click swaps the label for the text field, prefilled with
                    // the group's label and focused.
                    if(event.getClickCount() == 2){
                        nameLabel.setVisible(false);
                        AutomixGroupFacade facade = groupsFacade.getGroupList().get(automixGroup);
                        String label = facade.getLabel();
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

    public ObservableValue<String> getCurrentLabelBinding() {
        int automixGroup = channel.getAutomixGroup();
        if (automixGroup == -1) {
            return new SimpleStringProperty("DISABLED");
        }

        ObservableList<AutomixGroupFacade> facadeList = groupsFacade.getGroupList();

        AutomixGroupFacade facade = facadeList.get(automixGroup);
        String label = facade.getLabel();
        // The ordinal comes from the facade's own number plus one (number 2 shows "AutoMix #3"),
        // while menu entries use list position plus one; the two texts agree only when number and
        // position match.
        int ordinal = facade.getNumber() + 1;

        String displayName = label + " (AutoMix #" + ordinal + ")";
        return new SimpleStringProperty(displayName);
    }

}
