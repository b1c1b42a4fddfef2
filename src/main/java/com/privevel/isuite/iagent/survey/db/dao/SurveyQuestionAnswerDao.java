/*
 * Stores, reads and deletes survey questions and their answers through Hibernate, looking up
 * questions by survey group and answers by question. Each method gets its own session from the
 * inherited getSession and closes it in finally, so the entities it returns are detached from any
 * session. The two save methods reset an id of 0 to null before saveOrUpdate. Both saves and both
 * deletes run in their own transaction, which is rolled back on failure. Every failure is logged
 * and rethrown as SurveyException carrying the cause.
 */
package com.privevel.isuite.iagent.survey.db.dao;

import com.privevel.iagent.common.db.dao.SurveyBaseDao;
import com.privevel.isuite.iagent.survey.db.pojo.SurveyGroup;
import com.privevel.isuite.iagent.survey.db.pojo.SurveyQuestion;
import com.privevel.isuite.iagent.survey.db.pojo.SurveyQuestionAnswers;
import com.privevel.isuite.iagent.survey.exception.SurveyException;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class SurveyQuestionAnswerDao extends SurveyBaseDao {
	/**
	 * Shared by the question and answer methods. On each failure it writes an info line naming the
	 * method, then an error line carrying the exception.
	 */
	private static final Logger logger = Logger
			.getLogger(SurveyQuestionAnswerDao.class);

	/**
	 * Inserts or updates one question. The id reset runs inside the transaction and changes the
	 * caller's object, so after a failed commit a question that came in with id 0 still holds
	 * null.
	 */
	public void saveOrUpdate(SurveyQuestion surveyQuestion)
			throws SurveyException {
		Session session = null;
		Transaction transaction = null;
		try {
			session = super.getSession();
			transaction = session.beginTransaction();
			// an id of 0 marks a new question; clear it so Hibernate generates one
			if(surveyQuestion.getId() == null || surveyQuestion.getId() == 0)
				surveyQuestion.setId(null);
			// With a null id Hibernate inserts the question and assigns a new key; with an
			// existing id such as 9 it updates that row.
			session.saveOrUpdate(surveyQuestion);
			transaction.commit();
		} catch (HibernateException hibernateException) {
			logger.info("Class : SurveyQuestionAnswerDao, Method : saveOrUpdate");
			logger.error("unable to insert into Survey Question table",
					hibernateException);
			try {
				// Rolls back only a transaction that was begun and is still active. A rollback
				// error is just logged, so the wrapped cause stays the original exception.
				if (transaction != null && transaction.isActive())
					transaction.rollback();
			} catch (HibernateException he) {
				logger.error("unable to rollback ", he);
			}
			throw new SurveyException("unable to insert into Survey Question table",
					hibernateException);
		} catch (Exception exception) {
			// Catches everything that is not a HibernateException, such as a NullPointerException
			// from a null question. That exception occurs after the transaction began, so it is
			// rolled back here.
			logger.info("Class : SurveyQuestionAnswerDao, Method : saveOrUpdate");
			logger.error("exception catched while inserting Survey Question ",
					exception);
			try {
				if (transaction != null && transaction.isActive())
					transaction.rollback();
			} catch (HibernateException he) {
				logger.error("unable to rollback ", he);
			}
			throw new SurveyException(
					"exception catched while inserting Survey Question ",
					exception);
		} finally {
			// Closes the session on commit, on rollback and on every throw.
			if (session != null)
				session.close();
		}
	}
	/**
	 * Returns the questions whose survey group id equals the given group's id, or an empty list
	 * when none match. A HibernateException from the query is wrapped as SurveyException even
	 * though the throws clause also lists HibernateException.
	 */
	@SuppressWarnings("unchecked")
	public List<SurveyQuestion> findAll(SurveyGroup surveyGroup)
			throws HibernateException, SurveyException {
		Session session = null;
		try {
			session = super.getSession();
			Query query = session
					.createQuery("from SurveyQuestion where surveyGroup.id=:id");
			// A null group throws a NullPointerException here, which the generic branch turns into
			// SurveyException.
			query.setParameter("id",surveyGroup.getId());
			return query.list();
		} catch (HibernateException hibernateException) {
			logger.info("Class : SurveyQuestionAnswerDao, Method : findAll");
			logger.error("unable to find the survey question",
					hibernateException);
			throw new SurveyException(
					"unable to find the survey question",
					hibernateException);
		} catch (Exception exception) {
			logger.info("Class : SurveyQuestionAnswerDao, Method : findAll");
			logger.error(
					"exception catched while finding the survey Question ",
					exception);
			throw new SurveyException(
					"exception catched while finding the survey Question ",
					exception);
		} finally {
			if (session != null)
				session.close();
		}
	}
	/**
	 * session.get returns null for an id with no row. The question it returns is detached once the
	 * finally block closes the session.
	 */
	public SurveyQuestion find(int id) throws SurveyException {
		Session session = null;
		try {
			session = super.getSession();
			return (SurveyQuestion) session.get(SurveyQuestion.class,id);
		} catch (HibernateException hibernateException) {
			logger.info("Class : SurveyQuestionAnswerDao, Method : find");
			logger.error("unable to find the survey Question",
					hibernateException);
			throw new SurveyException(
					"unable to find the survey Question",
					hibernateException);
		} catch (Exception exception) {
			logger.info("Class : SurveyQuestionAnswerDao, Method : find");
			logger.error("exception catched while finding the survey Question", exception);
			throw new SurveyException(
					"exception catched while finding the survey Question",
					exception);
		} finally {
			if (session != null)
				session.close();
		}
	}
	/**
	 * Deletes the question in its own transaction. On failure it is rolled back and the caller
	 * receives SurveyException.
	 */
	public void delete(SurveyQuestion surveyQuestion) throws SurveyException {
		Session session = null;
		Transaction transaction = null;
		try {
			session = super.getSession();
			transaction = session.beginTransaction();
			session.delete(surveyQuestion);
			transaction.commit();
		} catch (HibernateException he) {
			logger.info("class: SurveyQuestionAnswerDao, Method: delete");
			logger.error("unable to delete the question", he);
			try {
				// The transaction is null if getSession or beginTransaction failed, and then no
				// rollback is tried.
				if (transaction != null && transaction.isActive())
					transaction.rollback();
			} catch (HibernateException e) {
				logger.error("unable to rollback ", e);
			}
			throw new SurveyException("unable to delete the question ", he);
		} catch (Exception e) {
			logger.info("class: SurveyQuestionAnswerDao, Method: delete");
			logger.error("exception catched while deleting question ", e);
			try {
				if (transaction != null && transaction.isActive())
					transaction.rollback();
			} catch (HibernateException he) {
				logger.error("unable to rollback ", he);
			}
			throw new SurveyException("exception catched while deleting question ",
					e);
		} finally {
			if(session!=null)	
				session.close();
		}
	}
	
	/**
	 * Follows the same flow as saveOrUpdate for a single answer. An id of 0 or null ends up null,
	 * so Hibernate inserts the answer; any other id updates that row.
	 */
	public void saveOrUpdateAnswer(SurveyQuestionAnswers surveyQuestionAnswers)
	throws SurveyException {
Session session = null;
Transaction transaction = null;
try {
	session = super.getSession();
	transaction = session.beginTransaction();
	// an id of 0 marks a new answer; clear it so Hibernate generates one
	if(surveyQuestionAnswers.getId() == null || surveyQuestionAnswers.getId() == 0)
		surveyQuestionAnswers.setId(null);
	// Committed on the next line; if either step fails, the answer's id stays null after the reset
	// above.
	session.saveOrUpdate(surveyQuestionAnswers);
	transaction.commit();
} catch (HibernateException hibernateException) {
	logger.info("Class : SurveyQuestionAnswerDao, Method : saveOrUpdateAnswer");
	logger.error("unable to insert into Survey Answer table",
			hibernateException);
	try {
		// Rolls back only a live transaction. Rollback errors are logged and do not replace the
		// original cause.
		if (transaction != null && transaction.isActive())
			transaction.rollback();
	} catch (HibernateException he) {
		logger.error("unable to rollback ", he);
	}
	throw new SurveyException("unable to insert into Survey Question table",
			hibernateException);
} catch (Exception exception) {
	logger.info("Class : SurveyQuestionAnswerDao, Method : saveOrUpdateAnswer");
	logger.error("exception catched while inserting Survey Answer ",
			exception);
	try {
		if (transaction != null && transaction.isActive())
			transaction.rollback();
	} catch (HibernateException he) {
		logger.error("unable to rollback ", he);
	}
	throw new SurveyException(
			"exception catched while inserting Survey Answer ",
			exception);
} finally {
	if (session != null)
		session.close();
}
}
	
	/**
	 * Returns the answers whose question id equals the given question's id, or an empty list. A
	 * null question fails at getId and is wrapped as SurveyException.
	 */
	@SuppressWarnings("unchecked")
public List<SurveyQuestionAnswers> findAllAnswer(SurveyQuestion surveyQuestion)
		throws HibernateException, SurveyException {
	Session session = null;
	try {
		session = super.getSession();
		Query query = session
				.createQuery("from SurveyQuestionAnswers where surveyQuestion.id=:id");
		query.setParameter("id",surveyQuestion.getId());
		return query.list();
	} catch (HibernateException hibernateException) {
		logger.info("Class : SurveyQuestionAnswerDao, Method : findAllAnswer");
		logger.error("unable to find the survey question",
				hibernateException);
		throw new SurveyException(
				"unable to find the survey answer",
				hibernateException);
	} catch (Exception exception) {
		logger.info("Class : SurveyQuestionAnswerDao, Method : findAllAnswer");
		logger.error(
				"exception catched while finding the survey Answer ",
				exception);
		throw new SurveyException(
				"exception catched while finding the survey Answer ",
				exception);
	} finally {
		if (session != null)
			session.close();
	}
}
/**
 * Looks up one answer by primary key, returning null when no row has that id.
 */
public SurveyQuestionAnswers findAnswer(int id) throws SurveyException {
	Session session = null;
	try {
		session = super.getSession();
		return (SurveyQuestionAnswers) session.get(SurveyQuestionAnswers.class,id);
	} catch (HibernateException hibernateException) {
		logger.info("Class : SurveyQuestionAnswerDao, Method : findAnswer");
		logger.error("unable to find the survey Question",
				hibernateException);
		throw new SurveyException(
				"unable to find the survey Answer",
				hibernateException);
	} catch (Exception exception) {
		logger.info("Class : SurveyQuestionAnswerDao, Method : find");
		logger.error("exception catched while finding the survey Answer", exception);
		throw new SurveyException(
				"exception catched while finding the survey Answer",
				exception);
	} finally {
		if (session != null)
			session.close();
	}
}
/**
 * Deletes one answer in its own transaction, with the same rollback and wrapping rules as delete.
 */
public void deleteAnswer(SurveyQuestionAnswers surveyQuestionAnswers) throws SurveyException {
Session session = null;
Transaction transaction = null;
try {
	session = super.getSession();
	transaction = session.beginTransaction();
	session.delete(surveyQuestionAnswers);
	transaction.commit();
} catch (HibernateException he) {
	logger.info("class: SurveyQuestionAnswerDao, Method: deleteAnswer");
	logger.error("unable to delete the question", he);
	try {
		if (transaction != null && transaction.isActive())
			transaction.rollback();
	} catch (HibernateException e) {
		logger.error("unable to rollback ", e);
	}
	throw new SurveyException("unable to delete the Answer ", he);
} catch (Exception e) {
	logger.info("class: SurveyQuestionAnswerDao, Method: deleteAnswer");
	logger.error("exception catched while deleting answer ", e);
	try {
		if (transaction != null && transaction.isActive())
			transaction.rollback();
	} catch (HibernateException he) {
		logger.error("unable to rollback ", he);
	}
	throw new SurveyException("exception catched while deleting answer ",
			e);
} finally {
	// Runs on every path, so the session is closed whether the delete committed or was rolled
	// back.
	if(session!=null)	
		session.close();
}
}	
	
}
