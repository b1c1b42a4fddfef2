/*
 * Maps one row of the package table to a bean that PackageDao.findAll returns, filtered on its
 * type column. The status is kept as stored, still Base64-encoded, and decoding is left to the
 * caller.
 */
package com.privevel.iagent.common.db.pojo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * An iAgent package: the client module at url, of a type (e.g. inbound), with its Base64-encoded
 * status.
 */
@Entity
@Table(name = "package")
public class Package implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;
	private String url;
	private String type;
	private String status;

	public Package() {
	}

	/**
	 * Hibernate's default generation strategy assigns the id on save, so a new Package has a null
	 * id until it is saved.
	 */
	@Id
	@GeneratedValue
	@Column(name = "id")
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Column(name = "url")
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * PackageDao.findAll matches this column exactly against the type it is given.
	 */
	@Column(name = "type")
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Column(name = "status")
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
