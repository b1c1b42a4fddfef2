/*
 * Maps one record of a message sent about a ticket. The full constructor fills every column but
 * the id, which is generated on save. Recipient, send time and media type are required. The
 * context and the message text are optional, and so is the ticket link.
 */
package com.privevel.isuite.iagent.ticketing.entity;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Lob;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * A message sent about a ticket: to whom, when, in what context and through which media.
 */
@Entity
@Table(name = "media_history")
public class MediaHistory extends AbstractEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;
	private Timestamp sentOn;
	private String sentTo;
	private String context;
	private String message;
	private String mediaType;
	private Ticket ticket;

	public MediaHistory() {
	}

	/**
	 * The id is left null so that the generator assigns it when the record is saved.
	 */
	public MediaHistory(Timestamp sentOn, String sentTo, String context, String message, String mediaType, Ticket ticket) {
		this.sentOn = sentOn;
		this.sentTo = sentTo;
		this.context = context;
		this.message = message;
		this.mediaType = mediaType;
		this.ticket = ticket;
	}

	@Id
	@GeneratedValue(generator = "mediaHistoryIdGenerator")
	@GenericGenerator(name = "mediaHistoryIdGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
	@Column(name = "id")
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * NOT NULL: the send time must be set before the record is flushed.
	 */
	@Column(name = "sent_on", nullable = false)
	public Timestamp getSentOn() {
		return sentOn;
	}

	public void setSentOn(Timestamp sentOn) {
		this.sentOn = sentOn;
	}

	/**
	 * Required; the 200-character limit matches the email ids of users and stake holders.
	 */
	@Column(name = "sent_to", nullable = false, length = 200)
	public String getSentTo() {
		return sentTo;
	}

	public void setSentTo(String sentTo) {
		this.sentTo = sentTo;
	}

	@Column(name = "context", nullable = true, length = 100)
	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	@Lob
	@Column(name = "message", nullable = true)
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Required and at most 20 characters.
	 */
	@Column(name = "media_type", nullable = false, length = 20)
	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	/**
	 * ticket_id is nullable, so a message can be recorded without a ticket.
	 */
	@ManyToOne
	@JoinColumn(name = "ticket_id", nullable = true)
	public Ticket getTicket() {
		return ticket;
	}

	public void setTicket(Ticket ticket) {
		this.ticket = ticket;
	}
}
