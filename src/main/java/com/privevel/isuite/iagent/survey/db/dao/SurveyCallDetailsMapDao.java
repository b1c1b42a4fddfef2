/*
 * Saves and loads SurveyCallDetailsMap rows through Hibernate, each call in its own session that
 * is closed in finally. The save runs in a transaction that is rolled back on failure while still
 * active. It returns the same instance it was given, so an id generated during the save is
 * readable from the result. Errors of either kind are logged and rethrown as SurveyException.
 */
package com.privevel.isuite.iagent.survey.db.dao;

import com.privevel.iagent.common.db.dao.SurveyBaseDao;
import com.privevel.isuite.iagent.survey.db.pojo.SurveyCallDetailsMap;
import com.privevel.isuite.iagent.survey.exception.SurveyException;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class SurveyCallDetailsMapDao extends SurveyBaseDao {
 private static final Logger logger=Logger.getLogger(SurveyCallDetailsMapDao.class);
    public SurveyCallDetailsMap saveOrUpdate(SurveyCallDetailsMap surveyCallDetailsMap) throws SurveyException{
    	Session session=null;
		Transaction tx=null;
		try{
			session=getSession();
			tx=session.beginTransaction();
			session.saveOrUpdate(surveyCallDetailsMap);
			tx.commit();		
			// Returns the argument itself. For a new object, saveOrUpdate has already set its
			// generated id, so callers can link other rows to it.
			return surveyCallDetailsMap;
		}catch (HibernateException e) {
			logger.info("Class : SurveyCallDetailsMapDao, method : save");
			logger.error("unable to insert into survey calldetails Map table ",e);
			try{
		        if(tx!=null){
		        	if(tx.isActive()){
		        	   tx.rollback();
		        	}
		        }
			}catch (HibernateException e1) {
				logger.error("unable to rollback ",e1);
			}
			throw new SurveyException("unable to insert into survey calldetails Map table ",e);
		}
		catch (Exception e) {
			logger.info("Class : SurveyCallDetailsMapDao, method : save");
			logger.error("Exception catched while adding survey calldetails Map table ",e);
			try{
			    if(tx!=null){
			    	if(tx.isActive()){
			          tx.rollback();
			    	}
			    }
	         }catch (HibernateException e1) {
			logger.error("unable to rollback ",e1);
	      }
	 throw new SurveyException("Exception catched while adding survey calldetails Map table ",e);
	 }
    finally{
			if(session!=null)
				session.close();
    }
    }
    public SurveyCallDetailsMap find(int id) throws SurveyException{
		Session session=null;
		try{
			session=getSession();
			// Uses an HQL query by id instead of session.get. uniqueResult gives null when no row
			// matches. It throws a HibernateException if more than one row matches, which is
			// wrapped below.
			Query query=session.createQuery("from SurveyCallDetailsMap where id=:id");
			query.setParameter("id", id);
			// Prints the requested id to standard output on every call, apart from the log4j
			// logger.
			System.out.println("\n\n\n *****"+" id "+id);
			return (SurveyCallDetailsMap)query.uniqueResult();
		}catch (HibernateException e) {
			logger.info("Class : SurveyCallDetailsMapDao, method : find");
			logger.error("unable to find the survey Customer Map ",e); 
			throw new SurveyException("unable to find the survey Customer Map ",e); 
		}
		catch (Exception e) {
			logger.info("Class : SurveyCallDetailsMapDao, method : find");
			logger.error("Exception catched while finding survey calldetails Map table ",e);
	throw new SurveyException("Exception catched while finding survey calldetails Map table ",e);
	}
finally{
		// The result is fetched before this block runs, so the returned map is detached from the
		// closed session.
		if(session!=null)
			session.close();
}
    }
}
