/*
 * Edits an LTC time of hours, minutes and seconds in three spinners stored under "hh", "mm" and
 * "ss". Each spinner's text formatter rejects typed text outside its range but lets the field be
 * cleared. loadTrigger copies the stored ints into the spinners, and getConfiguration checks the
 * running total against a 255-hour cap, returning null with the offending spinner highlighted on
 * failure. The spinners are created in initialize, which must run before the other two methods.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.scene.control.TextFormatter;

import pro.alvetro.components.presentation.nodes.spinner.numeric.integer.IntegerSpinner;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.Configurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.TriggerFX;

/**
 * Module for LTC configuration
 *
 */
public class LTCConfigurator extends Configurator implements TriggerRebuilder {

  /**
   * 255 hours in seconds, 255 × 3600 = 918000, the longest time getConfiguration accepts.
   */
  private static final int MAX_DURATION = 255 * 60 * 60;
  public static final String OBJ_HOURS = "hh";
  public static final String OBJ_MINUTES = "mm";
  public static final String OBJ_SECONDS = "ss";

  private IntegerSpinner hoursSpinner;
  private IntegerSpinner minutesSpinner;
  private IntegerSpinner secondsSpinner;

  public LTCConfigurator() {
    super("LTCConfigurator.fxml");
  }

  @Override
  protected void initialize() {
    hoursSpinner = new IntegerSpinner(0, 255, 0, 1);
    // Returning null rejects an edit. The regex accepts whole strings from 0 to 255: 0–199 with an
    // optional leading 0 or 1, 200–249, and 250–255. Text such as "256" or "300" is refused.
    hoursSpinner.getEditor().setTextFormatter(new TextFormatter<>(change -> {
      if (!change.isContentChange()) return change;
      String text = change.getControlNewText();
      // Empty text is let through so the user can clear the field while typing.
      if (text.isEmpty() || text.isBlank()) {
        return change;
      }

      final String REGEX = "(^[0-1]?\\d?\\d$)|(^2[0-4]\\d$)|(^25[0-5]$)";
      final Pattern compile = Pattern.compile(REGEX);
      final Matcher matcher = compile.matcher(text);
      final boolean matches = matcher.matches();
      if (!matches) return null;
      return change;
    }));
    GUIHelper.setPrefWidth(hoursSpinner, 225d);

    GridPaneUtilities.replaceNode(grid, hoursSpinner, 1, 0);

    minutesSpinner = new IntegerSpinner(0, 59, 0, 1);
    minutesSpinner.getEditor().setTextFormatter(new TextFormatter<>(change -> {
      if (!change.isContentChange()) return change;
      String text = change.getControlNewText();
      if (text.isEmpty() || text.isBlank()) {
        return change;
      }

      // matches() needs the whole text to fit, so this accepts one or two digits from 0 to 59,
      // including forms such as "07". Values such as "60" are refused.
      final String REGEX = "([0-5]?\\d)";
      final Pattern compile = Pattern.compile(REGEX);
      final Matcher matcher = compile.matcher(text);
      final boolean matches = matcher.matches();
      if (!matches) return null;
      return change;
    }));
    GUIHelper.setPrefWidth(minutesSpinner, 225d);

    GridPaneUtilities.replaceNode(grid, minutesSpinner, 1, 1);

    secondsSpinner = new IntegerSpinner(0, 59, 0, 1);
    secondsSpinner.getEditor().setTextFormatter(new TextFormatter<>(change -> {
      if (!change.isContentChange()) return change;
      String text = change.getControlNewText();
      if (text.isEmpty() || text.isBlank()) {
        return change;
      }

      final String REGEX = "([0-5]?\\d)";
      final Pattern compile = Pattern.compile(REGEX);
      final Matcher matcher = compile.matcher(text);
      final boolean matches = matcher.matches();
      if (!matches) return null;
      return change;
    }));
    GUIHelper.setPrefWidth(secondsSpinner, 225d);

    GridPaneUtilities.replaceNode(grid, secondsSpinner, 1, 2);
  }


  @Override
  public void loadTrigger(TriggerFX triggerFX) throws IncompleteConfigurationException {
    Map<String, Object> configuration = triggerFX.getConfiguration();

    int hours = (int) configuration.get(OBJ_HOURS);
    hoursSpinner.setValue(hours);
    int minutes = (int) configuration.get(OBJ_MINUTES);
    minutesSpinner.setValue(minutes);
    int seconds = (int) configuration.get(OBJ_SECONDS);
    secondsSpinner.setValue(seconds);
  }

  @Override
  public Map<String, Object> getConfiguration() {
    clearHighlights(hoursSpinner, minutesSpinner, secondsSpinner);
    Map<String, Object> map = new HashMap<>();

    // The total is checked after each component. For example, 255:00:00 gives 918000 and passes,
    // while 255:01:00 gives 918060 and fails with the minutes spinner highlighted.
    int totalSeconds = 0;
    int hours = hoursSpinner.getValue();
    int toSeconds = hours * 60*60;
    if (toSeconds > MAX_DURATION) {
      highlightError(hoursSpinner, true);
      return null;
    } else {
      totalSeconds += toSeconds;
      highlightError(hoursSpinner, false);
    }
    map.put(OBJ_HOURS, hours);

    int minutes = minutesSpinner.getValue();
    toSeconds = minutes * 60;
    if (toSeconds > MAX_DURATION) {
      highlightError(minutesSpinner, true);
      return null;
    }
    else {
      totalSeconds += toSeconds;
    }
    if (totalSeconds > MAX_DURATION) {
      highlightError(minutesSpinner, true);
      return null;
    }
    else {
      highlightError(minutesSpinner, false);
    }
    map.put(OBJ_MINUTES, minutes);

    int seconds = secondsSpinner.getValue();

    totalSeconds += seconds;
    // Seconds alone stay within range, so this check is what catches a total such as 255:00:01 =
    // 918001.
    if (seconds > MAX_DURATION || totalSeconds > MAX_DURATION) {
      highlightError(secondsSpinner, true);
      return null;
    }
    highlightError(secondsSpinner, false);

    map.put(OBJ_SECONDS, seconds);
    return map;
  }
}
