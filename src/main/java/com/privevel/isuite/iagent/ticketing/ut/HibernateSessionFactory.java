package com.privevel.isuite.iagent.ticketing.ut;

import java.io.File;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.AnnotationConfiguration;

/**
 * Keeps one SessionFactory shared by all callers and one Session per thread.
 */
public class HibernateSessionFactory {

    /**
     * Singleton instance of this class.
     */
    private static HibernateSessionFactory hibernateSessionFactory;

   /**
    * Session Factory instance for ticketing
    */
    private static volatile SessionFactory sessionFactory;
  
    /**
     * Ticketing hibernate.cfg.xml file, named by the system property ticketing.hibernate.cfg
     */
    private static File ticketingHibernateFile = new File(System.getProperty(
    		"ticketing.hibernate.cfg", "src/main/webapp/WEB-INF/conf/hibernate-cfg.xml")
    		);

    /**
	 * ThreadLocal Session instance for iagent.
	 */
	private static final ThreadLocal<Session> iagentTicketingThreadLocal = new ThreadLocal<Session>();
	/**
	 * Private constructor; use getInstance().
	 */
	private HibernateSessionFactory( ) {
	}

	/**
	 * Creates a new instance of the HibernateSessionFactory class if this is
	 * the first instance requested. If an instance already exists, that
	 * instance is returned.
	 * 
	 * @return
	 */
	public static HibernateSessionFactory getInstance() {
		if (hibernateSessionFactory != null) {
			return hibernateSessionFactory;
		}
		hibernateSessionFactory = new HibernateSessionFactory();
	
		return hibernateSessionFactory;
	}

	/**
	 * Builds the ticketing SessionFactory from the ticketing
	 * hibernate configuration file, replacing any existing one.
	 */
	public void buildTicketingSessionFactory() throws HibernateException {
		try {
			// A failed load throws, and sessionFactory stays null.
			sessionFactory = loadCfgFile(ticketingHibernateFile);
		} catch (HibernateException ex) {
			ex.printStackTrace();
			throw ex;
		}
	}

	/**
	 * Load a hibernate CFG file and build its SessionFactory;
	 * throws a HibernateException if that fails.
	 */
	private SessionFactory loadCfgFile(File hibConfigFile) {
		try {
		    return new AnnotationConfiguration()
			    .configure(hibConfigFile)
			    .buildSessionFactory();
		} catch (Throwable ex) {
		    ex.printStackTrace();
		    throw new HibernateException("unable to build the ticketing session factory from " + hibConfigFile, ex);
		}
	    }
	
	
	/**
	 * Get a session from session factory for ticketing
	 * @return org.hibernate.Session
	 */
	public Session getTicketingSession() throws HibernateException {
		// This thread's session is reused while it is open; a closed one is replaced.
		Session session = iagentTicketingThreadLocal.get();
		
		if (session == null || !session.isOpen()) {
			// The build is retried on every call while the factory is still null, by one thread at
			// a time; a failed build throws.
			if (sessionFactory == null) {
				synchronized (HibernateSessionFactory.class) {
					if (sessionFactory == null) {
						buildTicketingSessionFactory();
					}
				}
			}
			
			session = (sessionFactory != null) ? sessionFactory
					.openSession() : null;
			iagentTicketingThreadLocal.set(session);
		}
		return session;
	}
}
