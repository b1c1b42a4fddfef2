/*
 * Manages the SLA values of a severity through SlaValueBO. saveSlaValue fills in a default
 * listener class, maps an id of 0 to null and rejects a duplicate escalation level before saving.
 */
package com.privevel.isuite.iagent.ticketing.rpc;

import com.privevel.isuite.iagent.ticketing.bo.updated.SlaValueBO;
import com.privevel.isuite.iagent.ticketing.bo.updated.TicketingException;
import com.privevel.isuite.iagent.ticketing.entity.SlaValue;

import java.util.List;

import org.apache.log4j.Logger;

public class SlaValueRpc  extends AbstractRpc{

private static final Logger logger = Logger.getLogger(SlaValueRpc.class);
	
	public void deleteSlaValue(SlaValue slavalue, String loggedInUserId, int siteId) throws TicketingException{
		new SlaValueBO().deleteSlaValue(slavalue,loggedInUserId, siteId);
	}

	public List<SlaValue> getSlaValues(int severityId) throws TicketingException {
		try{
			return new SlaValueBO().getSlaValues(severityId);
			}catch(TicketingException te){
				logger.error("unabale to get sla values for severity "+severityId,te);
				throw te;
			}
	}

	public void saveSlaValue(SlaValue slaValue, String loggedInUserId, int severityId) throws TicketingException {
		
		// An implementation class that is null, empty or the text null in any case is replaced by
		// the default SLA check listener. The literal comes first in each test, so a null value
		// throws no exception.
		if("null".equalsIgnoreCase(slaValue.getImplClass()) || null==slaValue.getImplClass() || "".equalsIgnoreCase(slaValue.getImplClass())){
			slaValue.setImplClass("com.privevel.isuite.iagent.ticketing.event.DefaultSlaValueCheckListener");
		}
		if(slaValue.getSlaId()==0){
			slaValue.setSlaId(null);
		}
		// Runs before the save, so a duplicate level stops with a TicketingException and nothing
		// is written.
		doesSameEscalationLevelExists(slaValue, severityId);
		new SlaValueBO().saveUpdate(slaValue, loggedInUserId, severityId);
	}

	// Rejects a second SLA value with the same escalation level for the severity
	private void doesSameEscalationLevelExists(SlaValue slaValue,
			int severityId) throws TicketingException {
    List<SlaValue> slaValues=getSlaValues(severityId);
    if(slaValues==null){
    	return;
    }
    for (SlaValue storedSlaValue : slaValues) {
    	logger.debug(storedSlaValue.getSeverity().getSeverityId()+"=="+severityId+" - "+storedSlaValue.getEscalationLevel()+"=="+slaValue.getEscalationLevel());
		// A stored value conflicts when it has this severity and this level and is a different
		// record. For a stored id 5 at level 2, an incoming id 5 at level 2 passes as an update,
		// while a new value (id null) at level 2 throws.
		if(storedSlaValue.getSeverity().getSeverityId().intValue()
				==severityId 
				&&
				storedSlaValue.getEscalationLevel().intValue()==slaValue.getEscalationLevel().intValue()
				&&
				(slaValue.getSlaId()==null || storedSlaValue.getSlaId().intValue()!=slaValue.getSlaId().intValue())){
			throw new TicketingException("Escalation Level can not be same. Escalation Level "+slaValue.getEscalationLevel()+" is already used.");
		}
	}
	}
}
