/*
 * Static holder for the shared Replicator; getInstance returns null until setInstance is called.
 */
package pro.alvetro.domain.replicator;

public class ReplicatorRepository {

    private static Replicator instance;

    public static void setInstance(Replicator instance) {
        ReplicatorRepository.instance = instance;
    }

    public static Replicator getInstance() {
        return instance;
    }
}
