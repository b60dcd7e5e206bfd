/*
 * Base for undoable actions: subclasses supply undo and redo, and the public wrappers then run an
 * optional callback set through setFunction.
 */
package pro.alvetro.domain.utils.undoredo;

public abstract class Operation {

    private Runnable function;

    protected abstract void undo();

    protected abstract void redo();

    public void undoAndUpdate() {
        undo();
        update();
    }

    public void redoAndUpdate() {
        redo();
        update();
    }

    public void setFunction(Runnable newValue) {
        function = newValue;
    }

    protected void update() {
        // With no callback set, update does nothing.
        if(function == null) {
            return;
        }
        function.run();
    }

}
