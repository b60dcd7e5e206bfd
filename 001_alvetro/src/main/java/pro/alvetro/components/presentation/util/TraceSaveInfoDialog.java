/*
 * Dialog asking for a trace name and colour, plus a coherence-weighted switch for transfer and LIR
 * measurements. init builds the grid and picks the result converter from the measurement type.
 * Confirm yields a TraceSaveInfo, or a TransferTraceSaveInfo for transfer and LIR; any other
 * button yields null.
 */
package pro.alvetro.components.presentation.util;

import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.paint.Color;

import pro.alvetro.components.css.CSSFacade;
import pro.alvetro.components.presentation.measurement.Measurement;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.util.measurement.TraceSaveInfo;
import pro.alvetro.components.util.measurement.TransferTraceSaveInfo;

public class TraceSaveInfoDialog<T extends TraceSaveInfo> extends Dialog<T> {

	private static final String TITLE = "Trace File Save Info";
	private static final String INSERT_NAME = "Insert New Trace Name";
	private static final String WEIGHTED = "Coherence Weighted";
	private static final String COLOR_LABEL = "Select Color";
	private static final String CONFIRM = "Confirm";
	
	private GridPane content;
	private ColorPicker colorPicker;
	private TextField saveNameTextField;
	private ButtonType okButton;
	/**
	 * A null type is treated like SPECTRUM and gets the basic converter.
	 */
	private Measurement.Type type;
	private final String defaultName;
	
	public TraceSaveInfoDialog(String defaultName, Measurement.Type type) {
		this.defaultName = defaultName;
		this.type = type;
		init();
	}
	
	protected void init() {
		String[] currentStylesheets = CSSFacade.getInstance().getCurrentGlobalStylesheetUrl();
		getDialogPane().getStylesheets().addAll(currentStylesheets);
		// Titolo della finestra
		setTitle(TITLE);
		// Inizializzazione dei bottoni ok e cancel
		okButton = new ButtonType(CONFIRM, ButtonBar.ButtonData.OK_DONE);
		// Cancel uses the stock button, so only the custom Confirm button is compared against in
		// the converters.
		getDialogPane().getButtonTypes().addAll(okButton, ButtonType.CANCEL);
		// Inizializzazione del layout
		content = new GridPane();
		content.setHgap(10);
		content.setVgap(10);
		// Padding order is top, right, bottom, left: 20 px above and 10 px on the other sides.
		content.setPadding(new Insets(20, 10, 10, 10));
		getDialogPane().setContent(content);

		// Inizializzazione campo nome del salvataggio
		saveNameTextField = new TextField(defaultName);
		{
			content.add(new Label(INSERT_NAME), 0, 0);
			content.add(saveNameTextField, 1, 0);
		}
		colorPicker = new ColorPicker();
		{
			// Red is preselected, so confirming without touching the picker saves a red trace.
			colorPicker.setValue(Color.RED);
			content.add(new Label(COLOR_LABEL), 0, 1);
			content.add(colorPicker, 1, 1);
		}

		if (type != null) {
			switch (type) {
				case TRANSFER:
				case LIR:
					initTransferFunctionConverter();
					break;
				case SPECTRUM:
					initBasicConverter();
					break;
				// Other measurement types install no result converter here.
				default:
					break;
			}
		} else {
			initBasicConverter();
		}
		// Focus sul campo del testo
		Platform.runLater(saveNameTextField::requestFocus);
	}

	/**
	 * The cast is unchecked, so the caller's T must accept a plain TraceSaveInfo.
	 */
	@SuppressWarnings("unchecked")
	private void initBasicConverter() {
		// Converter per il risultato
		setResultConverter(dialogButton -> {
			if (dialogButton == okButton) {
				return (T) new TraceSaveInfo(saveNameTextField.getText(), colorPicker.getValue());
			}
			return null;
		});
	}
	
	@SuppressWarnings("unchecked")
	private void initTransferFunctionConverter() {
		// The switch goes in grid row 2, under the name (row 0) and colour (row 1) rows, and
		// starts off.
		OnOffLed weighted = new OnOffLed(20);
		{
			weighted.setSelected(false);
			content.add(new Label(WEIGHTED), 0, 2);
			content.add(weighted, 1, 2);
		}
		
		// Reads the switch's state when the dialog closes, so the value seen is the one shown at
		// confirmation.
		setResultConverter(dialogButton -> {
			if (dialogButton == okButton) {
				return (T) new TransferTraceSaveInfo(saveNameTextField.getText(),
						colorPicker.getValue(), weighted.isSelected());
			}
			return null;
		});
	}

	
}
