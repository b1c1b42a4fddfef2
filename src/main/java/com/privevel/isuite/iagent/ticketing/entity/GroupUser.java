package com.privevel.isuite.iagent.ticketing.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A user of a group, of a type (e.g. member or supervisor); the group and the user are its id.
 */
@Entity
@Table(name = "group_user")
public class GroupUser extends AbstractEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private GroupUserId id;
	private String userType;

	public GroupUser() {
	}

	@EmbeddedId
	public GroupUserId getId() {
		return id;
	}

	public void setId(GroupUserId id) {
		this.id = id;
	}

	@Column(name = "user_type", nullable = true, length = 50)
	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}
}
