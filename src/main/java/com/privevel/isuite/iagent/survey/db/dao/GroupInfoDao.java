/*
 * Persists, lists, loads and deletes SurveyGroup rows through Hibernate. Each method opens its own
 * session from the inherited getSession and closes it in a finally block, so no session state is
 * shared between calls and returned entities are detached. Writes run inside a transaction that is
 * rolled back only while it is still active. A failed rollback is only logged, so the original
 * error is the one rethrown. Every HibernateException or other Exception is logged and wrapped in
 * a SurveyException, giving callers a single exception type to handle.
 */
package com.privevel.isuite.iagent.survey.db.dao;

import com.privevel.iagent.common.db.dao.SurveyBaseDao;
import com.privevel.isuite.iagent.survey.db.pojo.SurveyGroup;
import com.privevel.isuite.iagent.survey.db.pojo.SurveyPage;
import com.privevel.isuite.iagent.survey.exception.SurveyException;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class GroupInfoDao extends SurveyBaseDao {
    private static final Logger logger=Logger.getLogger(GroupInfoDao.class);
    public void saveOrUpdate(SurveyGroup group) throws SurveyException{
        Session session=null;
		Transaction tx=null;
		try{
			session=getSession();
			tx=session.beginTransaction();
			// An id of 0 marks a new group. Clearing it to null makes saveOrUpdate insert with a
			// generated id instead of updating row 0.
			if(group.getId() == null || group.getId() == 0){
				group.setId(null);
			}
			// With the id now null, saveOrUpdate treats the group as new and inserts it. A
			// non-zero id leads to an update of the row with that id.
			session.saveOrUpdate(group);
			tx.commit();
		}catch (HibernateException e) {
			logger.info("Class : GroupInfoDao, Method : saveOrUpdate");
			logger.error("unable to insert into Survey Group table",e);
			// The rollback is guarded because tx is still null when getSession or beginTransaction
			// threw. It may also already be finished if commit failed part way.
			try{
		        if(tx!=null){
		        	if(tx.isActive()){
		        	   tx.rollback();
		        	}
		        }
			}catch (HibernateException e1) {
				logger.error("unable to rollback ",e1);
			}
			throw new SurveyException("unable to insert into Survey Group table",e);
		}
		catch (Exception e) {
			logger.info("Class : GroupInfoDao, Method : saveOrUpdate");
			logger.error("exception catched while inserting Survey Group ",e);
			try{
			    if(tx!=null){
			    	if(tx.isActive()){
			          tx.rollback();
			    	}
			    }
	         }catch (HibernateException e1) {
			logger.error("unable to rollback ",e1);
	      }
	 throw new SurveyException("exception catched while inserting Survey Page ",e);
	}
   finally{
			// session is null only when getSession itself threw, so there is nothing to close.
			if(session!=null)
				session.close();
   }
    }
    /**
     * The HQL compares the surveyPage association as an entity, so the page passed must carry the
     * id of a persisted page. Hibernate's list() returns an empty list, not null, when no group
     * matches.
     */
    public List<SurveyGroup> findAll(SurveyPage surveyPage) throws HibernateException,SurveyException{
    	List surveyGroupList=null;
		Session session=null;
		try{
			session=getSession();
			Query query=session.createQuery("from SurveyGroup where surveyPage=:surveyPage");
			query.setParameter("surveyPage", surveyPage);
			surveyGroupList=query.list();
		}catch (HibernateException e) {
			logger.info("Class : GroupInfoDao, Method : findAll");
			logger.error("unable to find the survey Group",e);
			throw new SurveyException("unable to find the survey page",e);
		}  
		catch (Exception e) {
			logger.info("Class : GroupInfoDao, Method : findAll");
			logger.error("exception catched while finding the survey Group ",e);
			throw new SurveyException("exception catched while finding the survey Group ",e);
		}
		finally{
			if(session!=null)
				session.close();
		}
		return surveyGroupList;
    }
    /**
     * session.get returns null when no row has this id, so callers get null rather than an
     * exception for a missing group.
     */
    public SurveyGroup find(int id) throws SurveyException{
    	SurveyGroup surveyGroup=null;
		Session session=null;
		try{
			session=getSession();
			surveyGroup=(SurveyGroup)session.get(SurveyGroup.class,id);
		}catch (HibernateException e) {
			logger.info("Class : GroupInfoDao, Method : find");
			logger.error("unable to find the survey Group",e);
			throw new SurveyException("unable to find the survey Group",e);
		}
		catch (Exception e) {
			logger.info("Class : GroupInfoDao, Method : find");
			logger.error("exception catched while finding the survey Group",e);
			throw new SurveyException("exception catched while finding the survey Group",e);
		}
		finally{
			if(session!=null)
				session.close();
		}
		return surveyGroup;
    }
    /**
     * Removes the row for the group's id when the transaction commits. On any failure the rollback
     * keeps the row, and the error is rethrown as SurveyException.
     */
    public void delete(SurveyGroup surveyGroup) throws SurveyException{
    	Session session=null;
		Transaction tx=null;
		try{
			session=getSession();
			tx=session.beginTransaction();
			session.delete(surveyGroup);
			tx.commit();
		}catch (HibernateException e) {
			logger.info("class: GroupInfoDao, Method: delete");
			logger.error("unable to delete the page",e);
			try{
			    if(tx!=null){
			    	if(tx.isActive()){
			    	   tx.rollback();
			    	}
			    }
			}catch (HibernateException e1) {
				logger.error("unable to rollback ",e1);
			}
			throw new SurveyException("unable to delete the Group ",e);
		}
		catch (Exception e) {
			logger.info("class: GroupInfoDao, Method: delete");
			logger.error("exception catched while deleting Group ",e);
			try{
			    if(tx!=null){
			    	if(tx.isActive()){
			    	   tx.rollback();
			    	}
			    }
			}catch (HibernateException e1) {
				logger.error("unable to rollback ",e1);
			}
	 throw new SurveyException("exception catched while deleting Group ",e);
	}
   finally{
			if(session!=null)
				session.close();
   }
    }

}
