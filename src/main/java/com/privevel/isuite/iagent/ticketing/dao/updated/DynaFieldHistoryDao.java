/*
 * Declares a DAO type that inherits everything from TicketingBaseDao and adds no members of its
 * own.
 */
package com.privevel.isuite.iagent.ticketing.dao.updated;

import com.privevel.iagent.common.db.dao.TicketingBaseDao;

public class DynaFieldHistoryDao extends TicketingBaseDao {
}
