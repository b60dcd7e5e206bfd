/*
 * Builds the insert dialog content, which shows a send fader tied to an output channel and a
 * return fader tied to an input channel, with trim LEDs above them and labelled arrows between
 * them. init lays out the grid and creates two listeners. onChildWindowComponentChanged attaches
 * those listeners to the new insert's send and return indices and runs them once, so it relies on
 * init having run first. An index of -1 clears and disables the fader and its LED. The return
 * fader's skin is swapped between a MIC and a line fader to match the chosen input channel.
 */
package pro.alvetro.directout.device.prodigyMX.gui.stage.insert;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.geometry.HPos;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.Group;
import javafx.scene.control.Label;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.facade.insert.InsertFacade;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.guicomponent.StackComponent;
import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.util.arrow.Arrow;
import pro.alvetro.components.presentation.util.layout.stage.insert.InsertStageContent;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXInputChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXOutputChannelFX;
import pro.alvetro.directout.device.prodigyMX.gui.fader.ProdigyMXLineFader;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyLineFader;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyMICInputFader;
import pro.alvetro.directout.gui.prodigy.fader.ProdigySimpleInputFader;
import pro.alvetro.directout.gui.prodigy.fader.configuration.gain.ProdigyMICGainConfiguration;
import pro.alvetro.directout.gui.prodigy.leds.trim.ProdigyTrimLed;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.utils.ColorManager;

/**
 * Widok wstawki (insert) z suwakami SEND i RETURN
 */
public class ProdigyMXInsertStageContent extends InsertStageContent{

	/**
	 * Preferred width of both faders, including every replacement return fader. The outer grid
	 * columns are 42.90625 wide, which is this width plus 5.
	 */
	private static final double FADER_WIDTH = 37.90625;
	/**
	 * Both arrows use this length, with their start and end points swapped.
	 */
	private static final double ARROW_LENGTH = 170.0;
	/**
	 * The grid cell holds this pane rather than the fader, so swapping the return skin only
	 * replaces the pane's child.
	 */
	private StackPane returnFaderPane;
	private StackComponent<ProdigyLineFader> sendFader;
	/**
	 * Wildcard type because this field holds either a MIC or a simple input fader, and it is
	 * reassigned on each swap.
	 */
	private StackComponent<? extends RegularFader<?>> returnFader;
	private Label label;
	private Label name;
	private ProdigyTrimLed sendTrim;
	private ProdigyTrimLed returnTrim;
	/**
	 * Strong references are kept here because the weak wrappers do not keep the lambdas alive.
	 * Without these fields the listeners could be collected and stop firing.
	 */
	private InvalidationListener sendListener;
	private WeakInvalidationListener weakSendListener;
	private InvalidationListener returnListener;
	private WeakInvalidationListener weakReturnListener;

	public ProdigyMXInsertStageContent(InsertFacade insertFacade) {
		super(insertFacade);
		ProdigyColorHelper.apply(this);
	}

	@Override
	protected void init() {
		super.init();

		buttonTitleBox.setPrefWidth(Region.USE_COMPUTED_SIZE); 
		labelTitleBox.setPrefWidth(Region.USE_COMPUTED_SIZE); 
		buttonBar.getChildren().remove(labelTitleBox);
		
		GridPane gridPane = new GridPane();

		// The rows hold the title label, the name, the trim LEDs and the fader row. The LED row
		// aligns to the bottom so the LEDs sit just above the 275-high, top-aligned fader row.
		gridPane.getRowConstraints().addAll(
				new RowConstraints(Region.USE_PREF_SIZE, 30, Region.USE_PREF_SIZE, Priority.NEVER, VPos.CENTER, true),
				new RowConstraints(Region.USE_PREF_SIZE, 30, Region.USE_PREF_SIZE, Priority.NEVER, VPos.CENTER, true),
				new RowConstraints(Region.USE_PREF_SIZE, 15, Region.USE_PREF_SIZE, Priority.NEVER, VPos.BOTTOM, true),
				new RowConstraints(Region.USE_PREF_SIZE, 275, Region.USE_PREF_SIZE, Priority.NEVER, VPos.TOP, true)
				);


		// The columns hold the send fader, the send arrow, a 50-wide gap, the return arrow and the
		// return fader.
		gridPane.getColumnConstraints().addAll(
				new ColumnConstraints(Region.USE_PREF_SIZE, 42.90625, Region.USE_PREF_SIZE, Priority.NEVER, HPos.CENTER,true),
				new ColumnConstraints(Region.USE_PREF_SIZE, 20, Region.USE_PREF_SIZE, Priority.NEVER, HPos.CENTER,true),
				new ColumnConstraints(Region.USE_PREF_SIZE, 50, Region.USE_PREF_SIZE, Priority.NEVER, HPos.CENTER,true),
				new ColumnConstraints(Region.USE_PREF_SIZE, 20, Region.USE_PREF_SIZE, Priority.NEVER, HPos.CENTER,true),
				new ColumnConstraints(Region.USE_PREF_SIZE, 42.90625, Region.USE_PREF_SIZE, Priority.NEVER, HPos.CENTER,true)
				);



		label = new Label();
		label.setFont(FontManager.getFont(15.0));

		name = new Label();

		sendFader = StackComponent.createPane(new ProdigyMXLineFader(), getVirtualDeviceFX());		
		// The return fader starts as a line fader until the return listener picks the real type.
		returnFader = StackComponent.createPane(new ProdigySimpleInputFader(), getVirtualDeviceFX());	
		returnFaderPane = new StackPane(returnFader);
		
		sendTrim = new ProdigyTrimLed();
		returnTrim = new ProdigyTrimLed();

		// A height of -1 is Region.USE_COMPUTED_SIZE, so only the width is fixed.
		returnFader.setPrefSize( FADER_WIDTH , -1);
		sendFader.setPrefSize( FADER_WIDTH , -1);

		Arrow sendArrow = new Arrow(0, ARROW_LENGTH, 0, 0);
		Arrow returnArrow = new Arrow(0, 0, 0, ARROW_LENGTH);
		
		sendArrow.setFill(ColorManager.labelsGray);
		returnArrow.setFill(ColorManager.labelsGray);
		
		sendArrow.setStrokeWidth(2);
		returnArrow.setStrokeWidth(2);
		
		Label sendLabel = new Label("SEND");
		// Each rotated label is wrapped in a Group, whose layout bounds include the rotation, so
		// the VBox reserves the rotated size.
		sendLabel.setRotate(-90);
		
		VBox sendArrowBox = new VBox(sendArrow, new Group(sendLabel));
		sendArrowBox.setAlignment(Pos.TOP_CENTER);
		
		Label returnLabel = new Label("RETURN");
		returnLabel.setRotate(90);
		
		VBox returnArrowBox = new VBox(returnArrow, new Group(returnLabel));
		returnArrowBox.setAlignment(Pos.TOP_CENTER);
		
		gridPane.add(label, 0, 0, 5, 1);
		gridPane.add(name, 0, 1, 5, 1);

		gridPane.add(sendTrim, 0, 2);
		gridPane.add(returnTrim, 4, 2);
		
		// Inside a Group the fader keeps its preferred size instead of being resized by the grid
		// cell.
		gridPane.add(new Group(sendFader), 0, 3);
		gridPane.add(new Group(returnFaderPane), 4, 3);
		
		gridPane.add(sendArrowBox, 1, 3);
		gridPane.add(returnArrowBox, 3, 3);
		

		setContent(gridPane, ChildStageContent.ContentPos.CENTER);
		
		// A click toggles the send fader between TRIM and GAIN. It does nothing while no channel
		// is assigned.
		sendTrim.setOnMouseClicked( event -> {
			ProdigyLineFader skin = ((ProdigyLineFader) sendFader.getSkin());
			ChannelFX channelFX = skin.getChannelFX();
			
			if(channelFX == null)
				return;
			
			if(skin.getEditingMode().equals(FaderLevelMode.TRIM) ) {
				skin.setEditingMode(FaderLevelMode.GAIN);
			}
			else {
				skin.setEditingMode(FaderLevelMode.TRIM);
			}
		});

		returnTrim.setOnMouseClicked( event -> {

			// The skin is read from the field at click time, so the click reaches whichever return
			// fader is currently shown.
			RegularFader<?> skin = ((RegularFader<?>) returnFader.getSkin());
			ChannelFX channelFX = skin.getChannelFX();
			
			if(channelFX == null) {
				return;
			}
			
			// Tylko suwak MIC ma tryb GAIN
			if(skin.getEditingMode().equals(FaderLevelMode.TRIM)) {
				// On a line fader a click in TRIM mode does nothing, and any other mode is sent
				// back to TRIM.
				if(skin instanceof ProdigyMICInputFader)
					skin.setEditingMode(FaderLevelMode.GAIN);
			}
			else {
				skin.setEditingMode(FaderLevelMode.TRIM);
			}
			
		});
		
		
		
		
		// An index of -1 means no send. Any other index is used directly as a position in the
		// device's output channel list.
		sendListener = observable -> {
			int send = getChildWindowComponent().getSend();

			if(send == -1) {
				((ProdigyLineFader)sendFader.getSkin()).setChannelFX(null);
				((ProdigyLineFader)sendFader.getSkin()).setDisabled(true);
				sendTrim.setChannelFX(null);
				sendTrim.setDisable(true);
			}
			else {
				((ProdigyLineFader)sendFader.getSkin()).setDisabled(false);
				ProdigyMXOutputChannelFX channelFX = (ProdigyMXOutputChannelFX) ProdigyMXFacade.getInstance(getVirtualDeviceFX()).getOutputChannels().get(send);
				((ProdigyLineFader)sendFader.getSkin()).setChannelFX(channelFX);
				sendTrim.setDisable(false);
				sendTrim.setChannelFX(channelFX);
			}
		};

		weakSendListener = new WeakInvalidationListener(sendListener);

		returnListener = observable -> {
			int returnIndex = getChildWindowComponent().getReturn();

			if(returnIndex == -1) {
				// Swapping back to a line fader with a null channel comes before the disable, so
				// the disable reaches the skin that stays on screen.
				changeToLine(null);
				((RegularFader<?>)returnFader.getSkin()).setDisabled(true);
				returnTrim.setChannelFX(null);
				returnTrim.setDisable(true);
			}
			else {
				((RegularFader<?>)returnFader.getSkin()).setDisabled(false);
				ProdigyMXInputChannelFX channelInFX = (ProdigyMXInputChannelFX) ProdigyMXFacade.getInstance(getVirtualDeviceFX()).getInputChannels().get(returnIndex);
				// The skin type follows the input's level configuration. For example, a return
				// index whose input channel has a ProdigyMICGainConfiguration gets the MIC fader,
				// and any other input gets the line fader.
				if(channelInFX.getLevelConfiguration() instanceof ProdigyMICGainConfiguration) {
					changeToMic(channelInFX);
				}
				else {
					changeToLine(channelInFX);
				}
				returnTrim.setDisable(false);
				returnTrim.setChannelFX(channelInFX);
			}
		};
		
		weakReturnListener = new WeakInvalidationListener(returnListener);

	}

	@Override
	protected void onChildWindowComponentChanged(InsertFacade oldValue, InsertFacade newValue) {
		super.onChildWindowComponentChanged(oldValue, newValue);

		// oldValue is null on the first assignment. Otherwise the old insert's listeners are
		// removed so that it no longer drives this view.
		if(oldValue != null) {
			oldValue.sendProperty().removeListener(weakSendListener);
			oldValue.returnProperty().removeListener(weakReturnListener);
		}

		// Calling bind on an already bound property drops the previous binding. newValue must not
		// be null here.
		label.textProperty().bind(newValue.labelProperty());
		name.textProperty().bind(newValue.nameProperty());

		newValue.sendProperty().addListener(weakSendListener);
		newValue.returnProperty().addListener(weakReturnListener);

		// The listeners only fire on later changes, so they are run once here to show the current
		// send and return. Their lambdas ignore the argument.
		weakSendListener.invalidated(null);
		weakReturnListener.invalidated(null);

	}

	/**
	 * The current skin is disposed and replaced only when it is not already a MIC fader. The
	 * channel and the TRIM mode are set on every call, so each new return selection starts in
	 * TRIM.
	 */
	private void changeToMic(ProdigyMXInputChannelFX channelFX) {
		if(!(returnFader.getSkin() instanceof ProdigyMICInputFader)) {
			((RegularFader<?>)returnFader.getSkin()).dispose();
			returnFader = StackComponent.createPane(new ProdigyMICInputFader(), getVirtualDeviceFX());		
			returnFader.setPrefSize( FADER_WIDTH , -1);	
			returnFaderPane.getChildren().setAll(returnFader);
		}
		
		RegularFader skin = (RegularFader) returnFader.getSkin();
		
		skin.setChannelFX(channelFX);
		skin.setEditingMode(FaderLevelMode.TRIM);
	}


	/**
	 * This mirrors changeToMic for the line fader, and a null channel is also accepted when the
	 * return is cleared.
	 */
	private void changeToLine(ProdigyMXInputChannelFX channelFX) {
		if(!(returnFader.getSkin() instanceof ProdigySimpleInputFader)) {
			((RegularFader<?>)returnFader.getSkin()).dispose();
			returnFader = StackComponent.createPane(new ProdigySimpleInputFader(), getVirtualDeviceFX());		
			returnFader.setPrefSize( FADER_WIDTH , -1);	
			returnFaderPane.getChildren().setAll(returnFader);
		}
		
		RegularFader skin = (RegularFader) returnFader.getSkin();
		
		skin.setChannelFX(channelFX);
		skin.setEditingMode(FaderLevelMode.TRIM);
	}
	
	@Override
	public void dispose() {
		// Only the skins shown now are disposed here, because changeToMic and changeToLine dispose
		// each return skin as they replace it.
		super.dispose();
		((ProdigyLineFader)sendFader.getSkin()).dispose();
		((RegularFader<?>)returnFader.getSkin()).dispose();
	}

}
