/*
 * Adds an update level to LocalDomainElement that tags where a change came from. Each is...
 * predicate tests it against one UpdateLevel constant, and @JsonIgnore keeps the field and the
 * predicates out of JSON.
 */
package pro.alvetro.domain.data;

import com.fasterxml.jackson.annotation.JsonIgnore;

public abstract class DomainElement extends LocalDomainElement
{
	@JsonIgnore
	private UpdateLevel updateLevel;

	/**
	 * Package-private, so only subclasses in this package can extend it. It replaces the
	 * Long.MIN_VALUE timestamp set by super() with -1 and defaults the level to GUI.
	 */
	DomainElement()
	{
		super();
		timestamp = -1l;
		updateLevel = UpdateLevel.GUI;
	}

	@JsonIgnore
	public boolean isUpdateFromController()
	{
		return updateLevel.equals(UpdateLevel.CONTROLLER);
	}

	@JsonIgnore
	public boolean isUpdateFromSystemController()
	{
		return updateLevel.equals(UpdateLevel.SYSTEM_CONTROLLER);
	}

	@JsonIgnore
	public boolean isSnapshotUpdate()
	{
		return updateLevel.equals(UpdateLevel.SNAPSHOT);
	}


	@JsonIgnore
	public boolean isGUIUpdate()
	{
		return updateLevel.equals(UpdateLevel.GUI);
	}

	@JsonIgnore
	public boolean isTriggerUpdate()
	{
		return updateLevel.equals(UpdateLevel.TRIGGER);
	}

	@JsonIgnore
	public boolean isRemoteUpdate()
	{
		return updateLevel.equals(UpdateLevel.REMOTE);
	}

	public UpdateLevel getUpdateLevel()
	{
		return updateLevel;
	}

	/**
	 * The predicates call equals on this value, so it must stay non-null.
	 */
	public void setUpdateLevel(UpdateLevel updateLevel)
	{
		this.updateLevel = updateLevel;
	}
}
