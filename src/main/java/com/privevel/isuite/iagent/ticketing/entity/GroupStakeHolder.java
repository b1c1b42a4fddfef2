/*
 * Maps one email recipient of a group's ticket mails: each row links one required email id to one
 * required group, and a group gets one row per address.
 */
package com.privevel.isuite.iagent.ticketing.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * An email address that receives the mails of a group's tickets.
 */
@Entity
@Table(name = "group_stake_holder")
public class GroupStakeHolder extends AbstractEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer stkId;
	private Group group;
	private String emailId;

	public GroupStakeHolder() {
	}

	/**
	 * Ids come from this entity's own sequence generator.
	 */
	@Id
	@GeneratedValue(generator = "groupStakeHolderIdGenerator")
	@GenericGenerator(name = "groupStakeHolderIdGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
	@Column(name = "stk_id")
	public Integer getStkId() {
		return stkId;
	}

	public void setStkId(Integer stkId) {
		this.stkId = stkId;
	}

	/**
	 * group_id is NOT NULL: the recipient must belong to a group when it is flushed.
	 */
	@ManyToOne
	@JoinColumn(name = "group_id", nullable = false)
	public Group getGroup() {
		return group;
	}

	public void setGroup(Group group) {
		this.group = group;
	}

	/**
	 * Required and up to 200 characters, the same limit as UserBean's email id.
	 */
	@Column(name = "email_id", nullable = false, length = 200)
	public String getEmailId() {
		return emailId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}
}
