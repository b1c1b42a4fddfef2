/*
 * Maps one row of the users table to a bean that Hibernate fills through the annotated getters, so
 * the mapping is read from the getters rather than the fields. UserDAO.findUser loads it by its
 * id, and callers read the names and email id of users that groups and tickets name only by id.
 */
package com.privevel.iagent.admin.pojo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * An iAgent user: the names and email ids of the users that groups and tickets name by id.
 */
@Entity
@Table(name = "users")
public class UserBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String userId;
	private String firstName;
	private String lastName;
	private String emailId;

	public UserBean() {
	}

	/**
	 * The id is the primary key, up to 50 characters, and no generator is declared, so whoever
	 * saves a user must set it first; it is the same string that findUser takes and that
	 * GroupUserId.userId holds.
	 */
	@Id
	@Column(name = "user_id", length = 50)
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Column(name = "first_name", length = 100)
	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	@Column(name = "last_name", length = 100)
	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	/**
	 * The email id may be up to 200 characters, twice the 100 allowed for each name.
	 */
	@Column(name = "email_id", length = 200)
	public String getEmailId() {
		return emailId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}
}
