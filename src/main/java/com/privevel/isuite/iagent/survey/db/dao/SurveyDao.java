/*
 * Creates, updates, deletes, loads and lists Survey rows through Hibernate. Saving stamps the
 * creation date for a new survey or the modification date for an existing one, then writes it in a
 * transaction; deletes are transactional too. Each method opens its own session and closes it in
 * finally. After a write failure it rolls back an active transaction. Any error is logged and
 * rethrown as SurveyException.
 */
package com.privevel.isuite.iagent.survey.db.dao;

import com.privevel.iagent.common.db.dao.SurveyBaseDao;
import com.privevel.isuite.iagent.survey.db.pojo.Survey;
import com.privevel.isuite.iagent.survey.exception.SurveyException;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class SurveyDao extends SurveyBaseDao {
   private static final Logger logger=Logger.getLogger(SurveyDao.class);
	public void saveOrUpdate(Survey survey) throws SurveyException{
		Session session=null;
		Transaction tx=null;
		// A null survey throws NullPointerException at getId before any session opens. The
		// Exception handler then finds tx null and skips the rollback.
		try{
			// An id of 0 or null means a new survey. The id is nulled so an insert with a generated
			// id happens, and the creation date is set. Otherwise only the modified date changes.
			if(survey.getId() == null || survey.getId() == 0){
				survey.setId(null);
				// The dates are stamped before the session opens, so the caller's object keeps the
				// new date even when the save later fails.
				survey.setCreatedDate(new Date(System.currentTimeMillis()));
			}else{
				// createdDate is left alone here, so an update writes whatever createdDate the
				// passed object holds.
				survey.setModifiedDate(new Date(System.currentTimeMillis()));
			}
			session=getSession();
			tx=session.beginTransaction();
			session.saveOrUpdate(survey);
			tx.commit();
		}catch (HibernateException e) {
			logger.info("class: SurveyDao, Method: saveOrUpdate");
			logger.error("unable to insert into survey table ",e);
			try{
		        if(tx!=null){
		        	if(tx.isActive()){
		        	   tx.rollback();
		        	}
		        }
			}catch (HibernateException e1) {
				logger.error("unable to rollback ",e1);
			}
			throw new SurveyException("unable to insert into survey table ",e);
		}
		catch (Exception e) {
			logger.info("class: SurveyDao, Method: saveOrUpdate");
			logger.error("exception catched while inserting survey ",e);
			try{
			    if(tx!=null){
			    	if(tx.isActive()){
			          tx.rollback();
			    	}
			    }
	         }catch (HibernateException e1) {
			logger.error("unable to rollback ",e1);
	      } 
	 throw new SurveyException("exception catched while inserting survey ",e);
	}
   finally{
			if(session!=null)
				session.close();
   }
	}
	 /**
	  * Removes the row for the survey's id at commit. On failure the rollback leaves it in place.
	  */
	 public void delete(Survey survey) throws SurveyException{
			Session session=null;
			Transaction tx=null;
			try{
			session=getSession();
			tx=session.beginTransaction();
			session.delete(survey);
			tx.commit();
		}catch (HibernateException e) {
			logger.info("class: SurveyDao, Method: delete");
			logger.error("unable to delete the survey",e);
			try{
			    if(tx!=null){
			    	if(tx.isActive()){
			    	   tx.rollback();
			    	}
			    }
			}catch (HibernateException e1) {
				logger.error("unable to rollback ",e1);
			}
			throw new SurveyException("unable to delete the survey ",e);
		}
		catch (Exception e) {
			logger.info("class: SurveyDao, Method: delete");
			logger.error("exception catched while deleting survey ",e);
			try{
			    if(tx!=null){
			    	if(tx.isActive()){
			    	   tx.rollback();
			    	}
			    }
			}catch (HibernateException e1) {
				logger.error("unable to rollback ",e1);
			}
	 throw new SurveyException("exception catched while deleting survey ",e);
	}
   finally{
			if(session!=null)
				session.close();
   }
	 } 
	/**
	 * Returns the survey with this id, or null when none exists. The finally block closes the
	 * session after the value is fetched, so the survey comes back detached.
	 */
	public Survey find(int id) throws SurveyException{
		Session session=null;
		try{
			session=getSession();
			return (Survey)session.get(Survey.class, id);
		}catch (HibernateException e) {
			logger.info("class: SurveyDao, Method: find");
			logger.error("unable to find the survey ",e);
			throw new SurveyException("unable to find the survey ",e);
		}
		catch (Exception e) {
			logger.info("class: SurveyDao, Method: find");
			logger.error("exception catched while finding survey ",e);
			throw new SurveyException("exception catched while finding survey ",e);
		}
		finally{
			if(session!=null)
				session.close();
		}
	}
	public List<Survey> findAll() throws SurveyException{
		List surveyList=null;
		Session session=null;
		System.out.println("in find all");
		try{
			session=getSession();
			System.out.println("after session "+session);
			// A Criteria with no restrictions loads every Survey row. The list is empty, not null,
			// when the table has none.
			surveyList=session.createCriteria(Survey.class).list();
		}catch (HibernateException e) {
			logger.info("class: SurveyDao, Method: findAll");
			logger.error("unable to get all surveys ",e);
			throw new SurveyException("unable to get all surveys ",e);
		}  
		catch (Exception e) {
			logger.info("class: SurveyDao, Method: findAll");
			logger.error("exception catched while get all surveys ",e);
			throw new SurveyException("exception catched while get all surveys ",e);
		}
		finally{
			if(session!=null)
				session.close();
		}
		return surveyList;
	}

}
