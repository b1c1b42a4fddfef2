/*
 * Saves batches of SurveyContactInfo in one transaction and lists the contact info belonging to
 * one call-details map. A record may already exist and have a dynamic contact field whose datatype
 * is CheckBox, List, RadioButton or ComboBox. Its SurveyContactMultivalueRelation rows are then
 * bulk-deleted in the same session before the record is saved. Every failure is logged, rolls back
 * an active transaction and is rethrown as SurveyException. Sessions close in finally.
 */
package com.privevel.isuite.iagent.survey.db.dao;

import com.privevel.iagent.common.db.dao.SurveyBaseDao;
import com.privevel.isuite.iagent.survey.db.pojo.SurveyCallDetailsMap;
import com.privevel.isuite.iagent.survey.db.pojo.SurveyContactInfo;
import com.privevel.isuite.iagent.survey.exception.SurveyException;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class SurveyContactInfoDao extends SurveyBaseDao {
    private static final Logger logger=Logger.getLogger(SurveyContactInfoDao.class);
	/**
	 * The whole list commits or rolls back as one. An error on the third element also undoes the
	 * relation deletes and saves done for the first two.
	 */
	public void saveOrUpdate(List<SurveyContactInfo> surveyContactInfoList) throws SurveyException{
		Session session=null;
		Transaction tx=null;
		try{
			session=getSession();
			tx=session.beginTransaction();
			for(SurveyContactInfo surveyContactInfo: surveyContactInfoList){
				/*Delete the values of the mapping table also */
				if(surveyContactInfo.getId()!=null){ //works only for updation
					// Every getter in this chain must return non-null; a missing field or datatype
					// throws NullPointerException and fails the entire batch. Case is ignored when
					// matching the type names.
					String datatype=surveyContactInfo.getSurveyDynaContactField().getSurveyDatatype().getType();
					if(datatype.equalsIgnoreCase("CheckBox") || datatype.equalsIgnoreCase("List") || datatype.equalsIgnoreCase("RadioButton") || datatype.equalsIgnoreCase("ComboBox")){
					// Shares the open session so the delete joins this transaction and is undone
					// by any rollback.
					deleteSurveyContactMultivalueRelationByContactInfo(surveyContactInfo,session);
					}
				}
			session.saveOrUpdate(surveyContactInfo);
			}
			tx.commit();
		}catch (HibernateException e) {
			logger.info("class: SurveyContactInfoDao, Method: saveOrUpdate");
			logger.error("unable to insert survey contact info ",e);
			try{
		        if(tx!=null){
		        	if(tx.isActive()){
		        	   tx.rollback();
		        	}
		        }
			}catch (HibernateException e1) {
				logger.error("unable to rollback ",e1);
			}
			throw new SurveyException("unable to insert survey contact info ",e);
		}
		catch (Exception e) {
			logger.info("class: SurveyContactInfoDao, Method: saveOrUpdate");
			logger.error("Exception Catched while Adding survey contact info  ",e);
			try{
			    if(tx!=null){
			    	if(tx.isActive()){
			          tx.rollback();
			    	}
			    }
	         }catch (HibernateException e1) {
			logger.error("unable to rollback ",e1);
	      }
	 throw new SurveyException("Exception Catched while Adding survey contact info ",e);
	}
   finally{
			if(session!=null)
				session.close();
   }
	}
	/*get all SurveyConatct Info By customer Call Detail Map */
     public List<SurveyContactInfo> findAll(SurveyCallDetailsMap surveyCallDetailsMap) throws SurveyException{
    	 List<SurveyContactInfo> surveyContactInfos=null;
    	 Session session=null;
    	 
    		try{
    			session=getSession();
    			// Matches on the map's id rather than the map entity, so the argument only needs
    			// its id set. A null map throws NullPointerException at getId, which is wrapped as
    			// SurveyException. No match gives an empty list.
    			Query query=session.createQuery("from SurveyContactInfo where surveyCallDetailsMap.id=:id");
    			query.setParameter("id", surveyCallDetailsMap.getId());
    			surveyContactInfos=query.list();
    		}catch (HibernateException e) {
    			logger.info("class: SurveyContactInfoDao, Method: findAll");
    			logger.error("unable to get all survey contact info by customer map ",e);
    			throw new SurveyException("unable to get all survey contact info ",e);
    		}
    		catch (Exception e) {
    			logger.info("class: SurveyContactInfoDao, Method: findAll");
    			logger.error("Exception catched while getting all survey contact info by customer map ",e);
    			throw new SurveyException("Exception catched while getting all survey contact info ",e);
    		}
    		finally{
    			if(session!=null)
    				session.close();
    		}
    		return surveyContactInfos; 
     }
     /* delete surveyContactMutilValue Mapping table values by surveyContactInfo */
    private void deleteSurveyContactMultivalueRelationByContactInfo(SurveyContactInfo surveyContactInfo,Session session) throws SurveyException{
    	try{
    		// This bulk HQL delete runs directly in the database within the caller's transaction
    		// and bypasses entities cached in the session. The caller's handlers roll it back on
    		// failure.
    		Query query=session.createQuery("delete from SurveyContactMultivalueRelation where map.surveyContactInfo=:surveyContactInfo");
        	query.setParameter("surveyContactInfo", surveyContactInfo);
        	query.executeUpdate();
    	}catch (HibernateException e) {
			logger.info("class: SurveyContactInfoDao, Method: deleteSurveyContactMultivalueRelationByContactInfo");
			logger.error("unable to delete SurveyContactMultivalueRelation by contactInfo ",e);
	 throw new SurveyException("unable to delete SurveyContactMultivalueRelation by contactInfo ",e);
	}  
		catch (Exception e) {
			logger.info("class: SurveyContactInfoDao, Method: deleteSurveyContactMultivalueRelationByContactInfo");
			logger.error("exception catched while deleting SurveyContactMultivalueRelation by contactInfo ",e);
	 throw new SurveyException("exception catched while deleting SurveyContactMultivalueRelation by contactInfo ",e);
	}
    }
}
