/*
 * Turns the DSP channel strip view into a selected-channel panel for one device. After the strip's
 * init builds its boxes, it adds -/+ step buttons, a lock icon tied to the selected-channel
 * protection preference, and a listener on the device's AceHome selection. The shown channel is
 * held as the child window component. A home selection change, a button click or Alt+Left/Right
 * each replace it with a new strip element. Stepping wraps through the facade's flattened DSP
 * channel list and leaves the home selection unchanged.
 */
package pro.alvetro.directout.gui.ace.stage.selectedchannel.dsp;

import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

import org.kordamp.ikonli.fontawesome.FontAwesome;
import org.kordamp.ikonli.javafx.FontIcon;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceDspChannelFX;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.stage.strip.dsp.AceDspChannelStripBuildingElement;
import pro.alvetro.directout.gui.ace.stage.strip.dsp.AceDspChannelStripStageContent;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceSelectedDspChannelStageContent extends AceDspChannelStripStageContent {

    public static final String SELECTED_CHANNEL = "SELECTED CHANNEL";

    public AceSelectedDspChannelStageContent(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected void init() {
        // super.init must run first, because auxHBox and buttonTitleBox, which are filled below,
        // come from the strip content.
        super.init();
        Button prevButton = new Button("-");
        Button nextButton = new Button("+");
        // The buttons take no focus, so keyboard stepping is left to the Alt arrow filter.
        prevButton.setFocusTraversable(false);
        nextButton.setFocusTraversable(false);
        Label selectedChannel = new Label(SELECTED_CHANNEL);
        selectedChannel.setFont(FontManager.getFont(15));
        selectedChannel.setMouseTransparent(true);
        HBox controlsBox = new HBox(20, prevButton, selectedChannel, nextButton);
        controlsBox.setAlignment(Pos.CENTER);
        // With pickOnBounds off, clicks on empty parts of the box reach the nodes underneath.
        controlsBox.setPickOnBounds(false);
        auxHBox.getChildren().add(0, controlsBox);
        auxHBox.setSpacing(30.0);
        // doSelectedChannelProtection
        AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
        FontIcon icon = new FontIcon();
        icon.setIconSize(19);
        icon.setIconColor(CSSHelper.getInstance().getHighContrastStroke());
        // The icon shows LOCK while protection is on and UNLOCK while it is off, following the
        // preference live.
        icon.iconCodeProperty().bind(
                Bindings.when(preferencesFacade.doSelectedChannelProtectionProperty())
                        .then(FontAwesome.LOCK)
                        .otherwise(FontAwesome.UNLOCK));
        icon.setOnMouseClicked(event -> {
            // Only double clicks toggle the preference; single clicks are ignored.
            if (event.getClickCount() < 2) {
                return;
            }
            boolean toSet = !preferencesFacade.isDoSelectedChannelProtection();
            preferencesFacade.setDoSelectedChannelProtection(toSet);
        });
        icon.setTranslateY(2d);
        StackPane element = new StackPane(icon);
        GUIHelper.setPrefSize(element, 45, 35);
        // Index 5 requires buttonTitleBox to already hold at least five children from the strip's
        // init.
        buttonTitleBox.getChildren().add(5, element);
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        // The device must have an AceHome in the service map; the cast and the listener below
        // depend on it.
        AceHome home = (AceHome) AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
        InvalidationListener invalidationListener = observable -> {
            AceDspChannelFX currentlySelected = home.getSelectedDspChannel();
            AceDspChannelStripBuildingElement buildingElement = new AceDspChannelStripBuildingElement(currentlySelected);
            setChildWindowComponent(buildingElement);
            updatePresetButton(((AceDspChannelStripBuildingElement) getChildWindowComponent()).getChannelFX());
        };
        home.selectedDspChannelProperty().addListener(invalidationListener);
        // Invalidation listeners do not fire on registration, so this direct call shows the
        // current selection at once; the null argument is never read.
        invalidationListener.invalidated(null);

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = theFacade.getDspFacade();
        List<AceDspChannelFX> flattenChannels = dspFacade.getFlattenDspChannels();
        // Steps back with wraparound. In a list of 8 channels, index 0 goes to index 7 and index 3
        // goes to 2. A channel not found in the list (-1) also goes to the last one. The list must
        // not be empty.
        EventHandler<MouseEvent> prevListener = event -> {
            AceDspChannelFX channelFX = ((AceDspChannelStripBuildingElement) getChildWindowComponent()).getChannelFX();
            int idx = flattenChannels.indexOf(channelFX);
            AceDspChannelFX selCh;
            if (idx == -1 || idx == 0) {
                selCh = flattenChannels.get(flattenChannels.size() - 1);
            } else {
                selCh = flattenChannels.get(idx - 1);
            }
            AceDspChannelStripBuildingElement buildingElement = new AceDspChannelStripBuildingElement(selCh);
            setChildWindowComponent(buildingElement);
            updatePresetButton(selCh);
        };
        prevButton.setOnMouseClicked(prevListener);
        // Steps forward with wraparound: with 8 channels, index 7 or a channel not in the list
        // goes to index 0, and any other index goes to index + 1.
        EventHandler<MouseEvent> nextListener = event -> {
            AceDspChannelFX channelFX = ((AceDspChannelStripBuildingElement) getChildWindowComponent()).getChannelFX();
            int idx = flattenChannels.indexOf(channelFX);
            AceDspChannelFX selCh;
            if (idx == -1 || idx == flattenChannels.size() - 1) {
                selCh = flattenChannels.get(0);
            } else {
                selCh = flattenChannels.get(idx + 1);
            }
            AceDspChannelStripBuildingElement buildingElement = new AceDspChannelStripBuildingElement(selCh);
            setChildWindowComponent(buildingElement);
            updatePresetButton(selCh);
        };
        nextButton.setOnMouseClicked(nextListener);
        // The filter sees the key before child nodes do. Alt+Left and Alt+Right reuse the button
        // handlers, which never read their event, and consuming the key stops further handling.
        addEventFilter(KeyEvent.KEY_PRESSED, event -> {
            if (!event.isAltDown()) {
                return;
            }
            if (event.getCode().equals(KeyCode.LEFT)) {
                prevListener.handle(null);
                event.consume();
            }
            if (event.getCode().equals(KeyCode.RIGHT)) {
                nextListener.handle(null);
                event.consume();
            }
        });
    }

    private void updatePresetButton(AceDspChannelFX channelFX) {
    }
}
