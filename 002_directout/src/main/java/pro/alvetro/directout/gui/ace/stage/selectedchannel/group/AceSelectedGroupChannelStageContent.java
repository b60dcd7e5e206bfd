/*
 * Extends the group channel strip with a header that names the selected group and lets the user
 * step through the device's group channels. The strip follows the home's selected-group property.
 * The minus and plus buttons, and Alt+Left and Alt+Right, move it through the facade's group list
 * with wrap-around. Each change swaps in a new strip building element for the chosen channel.
 */
package pro.alvetro.directout.gui.ace.stage.selectedchannel.group;

import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;

import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceGroupChannelFX;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.stage.strip.group.AceGroupChannelStripBuildingElement;
import pro.alvetro.directout.gui.ace.stage.strip.group.AceGroupChannelStripStageContent;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceSelectedGroupChannelStageContent extends AceGroupChannelStripStageContent {

    public static final String SELECTED_CHANNEL = "SELECTED CHANNEL";

    public AceSelectedGroupChannelStageContent(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected void init() {
        // Builds the base strip before the header is added to it.
        super.init();

        Button previousButton = new Button("-");
        Button nextButton = new Button("+");
        // Keeping the buttons out of focus traversal leaves keyboard arrows to the Alt key filter
        // below.
        previousButton.setFocusTraversable(false);
        nextButton.setFocusTraversable(false);

        Label selectedChannel = new Label("SELECTED GROUP");
        selectedChannel.setFont(FontManager.getFont(15.0));
        // Clicks pass through the label rather than stopping on it.
        selectedChannel.setMouseTransparent(true);

        HBox controlsBox = new HBox(20.0, previousButton, selectedChannel, nextButton);
        controlsBox.setAlignment(Pos.CENTER);
        // Only the box's children take mouse events, not the empty space between them.
        controlsBox.setPickOnBounds(false);
        // Index 0 puts the header before whatever the base strip already placed in auxHBox.
        auxHBox.getChildren().add(0, controlsBox);
        auxHBox.setSpacing(30.0);

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        // The home is found by device in the shared map and is expected to be an AceHome.
        AceHome home = (AceHome) AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);

        // The observable is ignored; the current selection is read from the home each time.
        InvalidationListener invalidationListener = observable -> {
            AceGroupChannelFX currentlySelected = home.getSelectedGroupChannel();
            AceGroupChannelStripBuildingElement buildingElement = new AceGroupChannelStripBuildingElement(currentlySelected);
            setChildWindowComponent(buildingElement);
            updatePresetButton(((AceGroupChannelStripBuildingElement) getChildWindowComponent()).getChannelFX());
        };

        home.selectedGroupChannelProperty().addListener(invalidationListener);
        // Called once right away so the strip shows the current selection before any change fires.
        invalidationListener.invalidated(null);

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = theFacade.getDspFacade();
        // The list is read once here; both handlers index into this same list.
        List<AceGroupChannelFX> groupChannels = dspFacade.getGroupChannels();

        // Steps to the previous group, wrapping around to the last one
        EventHandler<MouseEvent> prevListener = event -> {
            AceGroupChannelFX channelFX = ((AceGroupChannelStripBuildingElement) getChildWindowComponent()).getChannelFX();
            // indexOf matches by equals. With 4 groups, idx 2 gives get(1), while idx 0 or -1
            // (channel not in the list) gives get(3).
            int idx = groupChannels.indexOf(channelFX);

            AceGroupChannelFX selCh;

            if (idx == -1 || idx == 0) {
                selCh = groupChannels.get(groupChannels.size() - 1);
            } else {
                selCh = groupChannels.get(idx - 1);
            }

            // This changes only the shown strip, not the home's selected property, so a later
            // selection change in the home replaces it.
            setChildWindowComponent(new AceGroupChannelStripBuildingElement(selCh));
            updatePresetButton(selCh);
        };

        previousButton.setOnMouseClicked(prevListener);

        // Steps to the next group, wrapping around to the first one
        EventHandler<MouseEvent> nextListener = event -> {
            AceGroupChannelFX channelFX = ((AceGroupChannelStripBuildingElement) getChildWindowComponent()).getChannelFX();
            int idx = groupChannels.indexOf(channelFX);

            AceGroupChannelFX selCh;

            // With 4 groups, idx 3 or -1 wraps to get(0), and idx 1 gives get(2).
            if (idx == -1 || idx == groupChannels.size() - 1) {
                selCh = groupChannels.get(0);
            } else {
                selCh = groupChannels.get(idx + 1);
            }

            setChildWindowComponent(new AceGroupChannelStripBuildingElement(selCh));
            updatePresetButton(selCh);
        };

        nextButton.setOnMouseClicked(nextListener);

        // Alt+Left / Alt+Right switch between groups
        addEventFilter(KeyEvent.KEY_PRESSED, event -> {
            // Arrow keys without Alt pass on untouched.
            if (!event.isAltDown()) {
                return;
            }

            if (event.getCode().equals(KeyCode.LEFT)) {
                // The handlers never read their event, so null is passed, and consuming keeps the
                // key from reaching other handlers.
                prevListener.handle(null);
                event.consume();
            }

            if (event.getCode().equals(KeyCode.RIGHT)) {
                nextListener.handle(null);
                event.consume();
            }
        });
    }

    private void updatePresetButton(AceGroupChannelFX channelFX) {
    }
}
