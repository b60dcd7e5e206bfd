/*
 * Abstract tab pane that shows 32 input faders for four eight-channel slots, starting at a channel
 * offset. A combo box for each slot sits above the faders and the channel numbers sit below them.
 * The constructor builds the layout, fills the canvas with faders and gaps, listens to the four
 * slot module properties and then applies their current values. Whenever a slot's module code
 * changes, its eight faders are replaced by blank gaps for non-mic modules or recreated for mic
 * modules. The multiselection is then given the updated fader array, in which absent faders are
 * null.
 */
package pro.alvetro.directout.device.prodigyMIDI.gui.home.panes.slots;

import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;

import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.canvas.skin.gap.Gap;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.multiselection.InputMultiselection;
import pro.alvetro.components.presentation.multiselection.Multiselection;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMIDI.gui.home.ProdigyMIDIHome;
import pro.alvetro.directout.device.prodigyMIDI.gui.home.panes.combo.SlotTypeComboBox;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyMIDIMICInputFader;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;

public abstract class ProdigyMIDISlotsInputFaderPanel extends RefsTabStackPane {

	private CenterVirtualDeviceFXComponent canvas;
	private PropertyFX[] slotModules;
	private HBox numbersBox;
	private ProdigyMIDIMICInputFader[] faders;
	private Multiselection multiselection;
	private final ProdigyMIDIHome home;
	private final int offset;
	private HBox slotTypeBox;

	/**
	 * The call order matters: populate needs the boxes and arrays from initialize, and
	 * updateStatus reads the slotModules filled by initSlotsListeners and the multiselection
	 * created by populate.
	 */
	public ProdigyMIDISlotsInputFaderPanel(final ProdigyMIDIHome home, final int offset) {
		this.home=home;
		this.offset=offset;
		initialize();
		populate();
		initSlotsListeners();
		updateStatus();
	}

	protected void initialize() {
		slotModules=new PropertyFX[4];
		faders=new ProdigyMIDIMICInputFader[32];
		slotTypeBox=new HBox(99);
		slotTypeBox.setAlignment(Pos.CENTER);
		GUIHelper.setPrefWidth(slotTypeBox,1196);

		numbersBox=new HBox();
		numbersBox.setMinWidth(Double.NEGATIVE_INFINITY);
		numbersBox.setMaxWidth(Double.NEGATIVE_INFINITY);
		numbersBox.setPrefWidth(1196);
		numbersBox.setAlignment(Pos.CENTER);

		canvas=new CenterVirtualDeviceFXComponent(home.getVirtualDeviceFX());
		canvas.setRescaleChildren(false);
		canvas.setPrefSize(1196,287);

		final VBox vBox=new VBox(slotTypeBox,
				GUIHelper.createSpacingV(10),canvas,
				GUIHelper.createSpacingV(5),numbersBox
		);

		vBox.setAlignment(Pos.CENTER);
		getChildren().setAll(vBox);
		setPadding(new Insets(15,0,0,0));
	}

	protected void populate() {
		final VirtualDeviceFX virtualDeviceFX=home.getVirtualDeviceFX();
		final List<ChannelInFX> channelInList=virtualDeviceFX.getFlattenChannelInList();


		for(int i=0;i<faders.length;i++){
			// Before faders 8, 16 and 24, a spacer goes into the number row and a Gap(5,0) goes
			// into the canvas. As a result, canvas skin indices run one ahead of the fader index
			// for each finished group.
			if (i!=0 && i%8==0) {
				numbersBox.getChildren().add(GUIHelper.createSpacingH(4));

				canvas.addSkins(new Gap(5,0));
			}

			final ProdigyMIDIMICInputFader fader=new ProdigyMIDIMICInputFader(channelInList.get(offset+i));
			// Scales each fader so that scale times width comes to 36.90625, the same value the
			// blank gaps use.
			fader.setScale(36.90625/fader.getWidth());
			faders[i]=fader;
			canvas.addSkins(fader);

			final Text label=new Text(""+ (i+offset+1));
			label.setWrappingWidth(37);
			label.setFill(ColorManager.labelsGray);
			label.setTextAlignment(TextAlignment.CENTER);
			label.setFont(FontManager.getFont("Arial",14));
			numbersBox.getChildren().add(label);

		}

		// With offset 32, off is 4 and the combo boxes handle slots 5 to 8; with offset 0 they
		// handle slots 1 to 4.
		final int off=offset/8;

		for(int i=0;i<4;i++){
			slotTypeBox.getChildren().add(
					new SlotTypeComboBox(virtualDeviceFX,i+off+1)
			);
		}


		multiselection=new InputMultiselection(home,faders,canvas);
	}



	private void initSlotsListeners(){
		final VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
		final int off=offset/8;

		for(int i=1;i<=4;i++){

			slotModules[i-1]=virtualDeviceFX.getProperty("slot"+ (off+i)+"Module");

			final InvalidationListener invalidationListener= observable -> updateStatus();
			// WeakInvalidationListener holds only a weak reference, so the pane keeps a strong
			// one; otherwise the listener could be garbage collected while the pane still lives.
			storeStrongReference(invalidationListener);
			slotModules[i-1].valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
		}
	}

	private void updateStatus(){

		for(int i=0;i<4;i++){

			// A module code not matched by any case leaves that slot's faders as they are.
			switch (ProdigyData.IOSlot.getFromCode((int)slotModules[i].getValue())) {
				case EMPTY:
				case AES4_IO:
				case AES4_SRC_IO:
				case AN8_I_AKM:
				case AN8_I_ESS:
				case AN8_IO_AKM:
                case AN8_IO_HYBRID:
                case AN8_IO_ESS:
				case AN8_O_AKM:
				case AN8_O_ESS:
					// Slot i covers fader indices i*8 to i*8+7, so slot 2 starts at 16.
					changeToNull(i*8);
					break;

				case MIC_HD_IO_AKM:
                case MIC_HD_IO_HYBRID:
                case MIC_HD_IO_ESS:
                case MIC8_LINE_I_AKM:
                case MIC8_LINE_I_ESS:
                case MIC_HD_I_AKM:
				case MIC_HD_I_ESS:
				case MIC8_LINE_IO_AKM:
                case MIC8_LINE_IO_HYBRID:
				case MIC8_LINE_IO_ESS:
					changeToMicIn(i*8);

					//remove multiselection layers

					for (int j=0;j<8;j++){
						final int k=(i*8)+j;
						final RegularFader<?> fader=(RegularFader<?>)faders[k];

						// All layers are shown first, then the three overlay layers are switched
						// off; a layer missing from a fader is skipped.
						fader.setAllVisible(true);

						final DrawableLayer selected = fader.getLayer("selected");
						final DrawableLayer scale = fader.getLayer("scale");
						final DrawableLayer disabled = fader.getLayer("disabled");

						if (selected!=null)
							selected.setVisible(false);
						if (scale!=null)
							scale.setVisible(false);
						if (disabled!=null)
							disabled.setVisible(false);
					}
					break;


			}
		}
		multiselection.setFaders(faders);
	}


	private void changeToMicIn(final int startingChannel){
		// off counts the Gap skins placed before this group. For startingChannel 16, off is 2, and
		// fader 16 sits at skin index 18.
		final int off=startingChannel /8;
		final List<ChannelInFX> channelInList = home.getVirtualDeviceFX().getFlattenChannelInList();
		for(int i=startingChannel;i<startingChannel+8;i++){
			// Only empty positions are rebuilt; faders already present in this group are kept.
			if (this.faders[i]==null){
				final ChannelInFX pro1=channelInList.get(offset+i);
				if (this.faders[i]!=null)
					this.faders[i].dispose();

				final ProdigyMIDIMICInputFader f = new ProdigyMIDIMICInputFader(pro1);
				f.setScale(36.90625/f.getWidth());
				// New faders have multiselection enabled on their channel.
				f.getChannelFX().setMultiselectionEnabled(true);
				faders[i]=f;

				canvas.getSkins().set(off+i,f);

			}
		}
	}




	private void changeToNull(final int startingChannel){
		final int off=startingChannel /8;
		for(int i=startingChannel;i<startingChannel+8;i++) {
			if (faders[i]!=null)
				faders[i].dispose();
			faders[i]=null;
			// Each fader is swapped for a Gap whose first argument matches the fader width
			// 36.90625, at the same skin index, so the list size and the other groups do not
			// shift.
			canvas.getSkins().set(off+i,new Gap(36.90625,1));
		}
	}


	@Override
	protected void delete() {
		super.delete();
		for(final ProdigyMIDIMICInputFader fader:faders){
			if (fader!=null)
				fader.dispose();
		}
		multiselection.dispose();
	}

}
