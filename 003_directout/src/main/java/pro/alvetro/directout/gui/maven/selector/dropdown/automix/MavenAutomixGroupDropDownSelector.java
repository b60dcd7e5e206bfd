/*
 * Builds a drop-down menu that assigns a Maven flex channel to an automix group or disables it,
 * and shows the current choice as a label that can be renamed in place. The constructor fills the
 * menu once from the group list held by the device's DSP facade: a current-item pane, a separator,
 * a disable entry and one entry per group. Choosing an entry writes the group index, or -1 for
 * disabled, to the channel. getContent and getCurrentLabelBinding read that value back each time
 * they are called.
 */
package pro.alvetro.directout.gui.maven.selector.dropdown.automix;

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
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.automix.AutomixGroupFacade;
import pro.alvetro.directout.facade.maven.automix.AutomixGroupsFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenFlexChannelFX;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenAutomixGroupDropDownSelector extends DropdownSelector implements CurrentItemShowcase {
    private static final String DISABLE = "Disabled";
    private final MavenFlexChannelFX channelFX;
    private final AutomixGroupsFacade groupsFacade;

    public MavenAutomixGroupDropDownSelector(MavenFlexChannelFX channelFX) {
        this.channelFX = channelFX;
        VirtualDeviceFX virtualDeviceFX = channelFX.getVirtualDeviceFX();
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        groupsFacade = theFacade.getDspFacade().getAutomixGroupsFacade();
        ObservableList<AutomixGroupFacade> groupList = groupsFacade.getGroupList();

        // The current-item pane and separator go into the top two positions so they stay above the
        // disable entry and the group entries appended after them.
        CustomMenuItem currentItemPane = getCurrentItemPane();
        getItems().add(0, currentItemPane);
        getItems().add(1, new SeparatorMenuItem());

        MenuItem disabledItem = new MenuItem(DISABLE);
        // -1 is the channel's value for no group, and both getContent and getCurrentLabelBinding
        // test for it.
        disabledItem.setOnAction(event -> channelFX.setAutomixGroup(-1));
        getItems().add(disabledItem);

        for (int i = 0; i < groupList.size(); i++) {
            AutomixGroupFacade facade = groupList.get(i);
            String label = facade.getLabel();
            // Entries show the group's label with a one-based number, so the group at index 0
            // reads as its label followed by "(AutoMix #1)" and selecting it writes 0 to the
            // channel.
            String itemLabel = label + " (AutoMix #" + (i + 1) + ")";
            MenuItem e = new MenuItem(itemLabel);
            int finalI = i;
            e.setOnAction(event -> channelFX.setAutomixGroup(finalI));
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

        // The group is read once here, and the edit handlers below keep using this index even if
        // the channel's group changes later.
        final int automixGroup = channelFX.getAutomixGroup();

        // Renaming is set up only when a group is assigned; for a disabled channel the label just
        // shows the disabled text.
        if (automixGroup != -1) {
            textField.setOnAction(event -> {
                String text = textField.getText();
                // Empty input is ignored, which leaves the field open and the group's label
                // unchanged.
                if (text.isEmpty()) return;

                AutomixGroupFacade facade = groupsFacade.getGroupList().get(automixGroup);
                facade.setLabel(text);
                nameLabel.setVisible(true);
                textField.setVisible(false);

                ContextMenu contextMenu = getContextMenu();
                contextMenu.hide();
            });

            nameLabel.setOnMouseClicked(event -> {
                // A primary double-click swaps the label for a text field filled with the group's
                // current label and gives it focus; pressing Enter in that field commits the new
                // name.
                if (event.getButton().equals(MouseButton.PRIMARY)) {
                    if (event.getClickCount() == 2) {
                        nameLabel.setVisible(false);
                        ObservableList<AutomixGroupFacade> groupList = groupsFacade.getGroupList();
                        AutomixGroupFacade facade = groupList.get(automixGroup);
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

    /**
     * Returns a new property holding text computed at call time, not one that follows later
     * changes of the group or its label. Disabled channels get the upper-cased disabled text.
     */
    public ObservableValue<String> getCurrentLabelBinding() {
        final int automixGroup = channelFX.getAutomixGroup();
        if (automixGroup == -1) return new SimpleStringProperty(DISABLE.toUpperCase());

        ObservableList<AutomixGroupFacade> facadeList = groupsFacade.getGroupList();
        AutomixGroupFacade facade = facadeList.get(automixGroup);
        String label = facade.getLabel();
        // The ordinal comes from the group's own number plus one, so number 2 is shown as "AutoMix
        // #3".
        int ordinal = facade.getNumber() + 1;
        String displayName = label + " (AutoMix #" + ordinal + ")";
        return new SimpleStringProperty(displayName);
    }
}
