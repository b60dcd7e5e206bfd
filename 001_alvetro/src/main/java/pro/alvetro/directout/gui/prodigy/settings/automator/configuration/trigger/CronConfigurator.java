/*
 * Edits a time-based trigger given as a cron expression typed into a text field. Typing is
 * filtered to characters a cron string can contain. getConfiguration validates the trimmed text
 * before storing it under the cron key, which loadTrigger reads back.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

import org.apache.logging.log4j.core.util.CronExpression;

import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.Configurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.TriggerFX;

public class CronConfigurator extends Configurator implements TriggerRebuilder {

	/**
	 * Key shared by loadTrigger and getConfiguration for the expression text.
	 */
	public static final String OBJ_CRON = "cron";

	private TextField field;


	public CronConfigurator() {
		super("CronConfigurator.fxml");
	}

	@Override
	protected void initialize() {
		field = new TextField();
		field.setTextFormatter(new TextFormatter<String>((change -> {
			if (!change.isContentChange()) {
				return change;
			}

			// Checks the whole text the field would hold after the edit, and returning null vetoes
			// the edit. Typing # into 0 0 12 * * ? is rejected, while digits, letters, ?, *,
			// comma, slash, space and hyphen pass.
			String text = change.getControlNewText();
			String REGEX = "([^A-Za-z\\d?*,/ \\-]+)";
			Pattern compile = Pattern.compile("([^A-Za-z\\d?*,/ \\-]+)");
			Matcher matcher = compile.matcher(text);
			boolean matches = matcher.matches();
			boolean found = matcher.find();
			if (matches || found) {
				return null;
			} else {
				return change;
			}
		})));
		field.setMinWidth(225);
		field.setMaxWidth(Double.MAX_VALUE);
		GridPane.setHgrow(field, Priority.ALWAYS);
		GridPaneUtilities.replaceNode(grid, field, 1, 1);
	}

	@Override
	public void loadTrigger(final TriggerFX trigger) throws IncompleteConfigurationException {
		Map<String, Object> configuration = trigger.getConfiguration();
		String text = (String) configuration.get(OBJ_CRON);
		field.setText(text);
	}

	@Override
	public Map<String, Object> getConfiguration() {
		clearHighlights(field);
		String text = field.getText();
		// Trimmed so stray spaces neither count as content nor reach the stored expression.
		text = text.trim();
		if (text.isBlank()) {
			highlightError(field, true);
			return null;
		}
		// Uses log4j's cron parser; an unparsable string highlights the field and returns null,
		// like an empty one.
		boolean valid = CronExpression.isValidExpression(text);
		if (!valid) {
			highlightError(field, true);
			return null;
		}

		Map<String, Object> map = new HashMap<>();
		map.put(OBJ_CRON, text);
		return map;
	}

}
