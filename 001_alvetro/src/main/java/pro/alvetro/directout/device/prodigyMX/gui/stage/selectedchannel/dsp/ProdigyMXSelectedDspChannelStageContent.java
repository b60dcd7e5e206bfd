/*
 * Turns the DSP channel strip content into a view that follows the DSP channel selected on the
 * device home. A listener on that selection swaps in a new strip building element and refreshes
 * the preset button. Minus and plus buttons, or Alt+Left and Alt+Right, step through the flattened
 * DSP channel list and wrap around at either end. A lock icon in the title row shows the selected
 * channel protection preference, and a double-click toggles it. All wiring happens in init after
 * super.init has built auxHBox and buttonTitleBox.
 */
package pro.alvetro.directout.device.prodigyMX.gui.stage.selectedchannel.dsp;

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
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXDspChannelFX;
import pro.alvetro.directout.device.prodigyMX.gui.home.ProdigyMXHome;
import pro.alvetro.directout.device.prodigyMX.gui.stage.strip.dsp.ProdigyMXDspChannelStripBuildingElement;
import pro.alvetro.directout.device.prodigyMX.gui.stage.strip.dsp.ProdigyMXDspChannelStripStageContent;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXSelectedDspChannelStageContent
        extends ProdigyMXDspChannelStripStageContent {

    public static final String SELECTED_CHANNEL = "SELECTED CHANNEL";

    public ProdigyMXSelectedDspChannelStageContent(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected void init() {
        super.init();

        Button prevButton = new Button("-");
        Button nextButton = new Button("+");

        // Kept out of focus traversal, so stepping by keyboard goes through the Alt+arrow filter
        // at the end of init rather than through focused buttons.
        prevButton.setFocusTraversable(false);
        nextButton.setFocusTraversable(false);

        Label selectedChannel = new Label(SELECTED_CHANNEL);
        selectedChannel.setFont(FontManager.getFont(15));
        selectedChannel.setMouseTransparent(true);

        HBox controlsBox = new HBox(20, prevButton, selectedChannel, nextButton);
        controlsBox.setAlignment(Pos.CENTER);
        // With pickOnBounds off, clicks on the empty gaps of the box, or on the mouse-transparent
        // label, reach whatever lies underneath.
        controlsBox.setPickOnBounds(false);

        // Index 0 puts the controls at the front of the aux row, ahead of the preset button that
        // updatePresetButton appends at the end.
        auxHBox.getChildren()
                .add(0, controlsBox);
        auxHBox.setSpacing(30);

        AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();

        FontIcon icon = new FontIcon();
        icon.setIconSize(19);
        icon.setIconColor(CSSHelper.getInstance()
                .getHighContrastStroke());

        // Bound rather than set once, so the icon flips between LOCK and UNLOCK whenever the
        // preference changes, from here or from anywhere else.
        icon.iconCodeProperty()
                .bind(Bindings.when(preferencesFacade.doSelectedChannelProtectionProperty())
                        .then(FontAwesome.LOCK)
                        .otherwise(FontAwesome.UNLOCK));

        icon.setOnMouseClicked(event -> {
            // Single clicks are ignored and only a click count of 2 or more inverts the stored
            // preference; the binding above then redraws the icon.
            if (event.getClickCount() < 2) {
                return;
            }

            boolean toSet = !preferencesFacade.isDoSelectedChannelProtection();
            preferencesFacade.setDoSelectedChannelProtection(toSet);
        });
        icon.setTranslateY(2);

        StackPane element = new StackPane(icon);
        GUIHelper.setPrefSize(element, 45, 35);

        // Index 5 needs at least five children already in buttonTitleBox from super.init,
        // otherwise add throws IndexOutOfBoundsException.
        buttonTitleBox.getChildren()
                .add(5, element);

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

        // The home for this device must already be in the service map; without it home is null and
        // the listener setup below fails.
        ProdigyMXHome home = (ProdigyMXHome) AlvetroService.getInstance()
                .getDeviceHomeHashMap()
                .get(virtualDeviceFX);
        InvalidationListener invalidationListener = observable -> {
            setChildWindowComponent(new ProdigyMXDspChannelStripBuildingElement(
                    home.getSelectedDspChannel()));
            updatePresetButton(((ProdigyMXDspChannelStripBuildingElement) getChildWindowComponent())
                    .getChannelFX());
        };
        home.selectedDspChannelProperty()
                .addListener(invalidationListener);
        // Run once by hand so the current selection is shown at once instead of after the first
        // change.
        invalidationListener.invalidated(null);

        // Fetched once; both step handlers index into it, so an empty list makes get(size - 1) or
        // get(0) throw.
        List<ProdigyMXDspChannelFX> flattenChannels = ProdigyMXFacade.getInstance(virtualDeviceFX)
                .getDspFacade()
                .getFlattenDspChannels();

        // Steps back with wrap-around: with 8 channels index 3 goes to 2, and index 0 or a channel
        // not in the list (-1) goes to 7. Only the shown strip changes, not the home's selection,
        // so the home's next change overrides it.
        EventHandler<MouseEvent> prevListener = event -> {
            ProdigyMXDspChannelFX channelFX = ((ProdigyMXDspChannelStripBuildingElement) getChildWindowComponent()).getChannelFX();

            int idx = flattenChannels.indexOf(channelFX);
            ProdigyMXDspChannelFX selected;
            if (idx == -1 || idx == 0) {
                selected = flattenChannels.get(flattenChannels.size() - 1);
            } else {
                selected = flattenChannels.get(idx - 1);
            }

            setChildWindowComponent(new ProdigyMXDspChannelStripBuildingElement(selected));
            updatePresetButton(selected);
        };
        prevButton.setOnMouseClicked(prevListener);

        EventHandler<MouseEvent> nextListener = event -> {
            ProdigyMXDspChannelFX channelFX = ((ProdigyMXDspChannelStripBuildingElement) getChildWindowComponent()).getChannelFX();

            int idx = flattenChannels.indexOf(channelFX);
            ProdigyMXDspChannelFX selected;
            // With 8 channels index 3 goes to 4, and index 7 or -1 wraps to 0.
            if (idx == -1 || idx == flattenChannels.size() - 1) {
                selected = flattenChannels.get(0);
            } else {
                selected = flattenChannels.get(idx + 1);
            }

            setChildWindowComponent(new ProdigyMXDspChannelStripBuildingElement(selected));
            updatePresetButton(selected);
        };
        nextButton.setOnMouseClicked(nextListener);

        // A filter sees the key during capture, before focused descendants do; the click handlers
        // never read their event, so null is passed, and the key is consumed.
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
     * Without a preset button yet, a null channel does nothing and a non-null one only calls
     * initPresetMenu. Once the button exists, it is appended to auxHBox only if it is absent,
     * because JavaFX rejects the same node twice in one parent, and it is then pointed at the
     * channel.
     */
    private void updatePresetButton(ProdigyMXDspChannelFX channelFX) {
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
