/*
 * Draws a rounded badge naming the input source of the facade's current entry. A binding picks the
 * current entry from the facade's index, where -1 means none. On each change of entry, a listener
 * rebinds the source and priority properties to that entry. The source property's invalidation
 * then sets the label text and the toBeDisabled flag. A style binding colours the badge: grey when
 * disabled, blue when the entry is the manual one, otherwise by priority 1 to 6. The properties
 * are created lazily, so init can use them before any getter has been called.
 */
package pro.alvetro.directout.gui.prodigy.inputmanager;

import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.ObjectBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class InputManagerSourceLabeled extends StackPane {

    private static final String COLOR_PRIORITY_1 = "-fx-background-color: -radial-gradient-green;";
    private static final String COLOR_PRIORITY_2 = "-fx-background-color: -radial-gradient-lime;";
    private static final String COLOR_PRIORITY_3 = "-fx-background-color: -radial-gradient-yellow-light";
    private static final String COLOR_PRIORITY_4 = "-fx-background-color: -radial-gradient-yellow;";
    private static final String COLOR_PRIORITY_5 = "-fx-background-color: -radial-gradient-almost-red;";
    private static final String COLOR_PRIORITY_6 = "-fx-background-color: -radial-gradient-red;";

    /**
     * Set in init from the facade. The source property reads it to turn a source index into an
     * input channel.
     */
    private VirtualDeviceFX virtualDeviceFX;
    private final ProdigyInputManagerFacade facade;
    private final Label sourceLabel;
    private BooleanProperty toBeDisabled;
    private IntegerProperty entryPriority;
    private IntegerProperty entrySource;
    private IntegerProperty entryNumber;
    private ObjectBinding<ProdigyInputManagerEntryFacade> currentEntryBinding;

    public InputManagerSourceLabeled(ProdigyInputManagerFacade facade) {
        this.facade = facade;
        this.sourceLabel = new Label();
        init();
    }

    private void init() {
        setPadding(new Insets(2.5));
        GUIHelper.setPrefSize(this, 125, 25);
        sourceLabel.setStyle("-fx-text-fill: black;");
        sourceLabel.setFont(FontManager.getFont("Arial Bold", 12d));
        virtualDeviceFX = facade.getVirtualDeviceFX();
        ObservableList<ProdigyInputManagerEntryFacade> entryList = facade.getEntriesUnmodifiable();
        // Recomputed when either the current index or the entry list changes. An index of -1 gives
        // null; any other index selects the entry at that position.
        currentEntryBinding = Bindings.createObjectBinding(() -> {
            int current = facade.getCurrent();
            if (current == -1) {
                return null;
            }
            return entryList.get(current);
        }, facade.currentProperty(), entryList);
        ChangeListener<ProdigyInputManagerEntryFacade> currentEntryListener = (observable, oldFacade, newFacade) -> {
            // Both properties are unbound first, because setting a bound property throws. This
            // lets the null branch below assign fixed values.
            entrySourceProperty().unbind();
            entryPriorityProperty().unbind();

            if (newFacade == null) {
                // A source of -1 drives the source property into its unassigned branch. A priority
                // of 0 matches no colour case.
                setEntrySource(-1);
                setEntryPriority(0);
                return;
            }
            entrySourceProperty().bind(newFacade.sourceProperty());
            entryPriorityProperty().bind(newFacade.priorityProperty());
            // The entry number is copied once, not bound, so it changes only when a different
            // entry becomes current.
            setEntryNumber(newFacade.getNumber());
        };
        currentEntryBinding.addListener(currentEntryListener);
        // A change listener fires only on later changes, so it is invoked directly here to bind
        // the entry that is current at construction. The listener ignores its observable and old
        // value, so passing null for both is harmless.
        final ProdigyInputManagerEntryFacade initialEntry = currentEntryBinding.get();
        currentEntryListener.changed(null, null, initialEntry);
        // The dependencies are the disabled flag, the manual index, the priority and the entry
        // number. The source index is not listed, but it reaches this binding through the disabled
        // flag that its invalidation sets.
        styleProperty().bind(Bindings.createStringBinding(
                () -> {
                    String style = "-fx-background-radius: 5;";
                    boolean isUnassigned = isToBeDisabled();
                    if (isUnassigned) {
                        style += "-fx-background-color: rgb(100, 100, 100)";
                        return style;
                    }

                    int manual = facade.getManual();
                    int number = getEntryNumber();
                    // Example: if manual is 3 and the current entry's number is 3, the badge turns
                    // blue with white text. With an entry number of 2, it is coloured by priority
                    // instead.
                    boolean isManual = Objects.equals(manual, number);
                    if (isManual) {
                        // Computing the style also changes the label's text colour as a side
                        // effect. Text is white on the blue manual badge and black for the
                        // priority colours.
                        sourceLabel.setStyle("-fx-text-fill: white;");
                        style += "-fx-background-color: -radial-gradient-blue";
                        return style;
                    }
                    sourceLabel.setStyle("-fx-text-fill: black;");
                    int priority = getEntryPriority();
                    // Example: priority 4 appends the yellow gradient. Priority 0, or any value
                    // outside 1 to 6, adds no background colour, leaving only the rounded radius.
                    switch (priority) {
                        case 1:
                            style += COLOR_PRIORITY_1;
                            break;
                        case 2:
                            style += COLOR_PRIORITY_2;
                            break;
                        case 3:
                            style += COLOR_PRIORITY_3;
                            break;
                        case 4:
                            style += COLOR_PRIORITY_4;
                            break;
                        case 5:
                            style += COLOR_PRIORITY_5;
                            break;
                        case 6:
                            style += COLOR_PRIORITY_6;
                            break;
                        default:
                            break;
                    }
                    return style;
                }, toBeDisabledProperty(),
                facade.manualProperty(),
                entryPriorityProperty(),
                entryNumberProperty()
        ));
        getChildren().addAll(sourceLabel);
        setAlignment(Pos.CENTER);
    }

    public boolean isToBeDisabled() {
        return toBeDisabledProperty().get();
    }

    public void setToBeDisabled(boolean toBeDisabled) {
        toBeDisabledProperty().set(toBeDisabled);
    }

    public BooleanProperty toBeDisabledProperty() {
        if (toBeDisabled == null) {
            // Starts as true, so the badge shows as unassigned until a valid source arrives.
            toBeDisabled = new SimpleBooleanProperty(true);
        }
        return toBeDisabled;
    }

    public int getEntryPriority() {
        return entryPriorityProperty().get();
    }

    public void setEntryPriority(int entryPriority) {
        entryPriorityProperty().set(entryPriority);
    }

    public IntegerProperty entryPriorityProperty() {
        if (entryPriority == null) {
            entryPriority = new SimpleIntegerProperty();
        }
        return entryPriority;
    }

    public int getEntrySource() {
        return entrySourceProperty().get();
    }

    public void setEntrySource(int entrySource) {
        entrySourceProperty().set(entrySource);
    }

    public IntegerProperty entrySourceProperty() {
        if (entrySource == null) {
            // invalidated runs whenever the value becomes invalid, whether it is set directly or
            // changed through the binding to the entry's source. It therefore refreshes the label
            // and the disabled flag on every source change.
            entrySource = new SimpleIntegerProperty() {
                @Override
                protected void invalidated() {
                    super.invalidated();
                    int source = getEntrySource();
                    // A source of -1 means unassigned. The label text is unbound before setText,
                    // because setting bound text throws.
                    if (source == -1) {
                        setToBeDisabled(true);
                        sourceLabel.textProperty().unbind();
                        sourceLabel.setText("UNASSIGNED");
                        return;
                    }
                    List<ChannelInFX> channelInList = virtualDeviceFX.getFlattenChannelInList();
                    // The source is used as an index into the device's flattened input list. It
                    // must be at least 0 and below the list size, or get throws
                    // IndexOutOfBoundsException.
                    ChannelInFX channelInFX = channelInList.get(source);
                    setToBeDisabled(false);
                    // Binding, rather than copying, the input's label keeps the badge text current
                    // when that input is renamed.
                    sourceLabel.textProperty().bind(channelInFX.labelProperty());
                }
            };
        }
        return entrySource;
    }

    public int getEntryNumber() {
        return entryNumberProperty().get();
    }

    public void setEntryNumber(int entryNumber) {
        entryNumberProperty().set(entryNumber);
    }

    public IntegerProperty entryNumberProperty() {
        if (entryNumber == null) {
            entryNumber = new SimpleIntegerProperty();
        }
        return entryNumber;
    }

}
