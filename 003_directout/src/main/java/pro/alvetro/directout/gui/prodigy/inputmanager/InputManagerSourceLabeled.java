/*
 * Rounded badge that names the input channel the input manager is currently using, prefixed with
 * that entry's priority. A binding picks the current entry from the facade's entry list, and a
 * listener rebinds the local source and priority properties to that entry. Each source change runs
 * the invalidated hook, which sets toBeDisabled and switches the label between the channel label
 * and UNASSIGNED. A style binding then turns those values, together with the facade's manual
 * number, into a background: grey when unassigned, blue for the manual entry, and otherwise a
 * colour chosen by priority 1 to 6.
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
import javafx.beans.value.ObservableStringValue;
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
  /**
   * Backgrounds for priorities 1 to 6 are appended to the radius rule by the style binding. They
   * use named colours that must be defined in the applied stylesheet.
   */
  private static final String COLOR_PRIORITY_1 = "-fx-background-color: -radial-gradient-green;";
  private static final String COLOR_PRIORITY_2 = "-fx-background-color: -radial-gradient-lime;";
  private static final String COLOR_PRIORITY_3 = "-fx-background-color: -radial-gradient-yellow-light";
  private static final String COLOR_PRIORITY_4 = "-fx-background-color: -radial-gradient-yellow;";
  private static final String COLOR_PRIORITY_5 = "-fx-background-color: -radial-gradient-almost-red;";
  private static final String COLOR_PRIORITY_6 = "-fx-background-color: -radial-gradient-red;";

  /**
   * This is set in init and is used to turn a source index into an input channel.
   */
  protected VirtualDeviceFX virtualDeviceFX;

  private final ProdigyInputManagerFacade facade;
  private final Label sourceLabel;

  /**
   * These properties are created lazily by their accessors, so all code, including init, reaches
   * them through those accessors rather than the fields.
   */
  private BooleanProperty toBeDisabled;
  private IntegerProperty entryPriority;
  protected IntegerProperty entrySource;
  private IntegerProperty entryNumber;

  private ObjectBinding<ProdigyInputManagerEntryFacade> currentEntryBinding;

  public InputManagerSourceLabeled(ProdigyInputManagerFacade facade) {
    this.facade = facade;
    sourceLabel = new Label();

    init();
  }

  private void init() {
    setPadding(new Insets(2.5));
    GUIHelper.setPrefSize(this, 135, 25);

    sourceLabel.setStyle("-fx-text-fill: black;");
    sourceLabel.setFont(FontManager.getFont("Arial Bold", 12));

    virtualDeviceFX = facade.getVirtualDeviceFX();

    ObservableList<ProdigyInputManagerEntryFacade> entryList = facade.getEntriesUnmodifiable();
    // The entry is recomputed when either the current index or the entry list changes, so
    // replacing the entry at the same index still yields the new one.
    currentEntryBinding = Bindings.createObjectBinding(() -> {
                                                         int current = facade.getCurrent();
                                                         // -1 means there is no current entry; any other
                                                         // value must be a valid index into entryList.
                                                         if (current == -1) {
                                                           return null;
                                                         }
                                                         return entryList.get(current);
                                                       },
                                                       facade.currentProperty(),
                                                       entryList);
    ChangeListener<ProdigyInputManagerEntryFacade> currentEntryListener =
        (observable, oldFacade, newFacade) -> {
          // The previous entry's bindings are released first, because setting a bound property
          // throws.
          entrySourceProperty().unbind();
          entryPriorityProperty().unbind();

          if (newFacade == null) {
            // Source -1 drives the invalidated hook into the unassigned state, and priority 0
            // matches no colour case; entryNumber keeps its previous value.
            setEntrySource(-1);
            setEntryPriority(0);
            return;
          }

          // Binding invalidates the source property, so the invalidated hook runs again and
          // refreshes the label and toBeDisabled for the new entry.
          entrySourceProperty().bind(newFacade.sourceProperty());
          entryPriorityProperty().bind(newFacade.priorityProperty());
          // The number is copied once rather than bound; the style binding compares it with the
          // facade's manual number to find the manual entry.
          setEntryNumber(newFacade.getNumber());
        };
    currentEntryBinding.addListener(currentEntryListener);
    ProdigyInputManagerEntryFacade initialEntry = currentEntryBinding.get();
    // A change listener only reports later changes, so it is called once by hand to apply the
    // initial entry or the empty state.
    currentEntryListener.changed(null, null, initialEntry);

    // The style depends on toBeDisabled, manual, priority and number; the source affects it only
    // through toBeDisabled.
    styleProperty().bind(
        Bindings.createStringBinding(() -> {
                                       String style = "-fx-background-radius: 5;";

                                       // The unassigned state takes precedence over the others,
                                       // giving a grey background and no priority colour.
                                       boolean isUnassigned = isToBeDisabled();
                                       if (isUnassigned) {
                                         style += "-fx-background-color: rgb(100, 100, 100)";
                                         return style;
                                       }

                                       int manual = facade.getManual();

                                       int number = getEntryNumber();
                                       // Both ints are boxed and compared by value; for example,
                                       // manual 3 and entry number 3 select the blue manual style.
                                       boolean isManual = Objects.equals(manual, number);
                                       if (isManual) {
                                         // The text colour is set as a side effect of computing
                                         // the style, so it changes under the same dependencies:
                                         // white on blue, black on the priority colours.
                                         sourceLabel.setStyle("-fx-text-fill: white;");
                                         style += "-fx-background-color: -radial-gradient-blue";
                                         return style;
                                       }

                                       sourceLabel.setStyle("-fx-text-fill: black;");

                                       // Priorities outside 1 to 6, such as the 0 set when there
                                       // is no entry, keep only the radius rule.
                                       int priority = getEntryPriority();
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
                                     entryNumberProperty()));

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
      // The property starts true, which matches the unassigned state until a source of 0 or more
      // is applied.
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
      // The anonymous subclass makes invalidated run on every change or rebinding of the source,
      // keeping toBeDisabled and the label text in step with it.
      entrySource = new SimpleIntegerProperty() {
        @Override
        protected void invalidated() {
          super.invalidated();

          // Reading the value here revalidates the property, so the next change invalidates it
          // again and reruns this hook.
          int source = getEntrySource();
          if (source == -1) {
            setToBeDisabled(true);

            /*
             The binding to the channel label must be released
             before the label can show the unassigned text.
             */
            sourceLabel.textProperty().unbind();
            sourceLabel.setText("UNASSIGNED");
          } else {
            List<ChannelInFX> channelInList = virtualDeviceFX.getFlattenChannelInList();
            // A source of 0 or more is an index into the device's flattened input channel list;
            // for example, source 0 takes the first ChannelInFX.
            ChannelInFX channelInFX = channelInList.get(source);

            setToBeDisabled(false);

            ObservableStringValue theLabel = channelInFX.labelProperty();
            bindToSourceLabel(theLabel);
          }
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

  protected void bindToSourceLabel(ObservableStringValue stringValue) {
    // The text reads "#", then the priority, ": " and the channel label, for example "#2: Vocal",
    // and it updates when either the priority or the label changes.
    sourceLabel.textProperty()
               .bind(Bindings.createStringBinding(() -> "#" + getEntryPriority() + ": " + stringValue.get(),
                                                  entryPriorityProperty(),
                                                  stringValue));
  }

  protected void unbindSourceLabel() {
    // Releasing the binding first is required before a new text can be set; the text matches the
    // one the invalidated hook uses for source -1.
    sourceLabel.textProperty().unbind();
    sourceLabel.setText("UNASSIGNED");
  }
}
