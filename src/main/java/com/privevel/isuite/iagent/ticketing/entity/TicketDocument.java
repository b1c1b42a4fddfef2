/*
 * Maps one row of ticket_document: a named file whose bytes sit in a Blob, linked to the Ticket it
 * belongs to and, optionally, to a TicketHistory entry. toXML writes only the id and the name,
 * never the content.
 */
package com.privevel.isuite.iagent.ticketing.entity;

import java.io.Serializable;
import java.sql.Blob;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * A document attached to a ticket, or to one of its history entries.
 */
@Entity
@Table(name = "ticket_document")
public class TicketDocument extends AbstractEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer documentId;
	private String name;
	private Blob content;
	private Ticket ticket;
	private TicketHistory history;

	public TicketDocument() {
	}

	@Id
	@GeneratedValue(generator = "ticketDocumentIdGenerator")
	@GenericGenerator(name = "ticketDocumentIdGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
	@Column(name = "document_id")
	public Integer getDocumentId() {
		return documentId;
	}

	public void setDocumentId(Integer documentId) {
		this.documentId = documentId;
	}

	@Column(name = "name", nullable = false, length = 255)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Lob
	@Column(name = "content", nullable = true)
	public Blob getContent() {
		return content;
	}

	public void setContent(Blob content) {
		this.content = content;
	}

	/**
	 * Every document needs a ticket, since ticket_id is not nullable, while history_id may be
	 * null. Both links are many-to-one, so many documents can share one ticket or one history
	 * entry.
	 */
	@ManyToOne
	@JoinColumn(name = "ticket_id", nullable = false)
	public Ticket getTicket() {
		return ticket;
	}

	public void setTicket(Ticket ticket) {
		this.ticket = ticket;
	}

	@ManyToOne
	@JoinColumn(name = "history_id", nullable = true)
	public TicketHistory getHistory() {
		return history;
	}

	public void setHistory(TicketHistory history) {
		this.history = history;
	}

	/**
	 * The result has no enclosing element of its own, so it is well-formed XML only inside one.
	 * For id 4 it starts <documentId>4</documentId><name>, followed by the name passed through
	 * xmlText.
	 */
	public String toXML() {
		return "<documentId>" + documentId + "</documentId><name>" + xmlText(name) + "</name>";
	}
}
