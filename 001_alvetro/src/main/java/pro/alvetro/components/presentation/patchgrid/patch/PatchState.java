package pro.alvetro.components.presentation.patchgrid.patch;

/**
 * État d'une patte de la grille : son statut, qui donne sa couleur, et le texte affiché dans la case.
 */
public class PatchState {

    public enum State {
        ENABLED,
        DISABLED,
        CUSTOM,
        TEST_PATCH,
        ERROR,
        WAIT,
        LOCKED
    }

    private final State state;
    private final String text;

    public PatchState(State state) {
        this(state, "");
    }

    public PatchState(State state, String text) {
        this.state = state;
        this.text = text;
    }

    public State getState() {
        return state;
    }

    public String getText() {
        return text;
    }
}
