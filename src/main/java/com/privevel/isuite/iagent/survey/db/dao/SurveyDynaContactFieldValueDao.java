/*
 * Reads, saves and deletes the individual values of a dynamic contact field through Hibernate.
 * Each call gets a session from the inherited getSession and closes it in finally. Saves and
 * deletes run in a transaction that is committed on success and rolled back on failure, and every
 * error is logged and rethrown as SurveyException with the cause attached.
 */
package com.privevel.isuite.iagent.survey.db.dao;

import com.privevel.iagent.common.db.dao.SurveyBaseDao;
import com.privevel.isuite.iagent.survey.db.pojo.SurveyDynaContactField;
import com.privevel.isuite.iagent.survey.db.pojo.SurveyDynaContactFieldMultiValues;
import com.privevel.isuite.iagent.survey.exception.SurveyException;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class SurveyDynaContactFieldValueDao extends SurveyBaseDao {
	private static final Logger logger = Logger
			.getLogger(SurveyDynaContactFieldValueDao.class);
	@SuppressWarnings("unchecked")
	public List<SurveyDynaContactFieldMultiValues> findAll(SurveyDynaContactField surveyDynaContactField) throws SurveyException {
		Session session = null;
		try {
			session = super.getSession();
			Query query = session.createQuery("from SurveyDynaContactFieldMultiValues where surveyDynaContactField=:surveyDynaContactField");
			// The field entity itself is bound as the parameter, and Hibernate matches rows by
			// that entity's identifier.
			query.setParameter("surveyDynaContactField", surveyDynaContactField);
			return query.list();
		} catch (HibernateException he) {
			logger.info("Class : SurveyDynaContactFieldValueDao, Method : findAll");
			logger.error("unable to find the survey dyna contact field Values", he);
			throw new SurveyException("unable to find the survey dyna contact fields", he);
		} catch (Exception e) {
			logger.info("Class : SurveyDynaContactFieldValueDao, Method : findAll");
			logger
					.error(
							"exception catched while "
									+ "finding the survey dyna contact field Values ", e);
			throw new SurveyException(
					"exception catched while finding the survey dyna contact field Values ",
					e);
		} finally {
			if (session != null)
				session.close();
		}
	}
	/**
	 * Inserts or updates one value on its own, apart from its parent field. The id is passed to
	 * Hibernate unchanged: this method does not reset 0 to null the way
	 * SurveyDynaContactFieldDao.saveOrUpdate does for child values.
	 */
	public void saveOrUpdate(SurveyDynaContactFieldMultiValues surveyDynaContactFieldMultiValues)
			throws SurveyException {

		Session session = null;
		Transaction transaction = null;
		try {
			session = super.getSession();
			transaction = session.beginTransaction();
			session.saveOrUpdate(surveyDynaContactFieldMultiValues);
			transaction.commit();
		} catch (HibernateException he) {
			logger.info("Class : SurveyDynaContactFieldValueDao, Method : saveOrUpdate");
			logger.error("unable to insert into Survey Dynamic Contact Field value table",
					he);
			try {
				// The transaction is null when getSession or beginTransaction failed, and then no
				// rollback is attempted. A rollback error is only logged, so the original cause is
				// the one that gets wrapped.
				if (transaction != null && transaction.isActive())
					transaction.rollback();
			} catch (HibernateException e) {
				logger.error("unable to rollback ", e);
			}
			throw new SurveyException(
					"unable to insert into Survey Dynamic Contact Field value table",
					he);
		} catch (Exception e) {
			logger.info("Class : SurveyDynaContactFieldDao, Method : saveOrUpdate");
			logger
					.error(
							"exception catched while inserting Survey Dynamic Contact Field value ",
							e);
			try {
				if (transaction != null && transaction.isActive())
					transaction.rollback();
			} catch (HibernateException he) {
				logger.error("unable to rollback ", he);
			}
			throw new SurveyException(
					"exception catched while inserting Survey Dynamic Contact Field ",
					e);
		} finally {
			if (session != null)
				session.close();
		}
	
	}
			/**
			 * Deletes one value in its own transaction. If anything fails, the rollback keeps the
			 * row, and the caller receives SurveyException.
			 */
			public void delete(SurveyDynaContactFieldMultiValues surveyDynaContactFieldMultiValues) throws SurveyException {
		Session session = null;
		Transaction transaction = null;
		try {
			session = super.getSession();
			transaction = session.beginTransaction();
			session.delete(surveyDynaContactFieldMultiValues);
			transaction.commit();
		} catch (HibernateException he) {
			logger.info("Class : SurveyDynaContactFieldValueDao, Method : delete");
			logger.error("unable to delete the survey dyna contact field Value",
					he);
			try {
				if (transaction != null && transaction.isActive())
					transaction.rollback();
			} catch (HibernateException e) {
				logger.error("unable to rollback ", e);
			}
			throw new SurveyException(
					"unable to delete the survey dyna contact field value",
					he);
		} catch (Exception e) {
			logger.info("Class : SurveyDynaContactFieldValueDao, Method : delete");
			logger
					.error(
							"exception catched while "
									+ "deleting the survey dyna contact field Value ", e);
			try {
				if (transaction != null && transaction.isActive())
					transaction.rollback();
			} catch (HibernateException he) {
				logger.error("unable to rollback ", he);
			}
			throw new SurveyException(
					"exception catched while deleting the survey dyna contact field Value ",
					e);
		} finally {
			// Runs after a commit, after a rollback and on every throw, so the session is closed
			// on each path.
			if (session != null)
				session.close();
		}
	}
	
}
