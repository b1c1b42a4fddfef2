/*
 * Saves, reads and deletes the dynamic contact fields of a survey through Hibernate, and also
 * lists every survey datatype. Each method gets its own session from the inherited getSession and
 * closes it in a finally block, so no session or entity state carries over between calls. Writes
 * run in a transaction that is committed on success and rolled back on failure. Every failure is
 * logged and rethrown as SurveyException wrapping the cause, so callers handle one checked type.
 */
package com.privevel.isuite.iagent.survey.db.dao;

import com.privevel.iagent.common.db.dao.SurveyBaseDao;
import com.privevel.isuite.iagent.survey.db.pojo.Survey;
import com.privevel.isuite.iagent.survey.db.pojo.SurveyDatatype;
import com.privevel.isuite.iagent.survey.db.pojo.SurveyDynaContactField;
import com.privevel.isuite.iagent.survey.db.pojo.SurveyDynaContactFieldMultiValues;
import com.privevel.isuite.iagent.survey.exception.SurveyException;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class SurveyDynaContactFieldDao extends SurveyBaseDao {
	private static final Logger logger = Logger
			.getLogger(SurveyDynaContactFieldDao.class);

	/**
	 * Inserts or updates a field together with the values in its multi-value collection. The child
	 * ids are reset inside the transaction, just before the save, and this changes the caller's
	 * objects: a value that came in with id 0 keeps a null id even if the commit later fails.
	 */
	public void saveOrUpdate(SurveyDynaContactField surveyDynaContactField)
			throws SurveyException {
		Session session = null;
		// Stays null until beginTransaction returns. The rollback guards below rely on this, so a
		// failure in getSession or beginTransaction does not raise a second exception.
		Transaction transaction = null;
		try {
			session = super.getSession();
			transaction = session.beginTransaction();
			// A field with no value collection is saved on its own, and the loop is skipped.
			if (surveyDynaContactField.getSurveyDynaContactFieldMultiValueses() != null) {
				// an id of 0 marks a new value; clear it so Hibernate generates one
				for (SurveyDynaContactFieldMultiValues surveyDynaContactFieldMultiValues : surveyDynaContactField
						.getSurveyDynaContactFieldMultiValueses()) {
					// The null test comes first so that the == 0 comparison never unboxes a null
					// id. An id of 0 becomes null, a null stays null, and an id such as 12 is left
					// as it is.
					if (surveyDynaContactFieldMultiValues.getId() == null || surveyDynaContactFieldMultiValues.getId() == 0)
						surveyDynaContactFieldMultiValues.setId(null);
				}
			}
			// Hibernate chooses insert or update from the identifier: a field with a null id takes
			// the save path, and one with an existing id takes the update path.
			session.saveOrUpdate(surveyDynaContactField);
			transaction.commit();
		} catch (HibernateException hibernateException) {
			logger.info("Class : SurveyDynaContactFieldDao, Method : saveOrUpdate");
			logger.error("unable to insert into Survey Dynamic Contact Field table",
					hibernateException);
			try {
				// Rolls back only a transaction that was begun and is still active. A failure
				// during rollback is only logged, so the exception wrapped below is still the
				// original one.
				if (transaction != null && transaction.isActive())
					transaction.rollback();
			} catch (HibernateException he) {
				logger.error("unable to rollback ", he);
			}
			throw new SurveyException(
					"unable to insert into Survey Dynamic Contact Field table",
					hibernateException);
		} catch (Exception exception) {
			// Handles anything that is not a HibernateException, such as a NullPointerException
			// when a null field is passed. That exception arises after the transaction has begun,
			// so it is rolled back here. The SurveyException thrown from the branch above is not
			// caught again by this one.
			logger.info("Class : SurveyDynaContactFieldDao, Method : saveOrUpdate");
			logger
					.error(
							"exception catched while inserting Survey Dynamic Contact Field ",
							exception);
			try {
				if (transaction != null && transaction.isActive())
					transaction.rollback();
			} catch (HibernateException he) {
				logger.error("unable to rollback ", he);
			}
			throw new SurveyException(
					"exception catched while inserting Survey Dynamic Contact Field ",
					exception);
		} finally {
			// Runs after a commit, after a rollback and on every throw, so the session is released
			// on each path.
			if (session != null)
				session.close();
		}

	}

	/**
	 * Returns the fields whose survey id equals the given survey's id, or an empty list when none
	 * match. A null survey fails at getId and reaches the caller as SurveyException.
	 */
	@SuppressWarnings("unchecked")
	public List<SurveyDynaContactField> findAll(Survey survey)
			throws HibernateException, SurveyException {
		Session session = null;
		try {
			session = super.getSession();
			Query query = session
					.createQuery("from SurveyDynaContactField where survey.id=:id");
			query.setParameter("id",survey.getId());
			return query.list();
		} catch (HibernateException hibernateException) {
			logger.info("Class : SurveyDynaContactFieldDao, Method : findAll");
			logger.error("unable to find the survey dyna contact fields",
					hibernateException);
			throw new SurveyException(
					"unable to find the survey dyna contact fields",
					hibernateException);
		} catch (Exception exception) {
			logger.info("Class : SurveyDynaContactFieldDao, Method : findAll");
			logger.error("exception catched while finding the survey dyna contact fields ", exception);
			throw new SurveyException("exception catched while finding the survey dyna contact fields ", exception);
		} finally {
			if (session != null)
				session.close();
		}
	}
	/**
	 * Uses session.get, which returns null rather than throwing when no row has this id. The int
	 * is boxed to Integer for the lookup.
	 */
	public SurveyDynaContactField find(int id) throws SurveyException {
		Session session = null;
		try {
			session = super.getSession();
			return (SurveyDynaContactField) session.get(SurveyDynaContactField.class,id);
		} catch (HibernateException hibernateException) {
			logger.info("Class : SurveyDynaContactFieldDao, Method : find");
			logger.error("unable to find the survey dyna contact field",
					hibernateException);
			throw new SurveyException(
					"unable to find the survey dyna contact field",
					hibernateException);
		} catch (Exception exception) {
			logger.info("Class : SurveyDynaContactFieldDao, Method : find");
			logger.error("exception catched while finding the survey dyna contact field", exception);
			throw new SurveyException("exception catched while finding the survey dyna contact field", exception);
		} finally {
			if (session != null)
				session.close();
		}
	}
	
	/**
	 * Removes the given field in its own transaction, with the same rollback and wrapping rules as
	 * saveOrUpdate.
	 */
	public void delete(SurveyDynaContactField surveyDynaContactField) throws SurveyException {
		Session session = null;
		Transaction transaction = null;
		try {
			session = super.getSession();
			transaction = session.beginTransaction();
			session.delete(surveyDynaContactField);
			transaction.commit();
		} catch (HibernateException he) {
			logger.info("class: SurveyDynaContactFieldDao, Method: delete");
			logger.error("unable to delete the contactField", he);
			try {
				if (transaction != null && transaction.isActive())
					transaction.rollback();
			} catch (HibernateException e) {
				logger.error("unable to rollback ", e);
			}
			throw new SurveyException("unable to delete the survey ", he);
		} catch (Exception e) {
			logger.info("class: SurveyDynaContactFieldDao, Method: delete");
			logger.error("exception catched while deleting contactField ", e);
			try {
				if (transaction != null && transaction.isActive())
					transaction.rollback();
			} catch (HibernateException he) {
				logger.error("unable to rollback ", he);
			}
			throw new SurveyException("exception catched while deleting contactField ", e);
		} finally {
			if(session!=null)	
				session.close();
		}
	}
	/**
	 * Lists every SurveyDatatype row with no filter. It shares the name findAll with the
	 * survey-scoped overload above, and the two differ only in their parameter list.
	 */
	@SuppressWarnings("unchecked")
	public List<SurveyDatatype> findAll() throws HibernateException, SurveyException {
		Session session = null;
		try {
			session = super.getSession();
			Query query = session
					.createQuery("from SurveyDatatype");
			return query.list();
		} catch (HibernateException hibernateException) {
			logger.info("Class : SurveyDynaContactFieldDao, Method : findAll");
			logger.error("unable to find the Survey Datatyps",
					hibernateException);
			throw new SurveyException(
					"unable to find the Survey Datatyps",
					hibernateException);
		} catch (Exception exception) {
			logger.info("Class : SurveyDynaContactFieldDao, Method : findAll");
			logger.error("exception catched while finding the Survey Datatyps ", exception);
			throw new SurveyException("exception catched while finding the Survey Datatyps ", exception);
		} finally {
			if (session != null)
				session.close();
		}
	}
}
