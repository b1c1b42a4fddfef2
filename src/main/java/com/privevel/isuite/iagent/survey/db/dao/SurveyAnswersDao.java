/*
 * Saves batches of SurveyAnswers in one transaction and reads the answers for a given call-details
 * map and page. An answer may already have an id and belong to a question whose datatype is
 * CheckBox, List, RadioButton or ComboBox. In that case its SurveyAnswersQuestAnsRelation rows are
 * bulk-deleted first, in the same session and transaction, before the answer is saved. Failures
 * are logged, the transaction is rolled back if still active, and the error is rethrown as
 * SurveyException. Sessions are closed in finally.
 */
package com.privevel.isuite.iagent.survey.db.dao;

import com.privevel.iagent.common.db.dao.SurveyBaseDao;
import com.privevel.isuite.iagent.survey.db.pojo.SurveyAnswers;
import com.privevel.isuite.iagent.survey.db.pojo.SurveyCallDetailsMap;
import com.privevel.isuite.iagent.survey.db.pojo.SurveyPage;
import com.privevel.isuite.iagent.survey.exception.SurveyException;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class SurveyAnswersDao extends SurveyBaseDao {
private static final Logger logger=Logger.getLogger(SurveyAnswersDao.class);
	/**
	 * All answers commit together: a failure on any element also undoes the deletes and saves
	 * already done for earlier elements. An empty list commits an empty transaction. A null list
	 * throws NullPointerException, which is caught, rolled back and wrapped.
	 */
	public void saveOrUpdate(List<SurveyAnswers> surveyAnswersList) throws SurveyException{
		Session session=null;
		Transaction tx=null;
		try{
			session=getSession();
			tx=session.beginTransaction();
			for(SurveyAnswers surveyAnswers: surveyAnswersList){
				/*Delete the mapping table values also*/
				if(surveyAnswers.getId()!=null){
					// Only answers that already have an id reach this step; new answers have no
					// relation rows to clear. Every getter in the chain must return non-null, or
					// the NullPointerException fails the whole batch. The comparison ignores case,
					// so "checkbox" also matches.
					String datatype=surveyAnswers.getSurveyQuestion().getSurveyDatatype().getType();
					if(datatype.equalsIgnoreCase("CheckBox") || datatype.equalsIgnoreCase("List") || datatype.equalsIgnoreCase("RadioButton") || datatype.equalsIgnoreCase("ComboBox") ){
					// Passing the open session keeps this delete inside the current transaction,
					// so a later failure's rollback restores the relation rows.
					deleteSurveyQuestionAnswerRelationByAnswer(surveyAnswers,session);
					}
				}
			session.saveOrUpdate(surveyAnswers);
			}
			tx.commit();
		}catch (HibernateException e) {
			logger.info("class: SurveyAnswersDao, Method: saveOrUpdate");
			logger.error("unable to insert into surveyAnswers table ",e);
			try{
		        if(tx!=null){
		        	if(tx.isActive()){
		        	   tx.rollback();
		        	}
		        }
			}catch (HibernateException e1) {
				logger.error("unable to rollback ",e1);
			}
			throw new SurveyException("unable to insert into surveyAnswers table ",e);
		}
		catch (Exception e) {
			logger.info("class: SurveyAnswersDao, Method: saveOrUpdate");
			logger.error("exception catched while inserting surveyAnswers ",e);
			try{
			    if(tx!=null){
			    	if(tx.isActive()){
			          tx.rollback();
			    	}
			    }
	         }catch (HibernateException e1) {
			logger.error("unable to rollback ",e1);
	      } 
	 throw new SurveyException("exception catched while surveyAnswers survey ",e);
	}
   finally{
			if(session!=null)
				session.close();
   }
	}
     /**
      * Filters on the map entity and on the page reached through each answer's question and that
      * question's group. Only answers for this call map on this page come back, as an empty list
      * when there are none.
      */
     public List<SurveyAnswers> findAll(SurveyCallDetailsMap surveyCallDetailsMap,SurveyPage surveyPage) throws SurveyException{
    	 List<SurveyAnswers> answersList=null;
 		Session session=null;
 		try{
 		 	  session=getSession();
 			  Query query=session.createQuery("from SurveyAnswers where surveyCallDetailsMap=:surveyCallDetailsMap and surveyQuestion.surveyGroup.surveyPage=:surveyPage");
 			  query.setParameter("surveyCallDetailsMap", surveyCallDetailsMap);
 			  query.setParameter("surveyPage", surveyPage);
 			  answersList=query.list();
 		}catch (HibernateException e) {
 			logger.info("class: SurveyAnswersDao, Method: findAll");
 			logger.error("unable to find surveyAnswers ",e);
 			throw new SurveyException("unable to find surveyAnswers ",e);
 		}
 		catch (Exception e) {
 			logger.info("class: SurveyAnswersDao, Method: findAll");
 			logger.error("exception catched while finding surveyAnswers ",e);
 			throw new SurveyException("exception catched while finding surveyAnswers" , e);
 		}
 		finally{
 			if(session!=null)
 				session.close();
 		}
 		return answersList;
     }
     /* delete SurveyAnswersQuestAnsRelation mapping table values by surveyAnswers */
    private void deleteSurveyQuestionAnswerRelationByAnswer(SurveyAnswers surveyAnswers,Session session) throws SurveyException{
    	try{
    		Query query=session.createQuery("delete from SurveyAnswersQuestAnsRelation where map.surveyAnswers=:surveyAnswers");
        	query.setParameter("surveyAnswers", surveyAnswers);
        	query.executeUpdate();
    	}catch (HibernateException e) {
			logger.info("class: SurveyAnswersDao, Method: deleteSurveyQuestionAnswerRelationByAnswer");
			logger.error("unable to delete SurveyAnswersQuestAnsRelation by contactInfo ",e);
	 throw new SurveyException("unable to delete SurveyAnswersQuestAnsRelation by contactInfo ",e);
	}  
		catch (Exception e) {
			logger.info("class: SurveyAnswersDao, Method: deleteSurveyQuestionAnswerRelationByAnswer");
			logger.error("exception catched while deleting SurveyAnswersQuestAnsRelation by answer ",e);
	 throw new SurveyException("exception catched while deleting SurveyAnswersQuestAnsRelation by answer ",e);
	}
    }
	public static void main(String[] args) {
		

	}

}
