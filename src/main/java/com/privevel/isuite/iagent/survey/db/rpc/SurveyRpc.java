/*
 * A survey-level facade that saves, lists, finds and deletes surveys, saves contact infos and
 * answers in batches, and ties them to a SurveyCallDetailsMap that is used to read them back. Each
 * method opens a fresh DAO for a single call, so no state is shared between calls. Batch saves and
 * call-map saves first turn each id of 0 into null.
 */
package com.privevel.isuite.iagent.survey.db.rpc;

import com.privevel.isuite.iagent.survey.db.dao.SurveyAnswersDao;
import com.privevel.isuite.iagent.survey.db.dao.SurveyCallDetailsMapDao;
import com.privevel.isuite.iagent.survey.db.dao.SurveyContactInfoDao;
import com.privevel.isuite.iagent.survey.db.dao.SurveyDao;
import com.privevel.isuite.iagent.survey.db.pojo.Survey;
import com.privevel.isuite.iagent.survey.db.pojo.SurveyAnswers;
import com.privevel.isuite.iagent.survey.db.pojo.SurveyCallDetailsMap;
import com.privevel.isuite.iagent.survey.db.pojo.SurveyContactInfo;
import com.privevel.isuite.iagent.survey.db.pojo.SurveyPage;
import com.privevel.isuite.iagent.survey.exception.SurveyException;

import java.util.List;

public class SurveyRpc {
	public void saveOrUpdateSurvey(Survey survey) throws SurveyException{
		SurveyDao surveyDao = new SurveyDao();
		surveyDao.saveOrUpdate(survey);
	}
	
	public List<Survey> getSurveys() throws SurveyException{
		SurveyDao surveyDao = new SurveyDao();
		return surveyDao.findAll();
	}

	/**
	 * Walks the whole list before the single DAO call, so every element that had id 0 now carries
	 * null. An empty list still reaches the DAO, and a null list throws NullPointerException in
	 * the loop.
	 */
	public void saveOrUpdateSurveyContactInfos(List<SurveyContactInfo> surveyContactInfos) throws SurveyException{	
		for (SurveyContactInfo surveyContactInfo : surveyContactInfos) {
			if(surveyContactInfo.getId() == null || surveyContactInfo.getId() == 0){
				surveyContactInfo.setId(null);
			}
		}
		SurveyContactInfoDao surveyContactInfoDao = new SurveyContactInfoDao();
		surveyContactInfoDao.saveOrUpdate(surveyContactInfos);
		
	}
	
	public void deleteSurvey(Survey survey) throws SurveyException{
	SurveyDao surveyDao = new SurveyDao();
	surveyDao.delete(survey);
}
	public Survey getSurvey(int surveyId) throws SurveyException{
		SurveyDao surveyDao = new SurveyDao();
		return surveyDao.find(surveyId);
	}

	
	/**
	 * Unlike the other saves, this one returns the DAO's result, which callers can then pass to
	 * getSurveyContactInfosByCustomerMap and findSurveyAnswersByPage.
	 */
	public SurveyCallDetailsMap saveOrUpdateSurveyCallerDetailsMap(SurveyCallDetailsMap surveyCallDetailsMap) throws SurveyException{
		if(surveyCallDetailsMap.getId() == null || surveyCallDetailsMap.getId() == 0){
			surveyCallDetailsMap.setId(null);
		}
		SurveyCallDetailsMapDao surveyCallDetailMapDao = new SurveyCallDetailsMapDao();
		return surveyCallDetailMapDao.saveOrUpdate(surveyCallDetailsMap);
	}
	
	public List<SurveyContactInfo> getSurveyContactInfosByCustomerMap(SurveyCallDetailsMap surveyCallDetailMap) throws SurveyException{
		SurveyContactInfoDao   surveyContactInfoDao = new SurveyContactInfoDao();
		return surveyContactInfoDao.findAll(surveyCallDetailMap);
	}
	
	/**
	 * Applies the same per-element id rule as the contact-info batch before making one DAO call.
	 */
	public void saveOrUpdateSurveyAnswers(List<SurveyAnswers> surveyAnswers) throws SurveyException{
		for (SurveyAnswers surveyAnswer : surveyAnswers) {
			if(surveyAnswer.getId() == null || surveyAnswer.getId() == 0){
				surveyAnswer.setId(null);
			}
		}
		SurveyAnswersDao answerDao = new SurveyAnswersDao();
		answerDao.saveOrUpdate(surveyAnswers);
	}
	/**
	 * Narrows answers by both the call map and the page, and the DAO receives both arguments
	 * exactly as given.
	 */
	public List<SurveyAnswers> findSurveyAnswersByPage(SurveyCallDetailsMap surveyCallDetailMap,SurveyPage surveyPage) throws SurveyException{
		SurveyAnswersDao answerDao = new SurveyAnswersDao();
		return answerDao.findAll(surveyCallDetailMap, surveyPage);
	}

	public static void main(String[] args) {

	}
	

}
