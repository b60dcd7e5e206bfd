/*
 * Keeps one shared history of operations on a stack, with undo stepping back through it, redo
 * stepping forward, and save dropping undone entries before pushing.
 */
package pro.alvetro.domain.utils.undoredo;

import java.util.Stack;

public class UndoRedoManager {

    private static UndoRedoManager instance = new UndoRedoManager();

    public static UndoRedoManager getInstance() {
        return instance;
    }

    /**
     * Counts how many of the newest operations are currently undone, from 0 up to the stack size.
     */
    private int idx = 0;

    private final Stack<Operation> operations = new Stack<>();

    private UndoRedoManager() {
        // nothing to do
    }

    public void save(Operation operation) {
        // clear redo
        while (idx > 0) {
            operations.pop();
            idx--;
        }
        operations.push(operation);
    }

    public void undo() {
        if (idx == operations.size()) {
            return;
        }
        idx++;
        // With 3 operations and idx rising to 1, this undoes index 2, the newest.
        operations.get(operations.size() - idx).undoAndUpdate();
    }

    public void redo() {
        if (idx == 0) {
            return;
        }
        // The index is read before decrementing, so the most recently undone operation is
        // replayed.
        operations.get(operations.size() - idx).redoAndUpdate();
        idx--;
    }
}
