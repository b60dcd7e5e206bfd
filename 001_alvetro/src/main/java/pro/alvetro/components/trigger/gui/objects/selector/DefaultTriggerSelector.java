/*
 * A drop-down button that lets the user pick a trigger rule and bind it to an action. At
 * construction it adds LEARN and UNASSIGNED items, then one submenu per manager type. Each type
 * submenu lists the matching managers from ManagersRepo, and each manager submenu lists that
 * manager's rules. List listeners rebuild these submenus when managers or rules change, and the
 * whole tree is rebuilt each time the popup is about to show. Picking a rule first removes any
 * current assignment, then records the rule's ID and calls the subclass hook onTriggerSelected.
 * The chosen rule is then shown through selectedText, which drives both the button text and the
 * tooltip.
 */
package pro.alvetro.components.trigger.gui.objects.selector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.WeakListChangeListener;
import javafx.scene.Scene;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Tooltip;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.DeviceTriggerExtension;
import pro.alvetro.components.actions.ActionManager;
import pro.alvetro.components.actions.command.AbstractAction;
import pro.alvetro.components.plugin.IPlugInManagerComponents;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.remote.actions.RemoteControllerActionSelector;
import pro.alvetro.components.trigger.core.AbstractTriggerManager;
import pro.alvetro.components.trigger.core.ManagersRepo;
import pro.alvetro.components.trigger.core.TriggerBusSingleton;
import pro.alvetro.components.trigger.data.MatchingRule;
import pro.alvetro.components.trigger.gui.objects.AutoLearnPane;
import pro.alvetro.components.trigger.internal.InternalManager;
import pro.alvetro.components.trigger.keyboard.KeyboardManager;
import pro.alvetro.components.trigger.keyboard.KeyboardMatchingRule;
import pro.alvetro.components.trigger.midi.MIDIManager;
import pro.alvetro.components.trigger.midi.MIDIMatchingRule;
import pro.alvetro.components.trigger.osc.OSCManager;
import pro.alvetro.components.trigger.osc.OSCMatchingRule;

public abstract class DefaultTriggerSelector extends MenuButton {
    /**
     * Names of the type submenus, in menu order; setManagers maps each name to a manager class in
     * its switch, so a name with no case there always gives an empty submenu.
     */
    protected static final List<String> managerTypes = new ArrayList<>();
    /**
     * Trigger type a rule must report to stay enabled in the menu; null leaves every rule item
     * enabled.
     */
    private final String typeToEnable;
    /**
     * Backs both the button text and the tooltip; the value "UNASSIGNED" is the marker
     * isAlreadyAssigned checks for.
     */
    protected SimpleStringProperty selectedText;
    /**
     * -1 means no trigger is recorded; removeAction skips the subclass removal on -1 and resets to
     * it afterwards.
     */
    protected long selectedTriggerID = -1;
    /**
     * When true, isAlreadyAssigned always returns false, so picking a rule never removes the
     * previous assignment first.
     */
    protected boolean ignoreText = false;
    protected final ManagersRepo managersRepo;
    protected SimpleBooleanProperty unassignedEnabled;
    /**
     * Per trigger ID, the actions a subclass created when binding that trigger.
     */
    protected Map<Long, List<AbstractAction>> triggerActions;
    // Holds the listeners that are registered only through weak wrappers
    private final Set<Object> strongRefs = new HashSet<>();

    static {
        // The order of these adds is the order the type submenus appear in the menu.
        managerTypes.add("MIDI");
        managerTypes.add("OSC");
        managerTypes.add("KEYBOARD");
        managerTypes.add("DEVICE");
    }

    /**
     * The text binding is made before init, so init's "UNASSIGNED" value reaches the button. init
     * runs inside this superclass constructor, so an override of initRuleMenuItemBinding would run
     * before the subclass's own fields are set.
     */
    public DefaultTriggerSelector(String typeToEnable) {
        this.typeToEnable = typeToEnable;
        this.triggerActions = new HashMap<>();
        this.selectedText = new SimpleStringProperty();
        textProperty().bind(selectedText);
        this.unassignedEnabled = new SimpleBooleanProperty(true);
        this.managersRepo = ManagersRepo.getInstance();
        init();

    }

    /**
     * Setting preferred, minimum and maximum to the same values pins the size, so a layout can
     * neither stretch nor shrink the button.
     */
    public void setSize(double width, double height) {
        setPrefSize(width, height);
        setMaxSize(width, height);
        setMinSize(width, height);
    }

    /**
     * A null ID only resets the text to UNASSIGNED and leaves selectedTriggerID as it was;
     * otherwise the rule is looked up by ID and setTextFromRule also records that ID.
     */
    public void setSelected(Long triggerID) {
        if (triggerID == null) {
            selectedText.set("UNASSIGNED");
            return;
        }
        MatchingRule<?> rule = ManagersRepo.getInstance().getRuleByID(triggerID);
        setTextFromRule(rule);
    }

    /**
     * Builds two lines, "ID - name" and then "type: description". For example, ID 12 named "Go" on
     * a MIDIMatchingRule with description "CC 7" gives "12 - Go" over "MIDI: CC 7".
     */
    public void setTextFromRule(MatchingRule<?> rule) {
        selectedText.set(rule.getAssociatedID() + " - " + rule.getTriggerName() + "\n" + getRuleTriggerType(rule) + ": " + rule.getDescription());
        selectedTriggerID = rule.getAssociatedID();
    }


    private void init() {
        GUIHelper.setPrefSize(this, 150, 35);
        setFont(FontManager.getFont(10));
        Tooltip tooltip = new Tooltip();
        tooltip.textProperty().bind(selectedText);
        setTooltip(tooltip);

        MenuItem unassignedItem = new MenuItem("UNASSIGNED");
        MenuItem autoLearnItem = new MenuItem("LEARN");
        // Subclasses hide the UNASSIGNED item by setting unassignedEnabled to false; the binding
        // keeps the item in sync.
        unassignedItem.visibleProperty().bind(unassignedEnabled);
        selectedText.set("UNASSIGNED");
        unassignedItem.setOnAction(event -> removeAction());
        // Each click opens a new, non-resizable window holding an AutoLearnPane for this selector.
        // The pane is registered on both the trigger bus and the message bus, and is unregistered
        // from both when the window is hidden, so a closed pane stops receiving events.
        autoLearnItem.setOnAction(event -> {
            AutoLearnPane autoLearnPane = new AutoLearnPane(this);
            Scene scene = new Scene(autoLearnPane);
            AlvetroStage stage = new AlvetroStage();
            stage.setTitle(setLearnStageTitle());
            stage.setScene(scene);
            TriggerBusSingleton.getInstance().getTriggerBus().register(autoLearnPane);

            TriggerBusSingleton.getInstance().getMessageBus().register(autoLearnPane);

            stage.setOnHidden(windowEvent -> {
                TriggerBusSingleton.getInstance().getTriggerBus().unregister(autoLearnPane);
                TriggerBusSingleton.getInstance().getMessageBus().unregister(autoLearnPane);
            });
            stage.setResizable(false);
            stage.show();
        });
        // Item order is LEARN, UNASSIGNED, then the type submenus; subclasses append their own
        // items after these.
        getItems().add(autoLearnItem);
        getItems().add(unassignedItem);
        getItems().addAll(getTypesMenu());

        // Rebuilds every type submenu just before the popup opens, so it shows the current
        // managers, rules and "(In Use)" markers.
        setOnShowing(event -> doRefresh());

    }

    protected abstract String setLearnStageTitle();

    /**
     * Walks only the top-level items and treats each Menu's text as a manager type name.
     * RemoteControllerActionSelector items are skipped. Any other Menu whose text matches no type
     * ends up with its items cleared.
     */
    public void doRefresh() {
        for (MenuItem manager : getItems()) {
            if (manager instanceof Menu managerMenu && !(manager instanceof RemoteControllerActionSelector)) {
                setManagers(managerMenu, managerMenu.getText());
            }
        }
    }


    /**
     * Builds one submenu per entry in managerTypes, fills it now, and refills it whenever the
     * repo's manager list changes. The listener is registered only through a
     * WeakListChangeListener, so the strongRefs entry is what keeps the lambda reachable.
     */
    private List<MenuItem> getTypesMenu() {
        List<MenuItem> menuItems = new ArrayList<>();
        for (String managerType : managerTypes) {
            Menu menu = new Menu(managerType);
            setManagers(menu, managerType);
            ListChangeListener<AbstractTriggerManager> abstractTriggerManagerListChangeListener = c -> {
                // Each sub-change in a batch triggers a full rebuild of the submenu, so a batch of
                // three changes rebuilds it three times.
                while (c.next()) {
                    setManagers(menu, managerType);
                }
            };
            strongRefs.add(abstractTriggerManagerListChangeListener);
            WeakListChangeListener<AbstractTriggerManager> weakListener = new WeakListChangeListener<>(abstractTriggerManagerListChangeListener);
            managersRepo.getManagers().addListener(weakListener);
            menuItems.add(menu);
        }
        return menuItems;
    }


    /**
     * Filters the repo's managers by class while keeping the repo's order: OSC maps to OSCManager,
     * MIDI to MIDIManager, KEYBOARD to KeyboardManager and DEVICE to InternalManager.
     */
    private void setManagers(Menu managerTypeMenu, String managerType) {

        List<AbstractTriggerManager<?>> managers = new ArrayList<>();
        for (AbstractTriggerManager<?> manager : managersRepo.getManagers()) {

            switch (managerType) {
                case "OSC" -> {
                    if (manager instanceof OSCManager) {
                        managers.add(manager);
                    }
                }
                case "MIDI" -> {
                    if (manager instanceof MIDIManager) {
                        managers.add(manager);
                    }
                }
                case "KEYBOARD" -> {
                    if (manager instanceof KeyboardManager) {
                        managers.add(manager);
                    }
                }
                case "DEVICE" -> {
                    if (manager instanceof InternalManager) {
                        managers.add(manager);
                    }
                }

            }
        }
        refreshManagers(managerTypeMenu, managers);
    }

    /**
     * Fills a manager's submenu from its rules now and adds a weakly wrapped listener that
     * rebuilds it on each change. The listener re-reads manager.getRules() rather than the
     * captured list. Every call registers one more listener on that rules list.
     */
    private void setManagerTriggers(AbstractTriggerManager manager, Menu managerMenu) {
        ObservableList<MatchingRule<?>> rulesList = manager.getRules();
        refreshManagerTriggers(managerMenu, rulesList);
        ListChangeListener<MatchingRule<?>> matchingRuleListChangeListener = (ListChangeListener.Change<? extends MatchingRule<?>> c) -> {
            while (c.next()) {
                refreshManagerTriggers(managerMenu, manager.getRules());
            }
        };
        strongRefs.add(matchingRuleListChangeListener);
        rulesList.addListener(new WeakListChangeListener<>(matchingRuleListChangeListener));
    }

    /**
     * Replaces all of the submenu's items with one item per rule, in list order.
     */
    private void refreshManagerTriggers(Menu manager, List<MatchingRule<?>> newRules) {
        manager.getItems().clear();
        for (MatchingRule<?> rule : newRules) {
            MenuItem menuItem = new MenuItem(rule.getTriggerName());
            checkIfValidTriggerType(menuItem, rule);
            // Order matters here. removeAction resets selectedTriggerID to -1, so the new ID is
            // set only after it runs. The ID is set before onTriggerSelected because subclasses
            // read selectedTriggerID there.
            menuItem.setOnAction(event -> {
                if (isAlreadyAssigned()) {
                    removeAction();
                }
                selectedTriggerID = rule.getAssociatedID();
                onTriggerSelected();
                setTextFromRule(rule);
            });
            initRuleMenuItemBinding(menuItem, rule);
            manager.getItems().add(menuItem);
        }

    }

    /**
     * Label is the rule name, or "#" plus the ID when the name is blank, with " (In Use)" added
     * when ActionManager reports the ID as registered. For example, a blank name with ID 5 that is
     * in use reads "#5 (In Use)". The binding recomputes only when the name property changes or
     * the item is rebuilt.
     */
    protected void initRuleMenuItemBinding(MenuItem menuItem, MatchingRule<?> rule) {
        menuItem.textProperty().bind(Bindings.createStringBinding(() -> {
            String name = rule.getTriggerName();
            long associatedID = rule.getAssociatedID();
            boolean inUse = ActionManager.getInstance().isRegisteredTrigger(associatedID);

            String text = name.isBlank() ? "#" + associatedID : name;
            return text + (inUse ? " (In Use)" : "");
        }, rule.triggerNameProperty()));
    }

    /**
     * Each manager gets a submenu whose title follows the manager's name property, with that
     * manager's rules filled in below it.
     */
    private void refreshManagers(Menu managerType, List<AbstractTriggerManager<?>> managers) {
        strongRefs.clear();
        managerType.getItems().clear();
        for (AbstractTriggerManager<?> manager : managers) {
            Menu menu = new Menu(manager.getManagerName());
            menu.textProperty().bind(manager.getManagerNameProperty());
            setManagerTriggers(manager, menu);
            managerType.getItems().add(menu);
        }
    }

    /**
     * Called after a rule item is picked, with selectedTriggerID already holding the new ID.
     */
    protected abstract void onTriggerSelected();

    public abstract void onTriggerIDSelected(long triggerID);

    /**
     * True only when the text is not the UNASSIGNED marker and ignoreText is off.
     */
    public boolean isAlreadyAssigned() {
        return !Objects.equals(selectedText.get(), "UNASSIGNED") && !ignoreText;
    }

    /**
     * Always resets the text. The subclass removal runs only when an ID is recorded, and it runs
     * before the ID is cleared, so overrides can still read the old selectedTriggerID.
     */
    public final void removeAction() {
        selectedText.set("UNASSIGNED");
        if (selectedTriggerID == -1) {
            return;
        }
        actionSpecificRemove();
        selectedTriggerID = -1;

    }

    /**
     * The default only logs an error; subclasses that bind actions override this to undo their
     * binding.
     */
    protected void actionSpecificRemove() {
        LogManager.getLogger().error("Ops... actionSpecificRemove (" + getClass().getSimpleName() + ")");
    }

    /**
     * With no type filter, every item is enabled. Otherwise only mismatched items are disabled,
     * and matching items keep the default enabled state because items are created fresh on each
     * rebuild.
     */
    private void checkIfValidTriggerType(MenuItem menu, MatchingRule<?> rule) {
        if (typeToEnable == null) {
            menu.setDisable(false);
            return;
        }
        if (!typeToEnable.equals(rule.getTriggerType())) {
            menu.setDisable(true);
        }
    }

    /**
     * The three built-in rule classes map to fixed names; any other rule is named by the plug-in
     * extensions.
     */
    private String getRuleTriggerType(MatchingRule<?> rule) {
        String result;
        if (rule instanceof MIDIMatchingRule) {
            result = "MIDI";
        } else if (rule instanceof OSCMatchingRule) {
            result = "OSC";
        } else if (rule instanceof KeyboardMatchingRule) {
            result = "KEYBOARD";
        } else {
            result = getDeviceSpecificRuleType(rule);
        }
        return result;
    }

    /**
     * The first extension whose canHandleMatchingRule accepts the rule supplies the name. If none
     * accepts it, the name is empty and the second text line starts with ": ".
     */
    private String getDeviceSpecificRuleType(MatchingRule<?> rule) {
        IPlugInManagerComponents iPlugInManager = PlugInManagerComponents.getInstance().getIPlugInManager();
        List<DeviceTriggerExtension> extensions = iPlugInManager.getExtensions(DeviceTriggerExtension.class);
        for (DeviceTriggerExtension extension : extensions) {
            if (extension.canHandleMatchingRule(rule)) {
                return extension.getRuleType(rule);
            }
        }
        return "";
    }

    public String getTypeToEnable() {
        return typeToEnable;
    }

    public long getSelectedTriggerID() {
        return selectedTriggerID;
    }
}
