/*
 * Turns the DSP channel-strip content into a view that follows the DSP channel selected in the
 * device's home view. init adds a prev/next control with a "SELECTED CHANNEL" label, a lock icon
 * whose double-click toggles selected-channel protection, and a listener that swaps the shown
 * strip element whenever the home's selection changes. The prev and next buttons, and Alt+Left and
 * Alt+Right, step through the device's flattened DSP channel list and wrap at both ends.
 * updatePresetButton keeps the preset button on whichever channel is shown.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.selected.dsp;

import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.binding.Bindings;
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
import javafx.scene.layout.StackPane;

import org.kordamp.ikonli.fontawesome.FontAwesome;
import org.kordamp.ikonli.javafx.FontIcon;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPDspChannelFX;
import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;
import pro.alvetro.directout.device.prodigyMP.gui.stage.strip.dsp.ProdigyMPDspChannelStripBuildingElement;
import pro.alvetro.directout.device.prodigyMP.gui.stage.strip.dsp.ProdigyMPDspChannelStripStageContent;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPSelectedDspChannelStageContent extends ProdigyMPDspChannelStripStageContent {

    public static final String SELECTED_CHANNEL = "SELECTED CHANNEL";

    public ProdigyMPSelectedDspChannelStageContent(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected void init() {
        super.init();

        // Prev/Next Buttons

        Button prevButton = new Button("-");
        Button nextButton = new Button("+");
        // Neither button takes keyboard focus; keyboard stepping goes through the Alt+arrow filter
        // below instead.
        prevButton.setFocusTraversable(false);
        nextButton.setFocusTraversable(false);

        Label selectedChannel = new Label(SELECTED_CHANNEL);
        selectedChannel.setFont(FontManager.getFont(15.0));
        // Clicks on the label pass through it, and with setPickOnBounds(false) on the box, clicks
        // in the gaps between controls also reach the nodes beneath.
        selectedChannel.setMouseTransparent(true);

        HBox controlsBox = new HBox(20, prevButton, selectedChannel, nextButton);
        controlsBox.setAlignment(Pos.CENTER);
        controlsBox.setPickOnBounds(false);

        // Index 0 puts the control ahead of the contents that auxHBox already holds from the base
        // class.
        auxHBox.getChildren()
                .add(0, controlsBox);

        auxHBox.setSpacing(30);

        AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();

        FontIcon icon = new FontIcon();
        icon.setIconSize(19);
        icon.setIconColor(CSSHelper.getInstance().getHighContrastStroke());
        // The icon shows LOCK while protection is on and UNLOCK while it is off. A double-click
        // flips the preference, and this binding then updates the icon.
        icon.iconCodeProperty()
                .bind(Bindings.when(preferencesFacade.doSelectedChannelProtectionProperty())
                        .then(FontAwesome.LOCK)
                        .otherwise(FontAwesome.UNLOCK));
        icon.setOnMouseClicked(evt -> {
            // Single clicks are ignored; only a click count of 2 or more toggles the preference.
            if (evt.getClickCount() < 2) {
                return;
            }
            boolean toSet = !preferencesFacade.isDoSelectedChannelProtection();
            preferencesFacade.setDoSelectedChannelProtection(toSet);
        });
        icon.setTranslateY(2);

        StackPane element = new StackPane(icon);
        GUIHelper.setPrefSize(element, 45., 35.);
        // add at index 5 requires buttonTitleBox to hold at least five children already; with
        // fewer, the list throws IndexOutOfBoundsException.
        buttonTitleBox.getChildren()
                .add(5, element);

        // The home registered for this device must exist and must be a ProdigyMPHome, because the
        // listener below calls it right away.
        ProdigyMPHome prodigyMPHome = (ProdigyMPHome) AlvetroService.getInstance()
                .getDeviceHomeHashMap()
                .get(getVirtualDeviceFX());

        InvalidationListener invalidationListener = observable -> {
            setChildWindowComponent(new ProdigyMPDspChannelStripBuildingElement(prodigyMPHome.getSelectedDspChannel()));
            updatePresetButton(((ProdigyMPDspChannelStripBuildingElement) getChildWindowComponent()).getChannelFX());
        };
        prodigyMPHome.selectedDspChannelProperty()
                .addListener(invalidationListener);
        // Run once by hand, so the strip shows the current selection straight away rather than
        // only after the first change; the null argument is not read.
        invalidationListener.invalidated(null);

        // Fetched once at init. Both step handlers search this list, so the step order is the
        // order in which the facade returns the channels.
        List<ProdigyMPDspChannelFX> flattenChannels = ProdigyMPDspFacade.getInstance(getVirtualDeviceFX())
                .getFlattenDspChannels();

        EventHandler<MouseEvent> prevListener = event -> {

            ProdigyMPDspChannelFX channelFX = ((ProdigyMPDspChannelStripBuildingElement) getChildWindowComponent())
                    .getChannelFX();
            // indexOf compares with equals and returns -1 when the shown channel is not in the
            // list.
            int idx = flattenChannels.indexOf(channelFX);

            ProdigyMPDspChannelFX selCh;
            // Wraps backward: from the first channel, or from one not in the list, it goes to the
            // last. With 8 channels, index 0 goes to 7 and index 3 goes to 2. On an empty list,
            // get throws.
            if (idx == -1 || idx == 0) {
                selCh = flattenChannels.get(flattenChannels.size() - 1);
            } else {
                selCh = flattenChannels.get(idx - 1);
            }

            setChildWindowComponent(new ProdigyMPDspChannelStripBuildingElement(selCh));
            updatePresetButton(selCh);

        };
        prevButton.setOnMouseClicked(prevListener);

        EventHandler<MouseEvent> nextListener = event -> {

            ProdigyMPDspChannelFX channelFX = ((ProdigyMPDspChannelStripBuildingElement) getChildWindowComponent())
                    .getChannelFX();
            int idx = flattenChannels.indexOf(channelFX);

            ProdigyMPDspChannelFX selCh;
            // Wraps forward: from the last channel, or from one not in the list, it goes to the
            // first. With 8 channels, index 7 goes to 0 and index 3 goes to 4.
            if (idx == -1 || idx == flattenChannels.size() - 1) {
                selCh = flattenChannels.get(0);
            } else {
                selCh = flattenChannels.get(idx + 1);
            }

            setChildWindowComponent(new ProdigyMPDspChannelStripBuildingElement(selCh));
            updatePresetButton(selCh);

        };
        nextButton.setOnMouseClicked(nextListener);

        // As an event filter, this sees Alt+Left and Alt+Right in the capture phase, before child
        // controls do, and consumes them. The step handlers never read their event, so null is
        // passed.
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

    private void updatePresetButton(ProdigyMPDspChannelFX channelFX) {
        // With no preset button yet, a non-null channel makes the base class build the preset menu
        // and the method returns, while a null channel does nothing. Otherwise the existing button
        // is pointed at the channel.
        if (presetButton == null) {
            if (channelFX == null) {
                return;
            }
            super.initPresetMenu();
            return;
        }

        ObservableList<Node> children = auxHBox.getChildren();
        // The contains check keeps the button from being added twice, since JavaFX rejects a node
        // that is added again to the same parent.
        if (!children.contains(presetButton)) {
            auxHBox.getChildren()
                    .add(presetButton);
        }

        presetButton.setChannelFX(channelFX);
    }

}
