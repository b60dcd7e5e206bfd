/*
 * Builds a settings grid of 32 input-manager rows, laid out as two columns of 16 with a vertical
 * separator between them. A subclass supplies the list of facades and the label text field used in
 * each row. Each row shows a 1-based number, a text field bound to its facade, and a trigger combo
 * box for the same facade. The list is fetched before the grid is built, and the grid is built
 * once, in the constructor.
 */
package pro.alvetro.directout.gui.prodigy.dsp.inputmanager;

import java.util.List;

import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyInputManagerSettingsPane extends TabStackPane
{
	protected final VirtualDeviceFX virtualDeviceFX;
	private final List<? extends ProdigyInputManagerFacade> inputManagers;

	public ProdigyInputManagerSettingsPane(ProdigyHome home)
	{
		this.virtualDeviceFX = home.getVirtualDeviceFX();
		// This abstract call runs inside the superclass constructor, before the subclass
		// constructor body, so implementations cannot rely on their own instance fields being set
		// yet.
		inputManagers = getInputManagers();
		init();
	}

	protected abstract List<? extends ProdigyInputManagerFacade> getInputManagers();

	private void init()
	{
		HBox hBox = new HBox(10);
		hBox.setAlignment(Pos.CENTER);

		// Two columns are built, and the separator is added only after the first, so it sits
		// between them.
		for (int i = 0; i < 2; i++)
		{
			hBox.getChildren().add(createColumn(i));

			if (i == 0)
			{
				hBox.getChildren().add(new Separator(Orientation.VERTICAL));
			}
		}

		getChildren().setAll(hBox);
		setPadding(new Insets(15));

	}

	private VBox createColumn(int idx)
	{
		VBox vBox = new VBox(5);
		vBox.setAlignment(Pos.CENTER);

		for (int i = 0; i < 16; i++)
		{
			// Column 1, row 3 gives index 19, so the list must hold at least 32 entries or get
			// throws IndexOutOfBoundsException.
			int inMngIndex = 16 * idx + i;

			ProdigyInputManagerFacade inputManager = inputManagers.get(inMngIndex);
			vBox.getChildren().add(createRow(inputManager, inMngIndex));
		}

		return vBox;
	}

	private HBox createRow(ProdigyInputManagerFacade inputManager, int rowNumber)
	{
		HBox hBox = new HBox(10);
		hBox.setAlignment(Pos.CENTER_LEFT);

		HBox labelBox = new HBox(1);
		InputManagerLabelTextField textField = createLabelField();
		// The label is 1-based: index 0 shows "1 - " and index 31 shows "32 - ".
		int row = rowNumber + 1;
		Label label = new Label(row + " - ");
		label.setAlignment(Pos.CENTER_RIGHT);

		// Binds the text field to this row's facade so that it edits that input manager's label.
		textField.changeBindings(inputManager);

		GUIHelper.setPrefWidth(label, 30);
		GUIHelper.setPrefWidth(textField, 300);

		InputManagerTriggerComboBox cmb = new InputManagerTriggerComboBox(virtualDeviceFX, inputManager);

		labelBox.getChildren().addAll(label, textField);
		hBox.getChildren().addAll(labelBox, cmb);

		return hBox;
	}

	protected abstract InputManagerLabelTextField createLabelField();
}
