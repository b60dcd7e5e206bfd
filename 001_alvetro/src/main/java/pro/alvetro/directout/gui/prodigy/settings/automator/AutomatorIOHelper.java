/*
 * Moves the automator's triggers and actions between the FX lists held by AutomatorFacade, a
 * controller device, YAML text and zip archives on disk. Outgoing data is converted from
 * TriggerFX/ActionFX to plain Trigger/Action objects, wrapped in a holder stamped with
 * AUTHOR_ALVETRO and serialized with the shared YAML mapper. Incoming data takes the reverse path,
 * and every reader that goes through a holder rejects one whose author differs. Device traffic is
 * a ControllerMessage carrying a w_ or r_ automator command. Export writes triggers.yaml and
 * actions.yaml into a fresh temp directory and zips it; import unzips into another temp directory,
 * reads those files back, then either replaces the facade's lists or merges into them with
 * colliding ids renumbered.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SequenceWriter;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;
import com.fasterxml.jackson.dataformat.yaml.YAMLGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.zeroturnaround.zip.ZipUtil;

import pro.alvetro.directout.gui.prodigy.settings.automator.util.Action;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.ActionFX;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.Trigger;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.TriggerFX;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.UnauthorizedException;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.message.ControllerMessage;
import pro.alvetro.domain.data.message.NetworkMessage;

public class AutomatorIOHelper {

    /**
     * Both mappers are built once in the static block below; if that block throws, they stay null
     * and the error is only logged.
     */
    private static ObjectMapper MAPPER_YAML;
    private static ObjectMapper MAPPER_JSON;
    /**
     * Written into every holder this class produces and compared by every holder reader with
     * Objects.equals, so any difference, including letter case, fails the check.
     */
    public static final String AUTHOR_ALVETRO = "alvetro";

    static {
        try {
            YAMLFactory yamlFactory = new YAMLFactory();
            yamlFactory.disable(YAMLGenerator.Feature.SPLIT_LINES); // without this rows greater than 80 chars are split.
            MAPPER_YAML = new ObjectMapper(yamlFactory);
            MAPPER_JSON = new ObjectMapper();
            // NON_NULL makes the JSON mapper leave out fields whose value is null; the YAML mapper
            // keeps the default inclusion.
            MAPPER_JSON.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Only the JSON mapper is exposed; the YAML mapper stays private to this class.
     */
    public static ObjectMapper getJsonMapper() {
        return MAPPER_JSON;
    }


    /**
     * RESET COMMANDS
     */

    static void resetConfiguration(VirtualDeviceFX virtualDeviceFX) {
        // Sends an empty payload with the triggers write command, then with the actions write
        // command, and then issues the same read commands as pullConfiguration.
        ControllerMessage.createFor(virtualDeviceFX)
                .withPayload(NetworkMessage.NETWORK_CMD, "w_automator_triggers")
                .withPayload("payload", "")
                .send();
        ControllerMessage.createFor(virtualDeviceFX)
                .withPayload(NetworkMessage.NETWORK_CMD, "w_automator_actions")
                .withPayload("payload", "")
                .send();
        pullConfiguration(virtualDeviceFX);
    }

    /**
     * PULL COMMANDS
     */

    static void pullConfiguration(VirtualDeviceFX virtualDeviceFX) {
        // Sends the read command for triggers and then the one for actions, each without a
        // payload.
        ControllerMessage.createFor(virtualDeviceFX)
                .withPayload(NetworkMessage.NETWORK_CMD, "r_automator_triggers")
                .send();
        ControllerMessage.createFor(virtualDeviceFX)
                .withPayload(NetworkMessage.NETWORK_CMD, "r_automator_actions")
                .send();
    }

    /**
     * PUSH COMMANDS
     */

    static void pushConfiguration(VirtualDeviceFX virtualDeviceFX) {
        // Triggers are sent before actions as two separate messages; each writer catches its own
        // IOException, so a failure serializing one list does not stop the other from being sent.
        writeTriggersOnDevice(virtualDeviceFX);
        writeActionsOnDevice(virtualDeviceFX);
    }

    /**
     * Reads the facade's current triggers, wraps them in an author-stamped holder and sends the
     * YAML string as the payload of w_automator_triggers.
     */
    static void writeTriggersOnDevice(VirtualDeviceFX virtualDeviceFX) {
        try {
            AutomatorFacade facade = AutomatorFacade.getInstance(virtualDeviceFX);
            ObservableList<TriggerFX> triggers = facade.getTriggers();
            // Each TriggerFX is converted to its plain Trigger form before serialization.
            List<Trigger> toSerialize = triggers.stream().map(TriggerFX::convert).collect(Collectors.toList());
            TriggersHolder holder = new TriggersHolder();
            holder.setAuthor(AutomatorIOHelper.AUTHOR_ALVETRO);
            holder.setTriggers(toSerialize);
            // If serialization throws, no message is sent and the error is only logged.
            String asString = MAPPER_YAML.writerWithDefaultPrettyPrinter().writeValueAsString(holder);
            ControllerMessage.createFor(virtualDeviceFX)
                    .withPayload(NetworkMessage.NETWORK_CMD, "w_automator_triggers")
                    .withPayload("payload", asString)
                    .send();
        } catch (IOException e) {
            LogManager.getLogger().error("Error while writing triggers on device\n" + e.getMessage());
        }
    }

    /**
     * Same flow as writeTriggersOnDevice, applied to the action list and the w_automator_actions
     * command.
     */
    static void writeActionsOnDevice(VirtualDeviceFX virtualDeviceFX) {
        try {
            AutomatorFacade facade = AutomatorFacade.getInstance(virtualDeviceFX);
            ObservableList<ActionFX> actions = facade.getActions();
            List<Action> toSerialize = actions.stream().map(ActionFX::convert).collect(Collectors.toList());
            ActionsHolder holder = new ActionsHolder();
            holder.setAuthor(AutomatorIOHelper.AUTHOR_ALVETRO);
            holder.setActions(toSerialize);
            String asString = MAPPER_YAML.writerWithDefaultPrettyPrinter().writeValueAsString(holder);
            ControllerMessage.createFor(virtualDeviceFX)
                    .withPayload(NetworkMessage.NETWORK_CMD, "w_automator_actions")
                    .withPayload("payload", asString)
                    .send();
        } catch (IOException e) {
            LogManager.getLogger().error("Error while writing triggers on device\n" + e.getMessage());
        }
    }

    /**
     * IO OBSERVABLES
     */

    private static ObservableList<TriggerFX> triggersToFXObservables(List<Trigger> triggers) {
        // Builds a new list of FX wrappers and exposes it as an ObservableList backed by that
        // list.
        List<TriggerFX> fxs = triggers.stream().map(TriggerFX::new).collect(Collectors.toList());
        return FXCollections.observableList(fxs);
    }

    private static ObservableList<ActionFX> actionsToFXObservables(List<Action> actions) {
        List<ActionFX> fxs = actions.stream().map(ActionFX::new).collect(Collectors.toList());
        return FXCollections.observableList(fxs);
    }

    /**
     * IO TEXT
     */

    public static List<TriggerFX> parseTriggersFromText(String text) throws UnauthorizedException {
        // Expects YAML in the holder shape written by writeTriggersOnDevice and
        // writeTriggersToFile. UnauthorizedException is not caught here, so a foreign or missing
        // author reaches the caller; malformed YAML is only logged and the method returns null.
        try {
            TriggersHolder holder = MAPPER_YAML.readValue(text, TriggersHolder.class);
            //safety check
            String author = holder.getAuthor();
            boolean authorized = Objects.equals(author, AutomatorIOHelper.AUTHOR_ALVETRO);
            if (!authorized) {
                throw new UnauthorizedException();
            }
            List<Trigger> triggers = holder.getTriggers();
            // The value returned is an ObservableList, although the declared return type is List.
            return triggersToFXObservables(triggers);
        } catch (IOException e) {
            LogManager.getLogger().error("Error while parsing triggers from text.\n" + e.getMessage());
        }
        return null;
    }

    public static List<ActionFX> parseActionsFromText(String text) throws UnauthorizedException {
        // Mirrors parseTriggersFromText for actions: an unauthorized author throws to the caller,
        // and unreadable text returns null.
        try {
            ActionsHolder holder = MAPPER_YAML.readValue(text, ActionsHolder.class);
            //safety check
            String author = holder.getAuthor();
            boolean authorized = Objects.equals(author, AutomatorIOHelper.AUTHOR_ALVETRO);
            if (!authorized) {
                throw new UnauthorizedException();
            }
            List<Action> actions = holder.getActions();
            return actionsToFXObservables(actions);
        } catch (IOException e) {
            LogManager.getLogger().error("Error while parsing actions from text.\n" + e.getMessage());
        }
        return null;
    }

    /**
     * Varargs convenience; Arrays.asList wraps the array so that the list overload does the work.
     */
    public static String writeTriggersAsText(TriggerFX... triggers) {
        return writeTriggersAsText(Arrays.asList(triggers));
    }

    public static String writeTriggersAsText(List<TriggerFX> triggers) {
        try {
            // Serializes the FX list itself, with no holder and no author field; on failure the
            // result is an empty string, never null.
            return MAPPER_YAML.writerWithDefaultPrettyPrinter().writeValueAsString(triggers);
        } catch (IOException e) {
            LogManager.getLogger().error("Error while writing triggers as text.\n" + e.getMessage());
        }
        return "";
    }

    public static String writeActionsAsText(ActionFX... actions) {
        return writeActionsAsText(Arrays.asList(actions));
    }

    public static String writeActionsAsText(List<ActionFX> actions) {
        try {
            // Same as writeTriggersAsText: the action list is serialized directly, and an empty
            // string is returned on failure.
            return MAPPER_YAML.writerWithDefaultPrettyPrinter().writeValueAsString(actions);
        } catch (IOException e) {
            LogManager.getLogger().error("Error while writing actions as text.\n" + e.getMessage());
        }
        return "";
    }

    /**
     * IMPORT
     */

    static ObservableList<?>[] getTriggersAndActions(File toOpen) {
        // Unpacks the archive and reads each top-level file whose name starts with triggers or
        // actions. The result is a two-element array, or null when any step throws.
        try {
            String tmpDir = System.getProperty("java.io.tmpdir") + "/automator_" + System.currentTimeMillis() + "/";
            File dir = new File(tmpDir);
            Files.createDirectories(dir.toPath());
            LogManager.getLogger().debug("Successfully created " + tmpDir + " directory.");
            ZipUtil.unpack(toOpen, dir);
            LogManager.getLogger().debug("Unzipped everything into " + tmpDir);
            // Files.list is not recursive, so files inside subfolders of the archive are never
            // read.
            List<File> files = Files.list(dir.toPath()).map(entry -> new File(entry.toUri())).toList();

            ObservableList<TriggerFX> triggers = FXCollections.observableArrayList();
            ObservableList<ActionFX> actions = FXCollections.observableArrayList();

            for (File file : files) {
                String fileName = file.getName();
                // Matching is by prefix, so the triggers.yaml and actions.yaml written by
                // exportConfiguration are picked up. Because setAll replaces the list, when
                // several files share a prefix the one listed last wins, in whatever order
                // Files.list returns them.
                if (fileName.startsWith("actions")) {
                    actions.setAll(readActionsFromFile(file));
                } else if (fileName.startsWith("triggers")) {
                    triggers.setAll(readTriggersFromFile(file));
                }
            }
            //delete in a recursive way

            if (dir.exists() && dir.isDirectory()) {
                // cleanDirectory empties the directory first because File.delete removes only an
                // empty directory. A failed delete throws, and the catch below then makes the
                // whole import return null even though the files were already read.
                FileUtils.cleanDirectory(dir);
                boolean delete = dir.delete();
                if (!delete) {
                    throw new Exception(tmpDir + " not deleted!");
                }
            }
            // Index 0 holds the triggers and index 1 the actions; importAndOverwriteConfiguration
            // casts according to this order.
            return new ObservableList[]{triggers, actions};
        } catch (Exception e) {
            LogManager.getLogger().error("Error while importing the configuration...\n" + e.getMessage());
        }
        return null;
    }

    static void importAndOverwriteConfiguration(VirtualDeviceFX virtualDeviceFX, File toOpen) {
        // A null result means the import failed, and the facade is left untouched.
        ObservableList<?>[] triggersAndActions = getTriggersAndActions(toOpen);
        if (triggersAndActions == null) {
            return;
        }
        // These unchecked casts rely on the triggers-then-actions order used by
        // getTriggersAndActions.
        ObservableList<TriggerFX> tmpTriggers = (ObservableList<TriggerFX>) triggersAndActions[0];
        ObservableList<ActionFX> tmpActions = (ObservableList<ActionFX>) triggersAndActions[1];

        AutomatorFacade facade = AutomatorFacade.getInstance(virtualDeviceFX);
        // An empty list, for example from a missing, unreadable or foreign-author file, keeps the
        // facade's current entries instead of clearing them.
        if (!tmpTriggers.isEmpty()) {
            facade.getTriggers().setAll(tmpTriggers);
            LogManager.getLogger().debug("Triggers SET");
        }
        if (!tmpActions.isEmpty()) {
            facade.getActions().setAll(tmpActions);
            LogManager.getLogger().debug("Actions SET");
        }
    }

    static void importAndKeepConfiguration(
            VirtualDeviceFX virtualDeviceFX,
            ObservableList<TriggerFX> triggers,
            ObservableList<ActionFX> actions
    ) {
        // Appends the imported entries to those already in the facade instead of replacing them.
        // Any id that is already taken is renumbered, and action trigger references are rewritten
        // to match.
        AutomatorFacade automatorFacade = AutomatorFacade.getInstance(virtualDeviceFX);
        if (triggers.size() == 0) {
            //staging 1 - No Triggers
            //just reset all actions.trigger to "" and append
            List<Integer> actionsIDs = automatorFacade.getActionsIDs();
            // actionsIDs is read once before this loop, so it holds only the ids that were present
            // before the import began.
            for (ActionFX action : actions) {
                action.setTrigger("");
                int oldId = action.getId();
                if (actionsIDs.contains(oldId)) {
                    // ID collision.
                    int newId = automatorFacade.computeActionID();
                    // The replacement id comes from the facade's computeActionID.
                    action.setId(newId);
                }
                automatorFacade.addAction(action);
            }
        } else {
            // Staging 2 - Working with Triggers
            for (TriggerFX trigger : triggers) {
                // ensure triggerIDs is fresh at each iteration
                List<Integer> triggerIDs = automatorFacade.getTriggerIDs();
                int oldId = trigger.getId();
                //if safe (triggerIDs does NOT contain oldID) just append
                //else (triggerIDs contains oldID)
                if (triggerIDs.contains(oldId)) {
                    //we're facing an id collision.
                    int newId = automatorFacade.computeTriggerID();
                    // Example: if id 3 collides and computeTriggerID returns 9, an action trigger
                    // of "!3 | 13" becomes "!9 | 13". Action ids themselves are not touched in
                    // this loop.
                    trigger.setId(newId);
                    //update actions based on newId
                    for (ActionFX action : actions) {
                        String triggerString = action.getTrigger();
                        // A blank trigger string holds no reference, so there is nothing to
                        // rewrite.
                        if (!triggerString.isBlank()) {
                            // whole-number match only, so that e.g. id 1 does not rewrite id 12
                            triggerString = triggerString.replaceAll("\\b" + oldId + "\\b", newId + "");
                            action.setTrigger(triggerString);
                        }
                    }
                }
                // The trigger is added with its possibly new id, which is the same id now written
                // into the actions.
                automatorFacade.addTrigger(trigger);
            }

            // These ids are collected after renumbering, so they match the rewritten references.
            // Only these imported trigger ids count as valid below; triggers that were already in
            // the facade do not.
            List<Integer> ids = triggers.stream().map(TriggerFX::getId).sorted(Integer::compareTo).toList();

            // ACTION HANDLING
            for (ActionFX action : actions) {
                // Unlike the no-trigger branch, the id list is read again for each action.
                List<Integer> actionsIDs = automatorFacade.getActionsIDs();
                int oldId = action.getId();
                if (actionsIDs.contains(oldId)) {
                    // ID collision for action
                    int newId = automatorFacade.computeActionID();
                    action.setId(newId);
                }
                String triggerString = action.getTrigger();
                triggerString = triggerString.trim();
                // Tokens are split on single spaces, so two adjacent spaces produce an empty
                // token.
                String[] triggerStrings = triggerString.split(" ");
                // The pattern matches any run of | followed by any run of &, and it also matches
                // the empty string.
                String REGEX = "\\|*&*";
                Pattern pattern = Pattern.compile(REGEX);
                for (int i = 0, triggerStringsLength = triggerStrings.length; i < triggerStringsLength; i++) {
                    String string = triggerStrings[i];
                    Matcher matcher = pattern.matcher(string);
                    boolean matches = matcher.matches();
                    if (matches) {
                        // A single | or & between operands is accepted. Anything else that matches
                        // the pattern clears the trigger: for example "&&", an operator as the
                        // last token, or an empty token. Traces: with imported ids [1, 2], "1 &
                        // !2" passes all three tokens and is kept; "1 &" is cleared at the
                        // trailing "&"; "1 && 2" is cleared at "&&".
                        if (string.length() == 1 && i != triggerStringsLength - 1) {
                            continue;
                        }
                        action.setTrigger("");
                        break;
                    }
                    // ok this is not a & | character
                    boolean negation = string.startsWith("!");
                    if (negation) {
                        string = string.substring(1);
                    }
                    try {
                        // The leading ! was stripped above, so "!2" checks id 2. A non-numeric
                        // token throws NumberFormatException and, like an id not among the
                        // imported triggers, falls through to the clearing below.
                        int parse = Integer.parseInt(string);
                        if (ids.contains(parse)) {
                            // we're ok
                            continue;
                        }
                    } catch (Exception e) {
                        // we're not ok
                    }
                    // The whole expression is dropped, not just the bad token; the action is still
                    // added afterwards.
                    action.setTrigger("");
                    break;
                }
                automatorFacade.addAction(action);
            }
        }
    }

    /**
     * EXPORT
     */

    static void exportConfiguration(VirtualDeviceFX virtualDeviceFX, File toSave) {
        // Writes the facade's lists into a fresh temp directory, zips that directory into toSave
        // and then deletes it. Any exception is only logged, and the caller is not told whether
        // the export succeeded.
        try {
            AutomatorFacade facade = AutomatorFacade.getInstance(virtualDeviceFX);
            String tmpDir = System.getProperty("java.io.tmpdir") + "/automator_" + System.currentTimeMillis() + "/";
            File dir = new File(tmpDir);
            Files.createDirectories(dir.toPath());
            LogManager.getLogger().debug("Successfully created " + tmpDir + " directory.");


            ObservableList<TriggerFX> triggers = facade.getTriggers();
            // Each file writer catches its own IOException, so a failure writing one file does not
            // stop the archive from being made.
            writeTriggersToFile(triggers, tmpDir);
            ObservableList<ActionFX> actions = facade.getActions();
            writeActionsToFile(actions, tmpDir);
            LogManager.getLogger().debug("Successfully created configuration files.");

            // The archive holds triggers.yaml and actions.yaml, the names getTriggersAndActions
            // looks for by prefix.
            ZipUtil.pack(dir, toSave);
            LogManager.getLogger().debug("Zipped everything into " + toSave.getAbsolutePath());
            //delete in a recursive way
            if (dir.exists() && dir.isDirectory()) {
                FileUtils.cleanDirectory(dir);
                boolean delete = dir.delete();
                if (!delete) {
                    throw new Exception(tmpDir + " not deleted!");
                }
            }
            LogManager.getLogger().debug("Export done!");
        } catch (Exception e) {
            LogManager.getLogger().error("Error while exporting the configuration...\n" + e.getMessage());
        }
    }

    /**
     * Writes a single holder document to tmpDir + "triggers.yaml". tmpDir must end with a
     * separator, because the file name is appended to it directly.
     */
    static void writeTriggersToFile(ObservableList<TriggerFX> triggers, String tmpDir) {
        try {
            String path = tmpDir + "triggers.yaml";
            FileOutputStream fos = new FileOutputStream(path);
            // The SequenceWriter writes just one value here, and close ends the sequence.
            SequenceWriter sw = MAPPER_YAML.writerWithDefaultPrettyPrinter().writeValues(fos);
            TriggersHolder holder = new TriggersHolder();
            List<Trigger> collect = triggers.stream().map(TriggerFX::convert).collect(Collectors.toList());
            holder.setTriggers(collect);
            // This stamp is what lets readTriggersFromFile accept the file on import.
            holder.setAuthor(AutomatorIOHelper.AUTHOR_ALVETRO);
            sw.write(holder);
            sw.close();
        } catch (IOException e) {
            LogManager.getLogger().error("Error while creating triggers file.\n" + e.getMessage());
        }
    }

    /**
     * Same as writeTriggersToFile, applied to the actions and actions.yaml.
     */
    static void writeActionsToFile(ObservableList<ActionFX> actions, String tmpDir) {
        try {
            String path = tmpDir + "actions.yaml";
            FileOutputStream fos = new FileOutputStream(path);
            SequenceWriter sw = MAPPER_YAML.writerWithDefaultPrettyPrinter().writeValues(fos);
            ActionsHolder holder = new ActionsHolder();
            List<Action> collect = actions.stream().map(ActionFX::convert).collect(Collectors.toList());
            holder.setActions(collect);
            holder.setAuthor(AutomatorIOHelper.AUTHOR_ALVETRO);
            sw.write(holder);
            sw.close();
        } catch (IOException e) {
            LogManager.getLogger().error("Error while creating actions file.\n" + e.getMessage());
        }
    }

    /**
     * Reads the whole file and parses it as a TriggersHolder. Unlike parseTriggersFromText, it
     * catches an unauthorized author here, and every failure returns an empty list rather than
     * null or an exception.
     */
    static ObservableList<TriggerFX> readTriggersFromFile(File file) {
        try {
            String content = Files.readString(file.toPath());
            TriggersHolder holder = MAPPER_YAML.readValue(content, TriggersHolder.class);
            //safety check
            String author = holder.getAuthor();
            // Objects.equals also rejects a missing (null) author. Only holders stamped with
            // AUTHOR_ALVETRO are accepted.
            boolean authorized = Objects.equals(author, AutomatorIOHelper.AUTHOR_ALVETRO);
            if (!authorized) {
                throw new UnauthorizedException();
            }
            // When the YAML has no triggers key, the holder's default empty list is returned.
            List<Trigger> triggers = holder.getTriggers();
            return triggersToFXObservables(triggers);
        } catch (UnauthorizedException ue) {
            LogManager.getLogger().error("Unrecognized author in triggers file...");
        } catch (IOException e) {
            LogManager.getLogger().error("Error while parsing triggers file...\n" + e.getMessage());
        }
        return FXCollections.observableArrayList();
    }


    /**
     * Mirrors readTriggersFromFile for actions, returning an empty list on an unauthorized author
     * or a parse error.
     */
    static ObservableList<ActionFX> readActionsFromFile(File file) {
        try {
            String content = Files.readString(file.toPath());
            ActionsHolder holder = MAPPER_YAML.readValue(content, ActionsHolder.class);
            //safety check
            String author = holder.getAuthor();
            boolean authorized = Objects.equals(author, AutomatorIOHelper.AUTHOR_ALVETRO);
            if (!authorized) {
                throw new UnauthorizedException();
            }
            List<Action> actions = holder.getActions();
            return actionsToFXObservables(actions);
        } catch (UnauthorizedException ue) {
            LogManager.getLogger().error("Unrecognized author in actions file...");
        } catch (IOException e) {
            LogManager.getLogger().error("Error while parsing actions file...\n" + e.getMessage());
        }
        return FXCollections.observableArrayList();
    }


    /**
     * Shape of a triggers YAML document: an author plus a list of triggers, which Jackson reads
     * and writes through the public getters and setters.
     */
    private static class TriggersHolder implements Serializable {
        private String author;
        /**
         * Starts empty, so a document without a triggers key still yields a list rather than null.
         */
        private List<Trigger> triggers = new ArrayList<>();

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public List<Trigger> getTriggers() {
            return triggers;
        }

        public void setTriggers(List<Trigger> triggers) {
            this.triggers = triggers;
        }
    }

    /**
     * Shape of an actions YAML document: an author plus a list of actions, handled by Jackson the
     * same way.
     */
    private static class ActionsHolder implements Serializable {
        private String author;
        /**
         * Starts empty, so a document without an actions key still yields a list rather than null.
         */
        private List<Action> actions = new ArrayList<>();

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public List<Action> getActions() {
            return actions;
        }

        public void setActions(List<Action> actions) {
            this.actions = actions;
        }
    }
}
