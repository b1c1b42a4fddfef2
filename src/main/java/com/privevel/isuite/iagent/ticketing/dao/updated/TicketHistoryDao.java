package com.privevel.isuite.iagent.ticketing.dao.updated;

import com.privevel.isuite.iagent.ticketing.entity.TicketHistory;

import java.io.Serializable;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

/**
 * Dao layer to handle DB operations like Save/List for each state and status change of a specific ticket 
 *
 */
public class TicketHistoryDao {
	
	/**
	 * Stores the state and status change of any ticket in DB
	 * @param session
	 * @param history
	 * @return
	 * @throws HibernateException
	 */
	public Serializable save(Session session, TicketHistory history)
	throws HibernateException {
		// Returns the identifier that save assigns to the history entry.
		return session.save(history);
	}
	
	/**
	 * Saves more than one Ticket 'History' in DB
	 * @param session
	 * @param history
	 * @throws HibernateException
	 */
	public void save(Session session, List<TicketHistory> history)
	throws HibernateException {
		// Entries are saved in list order. An exception stops the loop, leaving earlier entries in
		// the session.
		for(TicketHistory ticketHistory : history) {
			save(session, ticketHistory);
		}
	}
	
	/**
	 * List all State change of any ticket by unique Ticket number
	 * @param session
	 * @param ticketNum
	 * @return
	 * @throws HibernateException
	 */
	public List<TicketHistory> findAll(Session session, long ticketNum)
	throws HibernateException {
		// The named query findAllOfATicket is defined in the mappings and takes ticketId.
		Query query = session.getNamedQuery("findAllOfATicket");
		query.setParameter("ticketId", ticketNum);
		List<TicketHistory> ticketHistory = query.list();
		return ticketHistory;
	}

}
