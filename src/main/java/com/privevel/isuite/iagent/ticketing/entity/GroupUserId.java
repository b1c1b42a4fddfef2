/*
 * The composite key of a GroupUser: the group link plus the user's id string, mapped to the
 * group_id and user_id columns. equals and hashCode compare the group by its id and the user by
 * its string, which lets Hibernate match keys across sessions.
 */
package com.privevel.isuite.iagent.ticketing.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

/**
 * Id of a GroupUser: the group and the user's id.
 */
@Embeddable
public class GroupUserId implements Serializable {

	private static final long serialVersionUID = 1L;
	private Group group;
	private String userId;

	public GroupUserId() {
	}

	@ManyToOne
	@JoinColumn(name = "group_id", nullable = false)
	public Group getGroup() {
		return group;
	}

	public void setGroup(Group group) {
		this.group = group;
	}

	@Column(name = "user_id", nullable = false, length = 50)
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public boolean equals(Object o) {
		// Any non-GroupUserId, including null, is unequal.
		if (!(o instanceof GroupUserId)) {
			return false;
		}
		GroupUserId that = (GroupUserId) o;
		// Equality needs both groups and this group's id to be non-null; otherwise the result is
		// false even for the same object. User ids match when both are null or equal.
		return group != null && that.group != null && group.getGroupId() != null
				&& group.getGroupId().equals(that.group.getGroupId())
				&& (userId == null ? that.userId == null : userId.equals(that.userId));
	}

	@Override
	public int hashCode() {
		// The hash is the group id times 31 plus the user id's hash, with 0 for a missing part;
		// group 3 with user "u" gives 3*31 + 117 = 210, and large values wrap around in int.
		return (group == null || group.getGroupId() == null ? 0 : group.getGroupId()) * 31
				+ (userId == null ? 0 : userId.hashCode());
	}
}
