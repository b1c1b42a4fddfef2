package com.privevel.isuite.iagent.ticketing.sla;

import com.privevel.isuite.iagent.ticketing.bo.updated.SitePropertiesBO;
import com.privevel.isuite.iagent.ticketing.bo.updated.TicketingException;
import com.privevel.isuite.iagent.ticketing.entity.SiteProperties;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;

/**
 * sla engine instance
 * 
 *
 */
public final class SlaEngine {

	private static final Logger logger = Logger.getLogger(SlaEngine.class);

	private static SlaEngine slaEngine = null;

	/**
	 * Lock object that guards the singleton creation.
	 */
	private static Byte[] Just_For_Lock = new Byte[1];

	/**
	 * thread of Sla.
	 */
	private AbstractSLA slaThread;

	private boolean isRunning;
	/**
	 * constructor (private).
	 */
	private SlaEngine() {

	}

	/**
	 * gets single instance of sla engine.
	 * 
	 * @return  returns single instance of SLA engine.
	 */
	public static SlaEngine getInstance() {
		logger.debug("instantiating sla engine...");
		// Checked again inside the lock so that only one instance is created when threads race.
		if ( slaEngine == null ) {
			synchronized (Just_For_Lock) {
				if( slaEngine == null )
					slaEngine = new SlaEngine();
			}
		}
		return slaEngine;
	}

	/**
	 * The engine type is chosen at start and kept until stop. Only the exact, case-sensitive value
	 * "multilevel" selects the multilevel engine; a missing property or a failed lookup falls
	 * back to one level.
	 */
	private AbstractSLA getSLAThread() {
		if(slaThread != null) {
			return slaThread;
		}

		// read site properties and find if multilevel sla has been defined
		
		try {
			SitePropertiesBO sitePropertiesBO = new SitePropertiesBO();
			SiteProperties sp = sitePropertiesBO.findByProperty("sla_engine_type");
			if(sp == null || !sp.getValue().equals("multilevel")) {
				logger.debug("starting one level SLA Engine...");
				slaThread = new OneLevelSLA();
			}
			else {
				logger.debug("multilevel found in properties table. starting Multilevel SLA Engine...");
				slaThread = new MultiLevelSLA();
			}
		} 
		catch (HibernateException e) {
			// default thread will be bound to SLA thread and one level sla will be processed.
			logger.error("\nunable to get sla_engine_type from the site properties table.\n Initializing One Level SLA Engine by default.\n If you want to use Multi Level SLA Engine then set sla_engine_type property with multilevel\n", e);
			slaThread = new OneLevelSLA();
		}
		catch (TicketingException e) {
			// default thread will be bound to SLA thread and one level sla will be processed.
			logger.error("\nunable to get sla_engine_type from the site properties table.\n Initializing One Level SLA Engine by default.\n If you want to use Multi Level SLA Engine then set sla_engine_type property with multilevel\n", e);
			slaThread = new OneLevelSLA();

		}
		
		return slaThread;
	}

	/**
	 * starts the ticketing sla engine thread.
	 */
	public void start() {
		logger.debug("starting sla engine thread...");
		
		// Guards against a second thread. A later start after stop makes a new SLA object, so the
		// stopped one still ends after its sleep.
		if(!isRunning) {
			slaThread = getSLAThread();
			slaThread.setStopFlag(false);
			new Thread(slaThread).start();
			isRunning = true;
		}
	}

	/**
	 * stops the ticketing sla engine thread.
	 */
	public void stop() {
		if(isRunning) {
			// Only sets the flag; the thread ends at the next loop test, after its current pass
			// and sleep.
			slaThread.setStopFlag(true);
			slaThread = null;
			isRunning = false;
		}
	}
}
