/*
 * An admin-side facade for editing a survey's structure. Pages are listed by survey, groups by
 * page, questions by group and answers by question; dynamic contact fields are listed by survey
 * and their multi-values by field. Every method builds a fresh DAO, makes one call on it and then
 * returns or drops the result, so the class keeps no state and its calls need no set order.
 * Questions and their answers share SurveyQuestionAnswerDao, and answers go through its
 * Answer-suffixed methods. Contact-field and field-value saves turn an id of 0 into null before
 * handing the object on, while the other saves pass ids through unchanged.
 */
package com.privevel.isuite.iagent.survey.db.rpc;

import com.privevel.isuite.iagent.survey.db.dao.GroupInfoDao;
import com.privevel.isuite.iagent.survey.db.dao.SurveyDynaContactFieldDao;
import com.privevel.isuite.iagent.survey.db.dao.SurveyDynaContactFieldValueDao;
import com.privevel.isuite.iagent.survey.db.dao.SurveyPageDao;
import com.privevel.isuite.iagent.survey.db.dao.SurveyQuestionAnswerDao;
import com.privevel.isuite.iagent.survey.db.pojo.Survey;
import com.privevel.isuite.iagent.survey.db.pojo.SurveyDatatype;
import com.privevel.isuite.iagent.survey.db.pojo.SurveyDynaContactField;
import com.privevel.isuite.iagent.survey.db.pojo.SurveyDynaContactFieldMultiValues;
import com.privevel.isuite.iagent.survey.db.pojo.SurveyGroup;
import com.privevel.isuite.iagent.survey.db.pojo.SurveyPage;
import com.privevel.isuite.iagent.survey.db.pojo.SurveyQuestion;
import com.privevel.isuite.iagent.survey.db.pojo.SurveyQuestionAnswers;
import com.privevel.isuite.iagent.survey.exception.SurveyException;

import java.util.List;

public class AdminSurveyRpc {
	
	/**
	 * Changes the argument itself, so a caller that sent id 0 finds its object holding null
	 * afterwards, the same as a field that never had an id.
	 */
	public void saveOrUpdateDynaContactField(SurveyDynaContactField surveyDynaContactField) throws SurveyException{
		// The null test must come first, because comparing a null wrapper id with 0 unboxes it and
		// throws NullPointerException; the || stops before that happens.
		if(surveyDynaContactField.getId() == null || surveyDynaContactField.getId() == 0){
			surveyDynaContactField.setId(null);
		}
		SurveyDynaContactFieldDao dynaContactFieldDao = new SurveyDynaContactFieldDao();
		dynaContactFieldDao.saveOrUpdate(surveyDynaContactField);
	}
	/**
	 * Overloaded with the int lookup below: this one hands the whole survey to the DAO's findAll,
	 * and that call picks the fields.
	 */
	public List<SurveyDynaContactField> getDynaContactField(Survey survey) throws SurveyException{
		SurveyDynaContactFieldDao dynaContactFieldDao = new SurveyDynaContactFieldDao();
		return dynaContactFieldDao.findAll(survey);
	}
	public SurveyDynaContactField getDynaContactField(int surveyDynaContactFieldId) throws SurveyException{
		SurveyDynaContactFieldDao dynaContactFieldDao = new SurveyDynaContactFieldDao();
		return dynaContactFieldDao.find(surveyDynaContactFieldId);
	}
	
	public void deleteSurveyDynaContactField(SurveyDynaContactField surveyDynaContactField) throws SurveyException{
		SurveyDynaContactFieldDao dynaContactDao = new SurveyDynaContactFieldDao();
		dynaContactDao.delete(surveyDynaContactField);
		
	}
	/**
	 * Uses the no-argument findAll of the contact-field DAO, not a separate datatype DAO, to list
	 * SurveyDatatype entries, and no survey is involved.
	 */
	public List<SurveyDatatype> getSurveyDatatype() throws SurveyException{
		SurveyDynaContactFieldDao dynaContactDao = new SurveyDynaContactFieldDao();
		return dynaContactDao.findAll();
	}
	
	// PAGE
	
	public void saveOrUpdatePage(SurveyPage surveyPage) throws SurveyException{
		// The page id passes through as given; unlike the contact-field saves, 0 is not turned
		// into null here.
		SurveyPageDao surveyPageDao=new SurveyPageDao();
		surveyPageDao.saveOrUpdate(surveyPage);
	}
	public List<SurveyPage> getPages(Survey survey) throws SurveyException{
		SurveyPageDao surveyPageDao=new SurveyPageDao();
		return surveyPageDao.findAll(survey);
	}
	
	public SurveyPage getSurveyPage(int id) throws SurveyException{
		SurveyPageDao surveyPageDao=new SurveyPageDao();
		return surveyPageDao.find(id);
	}
	
	public void deleteSurveyPage(SurveyPage surveyPage) throws SurveyException{
		SurveyPageDao surveyPageDao=new SurveyPageDao();
		surveyPageDao.delete(surveyPage);
	}
	
	// GROUP
	
	public void saveOrUpdateGroup(SurveyGroup surveyGroup) throws SurveyException{
		GroupInfoDao groupInfoDao=new GroupInfoDao();
		groupInfoDao.saveOrUpdate(surveyGroup);
	}
	/**
	 * Takes a SurveyPage, such as one returned by getPages or getSurveyPage, and leaves the choice
	 * of groups to the DAO.
	 */
	public List<SurveyGroup> getPageGroups(SurveyPage surveyPage) throws SurveyException{
		GroupInfoDao groupInfoDao=new GroupInfoDao();
		return groupInfoDao.findAll(surveyPage);
	}
	
	public SurveyGroup getGroup(int id) throws SurveyException{
		GroupInfoDao groupInfoDao=new GroupInfoDao();
		return groupInfoDao.find(id);
	}
	
	public void deletePageGroup(SurveyGroup surveyGroup) throws SurveyException{
		GroupInfoDao groupInfoDao=new GroupInfoDao();
		groupInfoDao.delete(surveyGroup);
	}
	
	// QUESTION
	
	public void saveOrUpdateQuestion(SurveyQuestion surveyQuestion) throws SurveyException{
		// Questions are saved through SurveyQuestionAnswerDao, the same DAO that the answer
		// methods below use.
		SurveyQuestionAnswerDao surveyQuestionAnsDao=new SurveyQuestionAnswerDao();
		surveyQuestionAnsDao.saveOrUpdate(surveyQuestion);
	}
	public List<SurveyQuestion> getQuestions(SurveyGroup surveyGroup) throws SurveyException{
		SurveyQuestionAnswerDao surveyQuestionAnsDao=new SurveyQuestionAnswerDao();
		return surveyQuestionAnsDao.findAll(surveyGroup);
	}
	
	public SurveyQuestion getQuestion(int id) throws SurveyException{
		SurveyQuestionAnswerDao surveyQuestionAnsDao=new SurveyQuestionAnswerDao();
		return surveyQuestionAnsDao.find(id);
	}
	
	public void deleteGroupQuestion(SurveyQuestion surveyQuestion) throws SurveyException{
		SurveyQuestionAnswerDao surveyQuestionAnsDao=new SurveyQuestionAnswerDao();
		surveyQuestionAnsDao.delete(surveyQuestion);
	}
	
	// ANSWERS
	
	public void saveOrUpdateAnswer(SurveyQuestionAnswers surveyQuestionAnswers) throws SurveyException{
		// Answer calls use the Answer-suffixed methods of the shared question DAO rather than its
		// plain saveOrUpdate, find and delete.
		SurveyQuestionAnswerDao surveyQuestionAnsDao=new SurveyQuestionAnswerDao();
		surveyQuestionAnsDao.saveOrUpdateAnswer(surveyQuestionAnswers);
	}
	
	public List<SurveyQuestionAnswers>  getAnswers(SurveyQuestion surveyQuestion) throws SurveyException{
		SurveyQuestionAnswerDao surveyQuestionAnsDao=new SurveyQuestionAnswerDao();
		return surveyQuestionAnsDao.findAllAnswer(surveyQuestion);
	}
	
	public SurveyQuestionAnswers getAnswer(int id) throws SurveyException{
		SurveyQuestionAnswerDao surveyQuestionAnsDao=new SurveyQuestionAnswerDao();
		return surveyQuestionAnsDao.findAnswer(id);
	}
	
	public void deleteAnswer(SurveyQuestionAnswers surveyQuestionAnswers) throws SurveyException{
		SurveyQuestionAnswerDao surveyQuestionAnsDao=new SurveyQuestionAnswerDao();
		surveyQuestionAnsDao.deleteAnswer(surveyQuestionAnswers);
	}
	
	// DYNA CONTACT FIELD MULTIVALUE
	
	public List<SurveyDynaContactFieldMultiValues> getDynaContactFieldValues(SurveyDynaContactField surveyDynaContactField) throws SurveyException{
		SurveyDynaContactFieldValueDao surveyDynValueDao = new SurveyDynaContactFieldValueDao();
		
		// Values are looked up by the field object passed in, for example one from
		// getDynaContactField.
		return surveyDynValueDao.findAll(surveyDynaContactField);
		
	}
	
	public void saveOrUpdateDynaContactFieldValues(SurveyDynaContactFieldMultiValues surveyDynaContactFieldMultiValues) throws SurveyException{
		// Follows the same 0-to-null id rule as saveOrUpdateDynaContactField, and it also tests
		// for null first so that a null id is never unboxed.
		if(surveyDynaContactFieldMultiValues.getId() == null || surveyDynaContactFieldMultiValues.getId() == 0){
			surveyDynaContactFieldMultiValues.setId(null);
		}
		SurveyDynaContactFieldValueDao  surveyDynValueDao = new SurveyDynaContactFieldValueDao();
		surveyDynValueDao.saveOrUpdate(surveyDynaContactFieldMultiValues);
	}
	public void deleteDynaContactFieldValue(SurveyDynaContactFieldMultiValues surveyDynaContactFieldMultiValues) throws SurveyException{
		SurveyDynaContactFieldValueDao  surveyDynValueDao = new SurveyDynaContactFieldValueDao();
		surveyDynValueDao.delete(surveyDynaContactFieldMultiValues);
	}
	
	

}
