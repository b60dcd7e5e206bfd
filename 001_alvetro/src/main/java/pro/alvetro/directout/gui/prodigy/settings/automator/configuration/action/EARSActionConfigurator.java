/*
 * Provides an abstract editor for an automator action that changes an EARS port setting. The user
 * picks a port, a target (on/off, priority or force) and a value, and getConfiguration turns these
 * into a map holding the choices plus a ready-to-send JSON "set" message. initialize builds the
 * target combo in the grid and stacks three value editors in secondaryPane; the target combo's
 * handler keeps just one of them visible. loadAction reads the same map keys back into the
 * controls, so the two methods must agree on keys and value types. The nested enums map the stored
 * integer codes to the labels shown in the combos.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.StackPane;
import javafx.util.StringConverter;

import lombok.Getter;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetEARSForce;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetEARSPriority;
import pro.alvetro.directout.gui.prodigy.settings.automator.AutomatorIOHelper;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.EARSConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.ActionFX;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;
import pro.alvetro.domain.utils.ThreadHelper;

public abstract class EARSActionConfigurator extends EARSConfigurator implements ActionRebuilder
{

	@FXML
	private StackPane secondaryPane;

	/**
	 * Value editors stacked in secondaryPane; the targetCmb handler shows one of them and hides
	 * the other two.
	 */
	private ComboBox<Target> targetCmb;
	private OnOffLed activeLed;
	private ComboBox<Priority> priorityCmb;
	private ComboBox<Force> forceCmb;

	/**
	 * Map keys shared by getConfiguration and loadAction; OBJ_EARS_PAYLOAD holds a Boolean for
	 * ON_OFF and an Integer code for PRIORITY and FORCE.
	 */
	public static final String OBJ_EARS_PAYLOAD = "earsPayload";
	public static final String OBJ_EARS_TARGET = "earsTarget";

	protected EARSActionConfigurator()
	{
		super("EARSActionConfigurator.fxml");
	}

	@Override
	protected void initialize()
	{
		super.initialize();

		targetCmb = new ComboBox<>();
		GUIHelper.setPrefWidth(targetCmb, 225);
		// The target combo takes the place of whatever node sits at grid column 1, row 1.
		GridPaneUtilities.replaceNode(grid, targetCmb, 1, 1);
		targetCmb.setItems(FXCollections.observableArrayList(Target.values()));
		// The converter only renders each constant's description; fromString returns null, so
		// typed text never yields a value.
		targetCmb.setConverter(new StringConverter<>()
		{
			@Override
			public String toString(final Target object)
			{
				return object.getDescription();
			}

			@Override
			public Target fromString(final String string)
			{
				return null;
			}
		});
		// show only the editor that matches the selected target
		targetCmb.setOnAction(event -> ThreadHelper.moveToFXThread(() ->
		{
			// The event argument is not used, which lets loadAction call this handler with null.
			final Target newValue = targetCmb.getSelectionModel().getSelectedItem();
			switch (newValue)
			{
				case ON_OFF -> {
					activeLed.setVisible(true);
					priorityCmb.setVisible(false);
					forceCmb.setVisible(false);
				}
				case PRIORITY -> {
					priorityCmb.setVisible(true);
					activeLed.setVisible(false);
					forceCmb.setVisible(false);
				}
				case FORCE -> {
					forceCmb.setVisible(true);
					activeLed.setVisible(false);
					priorityCmb.setVisible(false);
				}
			}
		}));
		// Starts on ON_OFF, the first Target constant.
		targetCmb.getSelectionModel().selectFirst();

		// Same 225 width as the combos, so the stacked editors line up.
		activeLed = new OnOffLed(225.0, 25.0);
		activeLed.removeStandardTextListener();
		activeLed.setShowText(true);
		// The LED text follows its state: ACTIVE when selected, INACTIVE otherwise.
		activeLed.getText().textProperty().bind(Bindings.when(activeLed.selectedProperty()).then("ACTIVE").otherwise("INACTIVE"));
		// All three editors share one StackPane and overlap; visibility decides which one the user
		// sees.
		secondaryPane.getChildren().add(activeLed);

		priorityCmb = new ComboBox<>();
		GUIHelper.setPrefWidth(priorityCmb, 225);
		secondaryPane.getChildren().add(priorityCmb);
		priorityCmb.setItems(FXCollections.observableArrayList(Priority.values()));
		priorityCmb.setConverter(new StringConverter<>()
		{
			@Override
			public String toString(final Priority object)
			{
				return object.getDescription();
			}

			@Override
			public Priority fromString(final String string)
			{
				return null;
			}
		});
		priorityCmb.getSelectionModel().selectFirst();
		// Hidden until the PRIORITY target is chosen.
		priorityCmb.setVisible(false);

		forceCmb = new ComboBox<>();
		GUIHelper.setPrefWidth(forceCmb, 225);
		secondaryPane.getChildren().add(forceCmb);
		forceCmb.setItems(FXCollections.observableArrayList(Force.values()));
		forceCmb.setConverter(new StringConverter<>()
		{
			@Override
			public String toString(final Force object)
			{
				return object.getDescription();
			}

			@Override
			public Force fromString(final String string)
			{
				return null;
			}
		});
		forceCmb.getSelectionModel().selectFirst();
		forceCmb.setVisible(false);
	}

	@Override
	public void loadAction(final ActionFX actionFX) throws IncompleteConfigurationException
	{
		final Map<String, Object> configuration = actionFX.getConfiguration();

		// The port is matched by code against the inherited theItems; the loop does not stop at a
		// match, so with duplicate codes the last holder wins.
		final Integer portCode = (Integer) configuration.get("earsPort");
		if (portCode == null)
		{
			throw new IncompleteConfigurationException();
		}
		EARSPortHolder toSelect = null;
		for (final EARSPortHolder holder : theItems)
		{
			if (holder.getCode() != portCode)
			{
				continue;
			}
			toSelect = holder;
		}
		if (toSelect == null)
		{
			// A missing port key or an unmatched code aborts the load before the port combo is
			// changed.
			throw new IncompleteConfigurationException();
		}
		portCmb.getSelectionModel().select(toSelect);

		// targetCmb
		final Integer targetCode = (Integer) configuration.get(OBJ_EARS_TARGET);
		if (targetCode == null)
		{
			throw new IncompleteConfigurationException();
		}
		// Example: stored target 1 gives PRIORITY; a code outside 0 to 2 gives null, as
		// HashMap.get returns for a missing key.
		final Target target = Target.fromCode(targetCode);
		targetCmb.getSelectionModel().select(target);
		// Runs the target handler directly so the visible editor matches the loaded target.
		targetCmb.getOnAction().handle(null);

		// led/cmb
		switch (target)
		{
			// The payload cast must match what getConfiguration stored: a Boolean for ON_OFF, an
			// Integer code for the other targets.
			case ON_OFF -> {
				final boolean active = (boolean) configuration.get(OBJ_EARS_PAYLOAD);
				activeLed.setSelected(active);
			}
			case PRIORITY -> {
				final int code = (int) configuration.get(OBJ_EARS_PAYLOAD);
				// Example: payload 2 selects Priority.BACKUP here, while for FORCE 2 selects
				// Force.BACKUP and 3 selects Force.DR.
				final Priority priority = Priority.fromCode(code);
				priorityCmb.getSelectionModel().select(priority);
			}
			case FORCE -> {
				final int code = (int) configuration.get(OBJ_EARS_PAYLOAD);
				final Force force = Force.fromCode(code);
				forceCmb.getSelectionModel().select(force);
			}
		}
	}

	@Override
	public Map<String, Object> getConfiguration()
	{
		// Expects a selected port and target, since both are dereferenced without a check; the map
		// is returned only if a message was built.
		final HashMap<String, Object> map = new HashMap<>();

		// portCmb
		final EARSPortHolder selectedItem = portCmb.getSelectionModel().getSelectedItem();
		final int portCode = selectedItem.getCode();
		map.put("earsPort", portCode);

		// description
		final String description = selectedItem.getDescription();
		map.put("earsDescription", description);

		// targetCmb
		final Target target = targetCmb.getSelectionModel().getSelectedItem();
		map.put(OBJ_EARS_TARGET, target.getCode());

		// led/cmb
		final ObjectMapper mapper = AutomatorIOHelper.getJsonMapper();
		// Stays empty if the chosen editor has no selection or building the message throws, which
		// leads to the null return at the end.
		String json = "";
		switch (target)
		{
			case ON_OFF:
				try
				{
					final boolean active = activeLed.isSelected();
					map.put(OBJ_EARS_PAYLOAD, active);

					final JSONMessage jsonMessage = new JSONMessage();
					jsonMessage.setType("set");
					final String command = SetEARSPriority.buildObj(portCode);
					// buildObj yields JSON text that is parsed into a node, so it nests in the
					// message as an object rather than a quoted string.
					final JsonNode obj = mapper.readTree(command);
					jsonMessage.setObj(obj);
					// The map keeps the Boolean, but the message carries a number through the same
					// SetEARSPriority object as the PRIORITY target: 3 when active, 0 when
					// inactive.
					final int earsPayload;
					if (active)
					{
						earsPayload = 3;
					}
					else
					{
						earsPayload = 0;
					}
					final JsonNode payload = JsonNodeFactory.instance.numberNode(earsPayload);
					jsonMessage.setPayload(payload);
					// Every serialized message ends with a newline.
					json = mapper.writeValueAsString(jsonMessage) + "\n";
				}
				catch (final Exception e)
				{
					LogManager.getLogger().error(e.getMessage(), e);
				}
				break;
			case PRIORITY:
				try
				{
					final Priority priority = priorityCmb.getSelectionModel().getSelectedItem();
					// With no priority selected nothing is added, json stays empty and the method
					// returns null.
					if (priority != null)
					{
						final int code = priority.getCode();
						map.put(OBJ_EARS_PAYLOAD, code);

						final JSONMessage jsonMessage = new JSONMessage();
						jsonMessage.setType("set");
						final String command = SetEARSPriority.buildObj(portCode);
						final JsonNode obj = mapper.readTree(command);
						jsonMessage.setObj(obj);
						final JsonNode payload = JsonNodeFactory.instance.numberNode(code);
						jsonMessage.setPayload(payload);
						json = mapper.writeValueAsString(jsonMessage) + "\n";
					}
				}
				catch (final Exception e)
				{
					LogManager.getLogger().error(e.getMessage(), e);
				}
				break;
			case FORCE:
				try
				{
					final Force force = forceCmb.getSelectionModel().getSelectedItem();
					if (force != null)
					{
						final int code = force.getCode();
						map.put(OBJ_EARS_PAYLOAD, code);

						final JSONMessage jsonMessage = new JSONMessage();
						jsonMessage.setType("set");
						// FORCE uses the SetEARSForce object; the payload is the force code, for
						// example 0 for NONE.
						final String command = SetEARSForce.buildObj(portCode);
						final JsonNode obj = mapper.readTree(command);
						jsonMessage.setObj(obj);
						final JsonNode payload = JsonNodeFactory.instance.numberNode(code);
						jsonMessage.setPayload(payload);
						json = mapper.writeValueAsString(jsonMessage) + "\n";
					}
				}
				catch (final Exception e)
				{
					LogManager.getLogger().error(e.getMessage(), e);
				}
				break;
		}

		// A blank message is only logged; the caller gets null instead of a partial map.
		if (json.isBlank())
		{
			LogManager.getLogger().error("JSON shouldn't be blank...");
		}
		else
		{
			map.put("json", json);
			return map;
		}

		return null;
	}

	/**
	 * Lombok generates getCode and getDescription; the code is what is stored under
	 * OBJ_EARS_TARGET and the description is what the combo shows.
	 */
	@Getter
	public enum Target
	{

		ON_OFF(0, "ON / OFF"),
		PRIORITY(1, "Priority"),
		FORCE(2, "Force");

		/**
		 * Reverse lookup filled once by the static block; a duplicate code would overwrite the
		 * earlier constant.
		 */
		private static final Map<Integer, Target> codes = new HashMap<>();

		static
		{
			for (final Target value : Target.values())
			{
				codes.put(value.getCode(), value);
			}
		}

		private final int code;
		private final String description;

		Target(final int code, final String description)
		{
			this.code = code;
			this.description = description;
		}

		/**
		 * Returns null for a code with no constant.
		 */
		public static Target fromCode(final int code)
		{
			return codes.get(code);
		}
	}

	@Getter
	public enum Priority
	{

		/**
		 * Priority codes run from 1 to 3; there is no constant for 0.
		 */
		MAIN(1, "Main"),
		BACKUP(2, "Backup"),
		AUTO(3, "Auto");

		private static final Map<Integer, Priority> codes = new HashMap<>();

		static
		{
			for (final Priority value : Priority.values())
			{
				codes.put(value.getCode(), value);
			}
		}

		private final int code;
		private final String description;

		Priority(final int code, final String description)
		{
			this.code = code;
			this.description = description;
		}

		public static Priority fromCode(final int code)
		{
			return codes.get(code);
		}
	}

	@Getter
	public enum Force
	{

		/**
		 * Force codes run from 0 to 3, with NONE at 0.
		 */
		NONE(0, "Disable Force"),
		MAIN(1, "Force Main"),
		BACKUP(2, "Force Backup"),
		DR(3, "Force Recovery");

		private static final Map<Integer, Force> codes = new HashMap<>();

		static
		{
			for (final Force value : Force.values())
			{
				codes.put(value.getCode(), value);
			}
		}

		private final int code;
		private final String description;

		Force(final int code, final String description)
		{
			this.code = code;
			this.description = description;
		}

		public static Force fromCode(final int code)
		{
			return codes.get(code);
		}
	}
}
