/*
 * Group channel strip content that follows the home view's selected group channel and adds
 * stepping between groups. init puts a "-", label and "+" bar at the front of auxHBox and listens
 * to the home's selection property. On each change it builds a new strip element for the selected
 * channel, and it runs once at start. The buttons and Alt+Left or Alt+Right step through the DSP
 * facade's group channels with wrap-around. Stepping changes only this strip, not the home
 * selection. Each switch also points the preset button at the shown channel.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.selected.group;

import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;

import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPGroupChannelFX;
import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;
import pro.alvetro.directout.device.prodigyMP.gui.stage.strip.group.ProdigyMPGroupChannelStripBuildingElement;
import pro.alvetro.directout.device.prodigyMP.gui.stage.strip.group.ProdigyMPGroupChannelStripStageContent;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPSelectedGroupChannelStageContent extends ProdigyMPGroupChannelStripStageContent {

    public ProdigyMPSelectedGroupChannelStageContent(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected void init() {
        super.init();

        Button prevButton = new Button("-");
        Button nextButton = new Button("+");

        // Keeps keyboard focus off the buttons.
        prevButton.setFocusTraversable(false);
        nextButton.setFocusTraversable(false);

        Label selectedChannel = new Label("SELECTED GROUP");
        selectedChannel.setFont(FontManager.getFont(15));
        // Clicks on the label pass through to what lies beneath.
        selectedChannel.setMouseTransparent(true);

        HBox controlsBox = new HBox(20, prevButton, selectedChannel, nextButton);
        controlsBox.setAlignment(Pos.CENTER);
        controlsBox.setPickOnBounds(false);

        // Index 0 places the bar before the strip's existing aux controls.
        auxHBox.getChildren()
                .add(0, controlsBox);
        auxHBox.setSpacing(30);

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

        ProdigyMPHome home = (ProdigyMPHome) AlvetroService.getInstance()
                .getDeviceHomeHashMap()
                .get(virtualDeviceFX);
        InvalidationListener invalidationListener = observable -> {
            // Reading the value revalidates the property, which an invalidation listener needs
            // before JavaFX will fire it again.
            ProdigyMPGroupChannelFX currentlySelected = home.getSelectedGroupChannel();
            ProdigyMPGroupChannelStripBuildingElement buildingElement =
                    new ProdigyMPGroupChannelStripBuildingElement(currentlySelected);
            setChildWindowComponent(buildingElement);
            updatePresetButton(((ProdigyMPGroupChannelStripBuildingElement) getChildWindowComponent())
                               .getChannelFX());
        };
        home.selectedGroupChannelProperty()
                .addListener(invalidationListener);
        // Runs the listener once so the strip shows the current selection at start; the argument
        // is not read.
        invalidationListener.invalidated(null);

        // The list is taken once, when init runs, and both step handlers search it.
        List<ProdigyMPGroupChannelFX> groupChannels = ProdigyMPDspFacade.getInstance(virtualDeviceFX)
                .getGroupChannels();

        EventHandler<MouseEvent> prevListener = event -> {
            ProdigyMPGroupChannelFX channelFX =
                    ((ProdigyMPGroupChannelStripBuildingElement) getChildWindowComponent()).getChannelFX();

            int idx = groupChannels.indexOf(channelFX);
            ProdigyMPGroupChannelFX selected;
            // A channel missing from the list (index -1) or the first one wraps to the last; for
            // example, with 8 groups, index 0 steps to index 7.
            if (idx == -1 || idx == 0) {
                selected = groupChannels.get(groupChannels.size() - 1);
            } else {
                selected = groupChannels.get(idx - 1);
            }
            ProdigyMPGroupChannelStripBuildingElement buildingElement =
                    new ProdigyMPGroupChannelStripBuildingElement(selected);
            setChildWindowComponent(buildingElement);
            updatePresetButton(selected);
        };
        prevButton.setOnMouseClicked(prevListener);

        EventHandler<MouseEvent> nextListener = event -> {
            ProdigyMPGroupChannelFX channelFX =
                    ((ProdigyMPGroupChannelStripBuildingElement) getChildWindowComponent()).getChannelFX();

            int idx = groupChannels.indexOf(channelFX);
            ProdigyMPGroupChannelFX selected;
            // A channel missing from the list or the last one wraps to index 0.
            if (idx == -1 || idx == groupChannels.size() - 1) {
                selected = groupChannels.get(0);
            } else {
                selected = groupChannels.get(idx + 1);
            }
            ProdigyMPGroupChannelStripBuildingElement buildingElement =
                    new ProdigyMPGroupChannelStripBuildingElement(selected);
            setChildWindowComponent(buildingElement);
            updatePresetButton(selected);
        };
        nextButton.setOnMouseClicked(nextListener);

        // A filter on this content sees Alt+Left and Alt+Right before child controls do. The
        // handlers get a null event, which they do not read.
        addEventFilter(KeyEvent.KEY_PRESSED, event -> {
            if (!event.isAltDown()) {
                return;
            }

            if (event.getCode()
                    .equals(KeyCode.LEFT)) {
                prevListener.handle(null);
                event.consume();
            }
            if (event.getCode()
                    .equals(KeyCode.RIGHT)) {
                nextListener.handle(null);
                event.consume();
            }
        });
    }

    /**
     * With no preset button yet, a non-null channel has super.initPresetMenu build one and the
     * method returns, while a null channel leaves it absent. Otherwise the button is put back into
     * auxHBox if it is missing and given the channel.
     */
    private void updatePresetButton(ProdigyMPGroupChannelFX channelFX) {
        if (presetButton == null) {
            if (channelFX == null) {
                return;
            }

            super.initPresetMenu();

            return;
        }

        ObservableList<Node> children = auxHBox.getChildren();
        if (!children.contains(presetButton)) {
            auxHBox.getChildren()
                    .add(presetButton);
        }

        presetButton.setChannelFX(channelFX);
    }

}
