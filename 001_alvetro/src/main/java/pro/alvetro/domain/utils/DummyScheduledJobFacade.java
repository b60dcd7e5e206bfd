/*
 * Placeholder job facade that keeps an old id, sets its group to INVALID and ignores delete.
 */
package pro.alvetro.domain.utils;

public class DummyScheduledJobFacade extends AbstractScheduledJobFacade{

	public DummyScheduledJobFacade(String id) {
		super(id);
		group.set("INVALID");
	}

	@Override
	public String toString() {
		return "INVALID (old id: " + getId() + " )";
	}

    @Override
    public void delete() {

    }
}
