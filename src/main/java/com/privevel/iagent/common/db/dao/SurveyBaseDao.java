package com.privevel.iagent.common.db.dao;

import java.io.File;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.AnnotationConfiguration;

/**
 * Base of the survey DAOs: opens a new session from the one survey SessionFactory, built from the
 * file that the system property survey.hibernate.cfg names. The DAOs close their sessions.
 */
public class SurveyBaseDao {

	private static SessionFactory sessionFactory;

	public Session getSession() throws HibernateException {
		synchronized (SurveyBaseDao.class) {
			if (sessionFactory == null) {
				sessionFactory = new AnnotationConfiguration().configure(new File(System.getProperty(
						"survey.hibernate.cfg", "src/main/webapp/WEB-INF/conf/hibernate-survey-cfg.xml")))
						.buildSessionFactory();
			}
		}
		return sessionFactory.openSession();
	}
}
