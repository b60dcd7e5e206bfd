/*
 * Holds the JavaFX event types for the patch grid's multi-selection, tool, scoping, label and
 * clipboard actions as shared constants, with no behaviour. Every type is a direct child of
 * Event.ANY and carries plain Event objects. A handler registered for one type therefore receives
 * only that type, while a handler for Event.ANY receives all of them. Each name string equals its
 * field name.
 */
package pro.alvetro.components.presentation.patchgrid.multiselection;

import javafx.event.Event;
import javafx.event.EventType;

/**
 * JavaFX rejects a second child of the same parent that reuses a name, throwing
 * IllegalArgumentException while this class initializes, so any added type needs a fresh name.
 */
public class MultiSelectionEvent {

    //------------------------------------------------------------------ GENERAL
    public static final EventType<Event> MULTI_SELECTION_START = new EventType<>(Event.ANY, "MULTI_SELECTION_START");

    /**
     * The STOP types are siblings, so a listener that wants every way a selection ends must
     * register for each one separately.
     */
    public static final EventType<Event> MULTI_SELECTION_STOP_PATCH = new EventType<>(Event.ANY, "MULTI_SELECTION_STOP_PATCH");
    public static final EventType<Event> MULTI_SELECTION_STOP_UNPATCH = new EventType<>(Event.ANY, "MULTI_SELECTION_STOP_UNPATCH");
    public static final EventType<Event> MULTI_SELECTION_STOP_CANCEL = new EventType<>(Event.ANY, "MULTI_SELECTION_STOP_CANCEL");
    public static final EventType<Event> MULTI_SELECTION_STOP_TOGGLE = new EventType<>(Event.ANY, "MULTI_SELECTION_STOP_TOGGLE");

    /**
     * The three SAVE types are separate siblings, so a handler for one does not receive the
     * others.
     */
    public static final EventType<Event> MULTI_SELECTION_SAVE_TOOL_PARAM = new EventType<>(Event.ANY, "MULTI_SELECTION_SAVE_TOOL_PARAM");
    public static final EventType<Event> MULTI_SELECTION_SAVE_SHAPE_TOOL_PARAM = new EventType<>(Event.ANY, "MULTI_SELECTION_SAVE_SHAPE_TOOL_PARAM");
    public static final EventType<Event> MULTI_SELECTION_SAVE_SOURCES_TOOL_PARAM = new EventType<>(Event.ANY, "MULTI_SELECTION_SAVE_SOURCES_TOOL_PARAM");

    /**
     * Like every type here, these carry nothing beyond the source and target that an Event already
     * holds.
     */
    public static final EventType<Event> MULTI_SELECTION_PATCH_TOOL = new EventType<>(Event.ANY, "MULTI_SELECTION_PATCH_TOOL");
    public static final EventType<Event> MULTI_SELECTION_UNPATCH_TOOL = new EventType<>(Event.ANY, "MULTI_SELECTION_UNPATCH_TOOL");
    public static final EventType<Event> MULTI_SELECTION_CLEAR_TOOL_PARAM = new EventType<>(Event.ANY, "MULTI_SELECTION_CLEAR_TOOL_PARAM");

    /**
     * The label copy and reset types are likewise plain siblings under Event.ANY.
     */
    public static final EventType<Event> MULTI_SELECTION_COPY_LABEL_FROM_SOURCE = new EventType<>(Event.ANY, "MULTI_SELECTION_COPY_LABEL_FROM_SOURCE");
    public static final EventType<Event> MULTI_SELECTION_RESET_LABEL_TO_DEFAULT = new EventType<>(Event.ANY, "MULTI_SELECTION_RESET_LABEL_TO_DEFAULT");

    //------------------------------------------------------------------ SCOPING STRATUM
    public static final EventType<Event> MULTI_SELECTION_STOP_TOGGLE_SCOPE_COL = new EventType<>(Event.ANY, "MULTI_SELECTION_STOP_TOGGLE_SCOPE_COL");
    /**
     * The toggle, scope-all and unscope-all types share no parent other than Event.ANY, so no
     * single handler catches just this group.
     */
    public static final EventType<Event> MULTI_SELECTION_STOP_SCOPE_ALL = new EventType<>(Event.ANY, "MULTI_SELECTION_STOP_SCOPE_ALL");
    public static final EventType<Event> MULTI_SELECTION_STOP_UNSCOPE_ALL = new EventType<>(Event.ANY, "MULTI_SELECTION_STOP_UNSCOPE_ALL");

    public static final EventType<Event> MULTI_SELECTION_STOP_SCOPE_COL = new EventType<>(Event.ANY, "MULTI_SELECTION_STOP_SCOPE_COL");
    public static final EventType<Event> MULTI_SELECTION_STOP_UNSCOPE_COL = new EventType<>(Event.ANY, "MULTI_SELECTION_STOP_UNSCOPE_COL");

    /**
     * Scope and unscope come as pairs for the in and out label sides, one type per side and
     * direction.
     */
    public static final EventType<Event> MULTI_SELECTION_STOP_SCOPE_IN_LABELS = new EventType<>(Event.ANY, "MULTI_SELECTION_STOP_SCOPE_IN_LABELS");
    public static final EventType<Event> MULTI_SELECTION_STOP_UNSCOPE_IN_LABELS = new EventType<>(Event.ANY, "MULTI_SELECTION_STOP_UNSCOPE_IN_LABELS");
    public static final EventType<Event> MULTI_SELECTION_STOP_SCOPE_OUT_LABELS = new EventType<>(Event.ANY, "MULTI_SELECTION_STOP_SCOPE_OUT_LABELS");
    public static final EventType<Event> MULTI_SELECTION_STOP_UNSCOPE_OUT_LABELS = new EventType<>(Event.ANY, "MULTI_SELECTION_STOP_UNSCOPE_OUT_LABELS");
    
    ////------------------------------------------------------------------- SIMPLE TOOLS
    public static final EventType<Event> MULTI_SELECTION_TO_LABELS_WIZARD = new EventType<>(Event.ANY, "MULTI_SELECTION_TO_LABELS_WIZARD");


    //------------------------------------------------------------------ CLIPBOARD STUFFS
    public static final EventType<Event> CLIPBOARD_COPY_LABELS_IN = new EventType<>(Event.ANY, "CLIPBOARD_COPY_LABELS_IN");
    /**
     * A plain Event has no field saying which side is meant, so the in or out side is encoded in
     * the type itself.
     */
    public static final EventType<Event> CLIPBOARD_COPY_LABELS_OUT = new EventType<>(Event.ANY, "CLIPBOARD_COPY_LABELS_OUT");

    /**
     * The paste types mirror the copy types, one per side.
     */
    public static final EventType<Event> CLIPBOARD_PASTE_LABELS_IN = new EventType<>(Event.ANY, "CLIPBOARD_PASTE_LABELS_IN");
    public static final EventType<Event> CLIPBOARD_PASTE_LABELS_OUT = new EventType<>(Event.ANY, "CLIPBOARD_PASTE_LABELS_OUT");


}
