/*
 * Extends the DSP channel strip content so that it follows the channel selected on the device's
 * home, and lets the user step through channels. A minus and plus button flank a title label, and
 * a lock icon toggles the selection-protection preference. A listener on the home's selection and
 * the previous and next handlers all switch channels the same way: they install a new strip
 * building element. Stepping changes only what this stage shows and leaves the home's selection as
 * it is. The next selection change on the home overrides any stepping. Alt+Left and Alt+Right
 * trigger the same previous and next handlers.
 */
package pro.alvetro.directout.gui.maven.stage.selectedchannel.dsp;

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
import pro.alvetro.directout.facade.maven.channel.plugin.MavenDspChannelFX;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.stage.strip.dsp.MavenDspChannelStripBuildingElement;
import pro.alvetro.directout.gui.maven.stage.strip.dsp.MavenDspChannelStripStageContent;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenSelectedDspChannelStageContent extends MavenDspChannelStripStageContent {

	public static final String SELECTED_CHANNEL = "SELECTED CHANNEL";

	public MavenSelectedDspChannelStageContent(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);
	}
	
	@Override
	protected void init() {
		super.init();

		Button p = new Button("-");
		Button n = new Button("+");

		p.setFocusTraversable(false);
		n.setFocusTraversable(false);

		Label selectedChannel = new Label(SELECTED_CHANNEL);
		selectedChannel.setFont(FontManager.getFont(15));
		// Clicks pass through the label to whatever lies beneath it.
		selectedChannel.setMouseTransparent(true);

		HBox controlsBox = new HBox(20, p, selectedChannel, n);
		controlsBox.setAlignment(Pos.CENTER);
		// Only the box's children catch clicks, not the empty space inside its bounds.
		controlsBox.setPickOnBounds(false);



		// The controls go first in the auxiliary box, ahead of whatever the base init put there.
		auxHBox.getChildren().add(0, controlsBox);
		auxHBox.setSpacing(30);

		AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();

		var icon = new FontIcon();
		icon.setIconSize(19);
		icon.setIconColor(CSSHelper.getInstance().getHighContrastStroke());
		// The icon shows a closed lock while protection is on and an open lock while it is off.
		icon.iconCodeProperty().bind(Bindings.when(preferencesFacade.doSelectedChannelProtectionProperty())
				.then(FontAwesome.LOCK).otherwise(FontAwesome.UNLOCK));

		// Double click toggles the selected channel protection
		icon.setOnMouseClicked(event -> {
			// Single clicks do nothing. A double click or more inverts the stored preference, and
			// the binding above then updates the icon.
			if (event.getClickCount() < 2)
				return;

			boolean toSet = !preferencesFacade.isDoSelectedChannelProtection();
			preferencesFacade.setDoSelectedChannelProtection(toSet);
		});
		icon.setTranslateY(2);
		var element = new StackPane(icon);
		GUIHelper.setPrefSize(element, 45, 35);
		// Index 5 needs at least five children already in the title box, or the list insert
		// throws.
		buttonTitleBox.getChildren().add(5, element);
		
		VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
		
		// The home registered for this device must exist and be a BasicMavenHome, or the cast or
		// the listener registration below fails.
		BasicMavenHome home = (BasicMavenHome) AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
		
		InvalidationListener invalidationListener = observable -> {
    		MavenDspChannelFX currentlySelected = home.getSelectedDspChannel();
        	MavenDspChannelStripBuildingElement buildingElement = new MavenDspChannelStripBuildingElement(currentlySelected);
        	setChildWindowComponent(buildingElement);
        	this.updatePresetButton(getChildWindowComponent().getChannelFX());
        };
        
        home.selectedDspChannelProperty().addListener(invalidationListener);
		// Called once by hand so the stage shows the current selection straight away. Without this
		// it would wait for the first change.
		invalidationListener.invalidated(null);

		// The flattened list is fetched once here. The previous and next handlers look up
		// positions in this same list and assume it is not empty.
		List<MavenDspChannelFX> flattenChannels = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getDspFacade().getFlattenDspChannels();

		// Previous channel, wrapping around to the last one
		EventHandler<MouseEvent> prevListener = event -> {
			MavenDspChannelFX channelFX = getChildWindowComponent().getChannelFX();
			int idx = flattenChannels.indexOf(channelFX);
			MavenDspChannelFX selCh;
			// With four channels, index 0 wraps to index 3. A channel missing from the list (index
			// -1) also jumps to the last channel.
			if(idx == -1 || idx == 0) selCh = flattenChannels.get(flattenChannels.size()-1);
			else {
				selCh = flattenChannels.get(idx - 1);
			}
			
			MavenDspChannelStripBuildingElement buildingElement = new MavenDspChannelStripBuildingElement(selCh);
        	setChildWindowComponent(buildingElement);
        	this.updatePresetButton(selCh);
		};

		p.setOnMouseClicked(prevListener);

		// Next channel, wrapping around to the first one
		EventHandler<MouseEvent> nextListener = event -> {
			MavenDspChannelFX channelFX = getChildWindowComponent().getChannelFX();
			int idx = flattenChannels.indexOf(channelFX);
			MavenDspChannelFX selCh;
			// With four channels, index 3 wraps to index 0, and a channel missing from the list
			// jumps to the first.
			if(idx ==-1 || idx == flattenChannels.size()-1) selCh = flattenChannels.get(0);
			else {
				selCh = flattenChannels.get(idx + 1);
			}
			
			MavenDspChannelStripBuildingElement buildingElement = new MavenDspChannelStripBuildingElement(selCh);
        	setChildWindowComponent(buildingElement);
        	this.updatePresetButton(selCh);
		};

		n.setOnMouseClicked(nextListener);


		// As an event filter it sees Alt+arrow before any child node does. Consuming the event
		// stops the child from also handling it.
		this.addEventFilter(KeyEvent.KEY_PRESSED, (event) -> {
			if (!event.isAltDown())
				return;
			if (event.getCode().equals(KeyCode.LEFT)) {
				// The handlers never read their event argument, so null is passed.
				prevListener.handle(null);
				event.consume();
			}
			if (event.getCode().equals(KeyCode.RIGHT)) {
				nextListener.handle(null);
				event.consume();
			}
		});
		
	}
	
	private void updatePresetButton(MavenDspChannelFX channelFX) {
	}

}
