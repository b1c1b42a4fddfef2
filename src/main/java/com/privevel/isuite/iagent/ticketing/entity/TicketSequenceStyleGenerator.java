package com.privevel.isuite.iagent.ticketing.entity;

import java.io.Serializable;

import org.hibernate.HibernateException;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.id.enhanced.SequenceStyleGenerator;

public class TicketSequenceStyleGenerator extends SequenceStyleGenerator {
	@Override
	public Serializable generate(SessionImplementor session, Object object)
			throws HibernateException {

		Long ticketNumber = (Long) super.generate(session, object);
		Ticket ticket = (Ticket) object;
		StringBuilder ticketNumberBuilder = new StringBuilder();
		ticketNumberBuilder.append(ticket.getSite().getSiteId().toString());
		ticketNumberBuilder.append(ticket.getGroup().getGroupId().toString());
		ticketNumberBuilder.append(ticketNumber.toString());
		return Long.parseLong(ticketNumberBuilder.toString());
	}
}
