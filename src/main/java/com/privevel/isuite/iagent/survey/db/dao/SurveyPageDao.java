/*
 * Saves, reads and deletes survey pages through Hibernate. Each method gets its own session from
 * the inherited getSession and closes it in finally. saveOrUpdate and delete wrap their work in a
 * transaction that is committed, or rolled back on any failure. Every error reaches the caller as
 * SurveyException with the cause attached.
 */
package com.privevel.isuite.iagent.survey.db.dao;

import com.privevel.iagent.common.db.dao.SurveyBaseDao;
import com.privevel.isuite.iagent.survey.db.pojo.Survey;
import com.privevel.isuite.iagent.survey.db.pojo.SurveyPage;
import com.privevel.isuite.iagent.survey.exception.SurveyException;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class SurveyPageDao extends SurveyBaseDao {
	private static final Logger logger = Logger.getLogger(SurveyPageDao.class);

	/**
	 * Inserts a new page or updates an existing one. The id check runs after beginTransaction, so
	 * a null page fails there with a NullPointerException, which the generic branch below rolls
	 * back and wraps.
	 */
	public void saveOrUpdate(SurveyPage surveyPage) throws SurveyException {
		Session session = null;
		Transaction transaction = null;
		try {
			session = super.getSession();
			transaction = session.beginTransaction();
			// an id of 0 marks a new page; clear it so Hibernate generates one
			if(surveyPage.getId() == null || surveyPage.getId() == 0)
				surveyPage.setId(null);
			// With a null id Hibernate takes the insert path; an id such as 5 updates that row.
			// The caller's page still holds the null id if the commit fails.
			session.saveOrUpdate(surveyPage);
			transaction.commit();
		} catch (HibernateException hibernateException) {
			logger.info("Class : SurveyPageDao, Method : saveOrUpdate");
			logger.error("unable to insert into Survey Page table",
					hibernateException);
			try {
				// Rolls back only a transaction that was begun and is still active. A rollback
				// error is just logged, leaving the original exception as the wrapped cause.
				if (transaction != null && transaction.isActive())
					transaction.rollback();
			} catch (HibernateException he) {
				logger.error("unable to rollback ", he);
			}
			throw new SurveyException("unable to insert into Survey Page table",
					hibernateException);
		} catch (Exception exception) {
			// Failures that are not HibernateException end up here. The SurveyException thrown by
			// the branch above is not caught again by this one.
			logger.info("Class : SurveyPageDao, Method : saveOrUpdate");
			logger.error("exception catched while inserting Survey Page ",
					exception);
			try {
				if (transaction != null && transaction.isActive())
					transaction.rollback();
			} catch (HibernateException he) {
				logger.error("unable to rollback ", he);
			}
			throw new SurveyException(
					"exception catched while inserting Survey Page ",
					exception);
		} finally {
			// Runs on success, after a rollback and on every throw.
			if (session != null)
				session.close();
		}
	}
	/**
	 * Returns every page whose survey id equals the given survey's id, or an empty list. A null
	 * survey fails at getId and is wrapped as SurveyException.
	 */
	@SuppressWarnings("unchecked")
	public List<SurveyPage> findAll(Survey survey)
			throws HibernateException, SurveyException {
		Session session = null;
		try {
			session = super.getSession();
			Query query = session
					.createQuery("from SurveyPage where survey.id=:id");
			query.setParameter("id",survey.getId());
			return query.list();
		} catch (HibernateException hibernateException) {
			logger.info("Class : SurveyPageDao, Method : findAll");
			logger.error("unable to find the survey Page",
					hibernateException);
			throw new SurveyException(
					"unable to find the survey page",
					hibernateException);
		} catch (Exception exception) {
			logger.info("Class : SurveyPageDao, Method : findAll");
			logger.error(
					"exception catched while finding the survey pages ",
					exception);
			throw new SurveyException(
					"exception catched while finding the survey pages ",
					exception);
		} finally {
			if (session != null)
				session.close();
		}
	}
	/**
	 * Uses session.get, so an unknown id gives null instead of an exception.
	 */
	public SurveyPage find(int id) throws SurveyException {
		Session session = null;
		try {
			session = super.getSession();
			return (SurveyPage) session.get(SurveyPage.class,id);
		} catch (HibernateException hibernateException) {
			logger.info("Class : SurveyPageDao, Method : find");
			logger.error("unable to find the survey Page",
					hibernateException);
			throw new SurveyException(
					"unable to find the survey Page",
					hibernateException);
		} catch (Exception exception) {
			logger.info("Class : SurveyPageDao, Method : find");
			logger.error("exception catched while finding the survey Page", exception);
			throw new SurveyException(
					"exception catched while finding the survey Page",
					exception);
		} finally {
			if (session != null)
				session.close();
		}
	}
	/**
	 * Deletes the page in a single transaction. A failed delete is rolled back and reported as
	 * SurveyException.
	 */
	public void delete(SurveyPage surveyPage) throws SurveyException {
		Session session = null;
		Transaction transaction = null;
		try {
			session = super.getSession();
			transaction = session.beginTransaction();
			session.delete(surveyPage);
			transaction.commit();
		} catch (HibernateException he) {
			logger.info("class: SurveyPageDao, Method: delete");
			logger.error("unable to delete the page", he);
			try {
				if (transaction != null && transaction.isActive())
					transaction.rollback();
			} catch (HibernateException e) {
				logger.error("unable to rollback ", e);
			}
			throw new SurveyException("unable to delete the page ", he);
		} catch (Exception e) {
			logger.info("class: SurveyPageDao, Method: delete");
			logger.error("exception catched while deleting page ", e);
			try {
				if (transaction != null && transaction.isActive())
					transaction.rollback();
			} catch (HibernateException he) {
				logger.error("unable to rollback ", he);
			}
			throw new SurveyException("exception catched while deleting page ",
					e);
		} finally {
			if(session!=null)	
				session.close();
		}
	}

}
