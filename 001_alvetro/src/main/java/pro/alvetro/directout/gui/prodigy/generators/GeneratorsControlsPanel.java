/*
 * Panel of tone-generator controls for a device. At the top sit frequency controls for tones 1 and
 * 2, each a labelled spinner above a slider. Below a separator come three fader components holding
 * two mono faders each, and the six faders are linked with Fader.applyScopeSetGroup. delete
 * disposes every fader and is called by GeneratorsStageContent.dispose.
 */
package pro.alvetro.directout.gui.prodigy.generators;

import java.util.List;

import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.canvas.skin.fader.Fader;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyMonoFader;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class GeneratorsControlsPanel extends StackPane {

	protected final VirtualDeviceFX virtualDeviceFX;
	private final ProdigyMonoFader[] faders;

	public GeneratorsControlsPanel(VirtualDeviceFX virtualDeviceFX) {
		this.virtualDeviceFX = virtualDeviceFX;
		// Six slots, for three components of two faders each.
		this.faders = new ProdigyMonoFader[6];

		HBox fadersBox = new HBox();
		fadersBox.setAlignment(Pos.CENTER);

		List<? extends ChannelFX> generatorList = getGeneratorsChannels();
		for (int i=0; i<3; i++) {
			CenterVirtualDeviceFXComponent component = new CenterVirtualDeviceFXComponent(virtualDeviceFX, 10);
			component.setPrefSize(140, 300);

			for (int j=0; j<2; j++) {
				// k runs from 0 to 5, and fader k uses list index 2+k. For example, i=2 and j=1
				// give k=5 and channel index 7. Indices 0 and 1 are never used, and the list needs
				// at least eight entries.
				int k = i*2 + j;

				ProdigyMonoFader fader = new ProdigyMonoFader(generatorList.get(2+k));
				component.addSkins(fader);
				faders[k] = fader;
			}

			fadersBox.getChildren().addAll(component, GUIHelper.createSpacingH(25));
		}
		// Each component is followed by a spacer, so the last spacer is removed and gaps are left
		// only between components.
		fadersBox.getChildren().remove(fadersBox.getChildren().size()-1);

		Fader.applyScopeSetGroup(faders);

		HBox frequencyBox = new HBox(30, createFrequencyControl(1), createFrequencyControl(2));

		VBox vBox = new VBox(5, frequencyBox, new Separator(Orientation.HORIZONTAL), fadersBox);
		vBox.setPadding(new Insets(5));

		getChildren().setAll(vBox);
		GUIHelper.setPrefWidth(this, 480);
	}

	/**
	 * Generator channels come from the device's "GENERATOR" input channel type; subclasses may
	 * override this source.
	 */
	protected List<? extends ChannelFX> getGeneratorsChannels() {
		return virtualDeviceFX.getChannelTypeInFromName("GENERATOR").getChannelInList();
	}

	private Node createFrequencyControl(int number) {
		BorderPane borderPane = new BorderPane();
		borderPane.setLeft(new StackPane(new Label("Sine Tone " + number + " (Hz)")));
		borderPane.setRight(new GeneratorFrequencySpinner(virtualDeviceFX, number));
		GUIHelper.setComputedSize(borderPane);
		HBox.setHgrow(borderPane, Priority.ALWAYS);

		VBox vBox = new VBox(10, borderPane, new GeneratorFrequencySlider(virtualDeviceFX, number));
		vBox.setAlignment(Pos.CENTER);
		HBox.setHgrow(vBox, Priority.ALWAYS);
		return vBox;
	}

	/**
	 * Disposes the faders, which are created in the constructor and held only in this array.
	 */
	public void delete() {
		for (ProdigyMonoFader fader: faders)
			fader.dispose();
	}
}
