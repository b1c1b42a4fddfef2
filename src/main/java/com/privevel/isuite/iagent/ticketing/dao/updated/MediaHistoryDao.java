/*
 * Persists MediaHistory entities through a Hibernate session supplied by the caller, one at a time
 * or as a list in iteration order. There are no read or delete operations.
 */
package com.privevel.isuite.iagent.ticketing.dao.updated;

import com.privevel.isuite.iagent.ticketing.entity.MediaHistory;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;

public class MediaHistoryDao {

	public void saveUpdate(Session session, MediaHistory mediaHistory) throws HibernateException {
		session.saveOrUpdate(mediaHistory);
	}
	
	public void saveUpdate(Session session, List<MediaHistory> mediaHistories) throws HibernateException {
		for (MediaHistory mh : mediaHistories) {
			saveUpdate(session, mh);
		}
	}
}
