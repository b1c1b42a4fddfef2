/*
 * Drives the survey services end to end through AMF calls on the web app that TestWebApp starts.
 * It creates surveys, pages, groups, questions, contact fields and call details maps with the same
 * calls a client makes. Each helper at the bottom saves an object with id 0, then reads it back
 * from its parent's list, so the returned copy carries the id the server gave it. Tests then
 * change, re-save and delete those objects and check the lists the server returns. All tests share
 * the one web app's database, so the helpers find new rows through their new parents.
 */
package com.privevel.isuite.iagent.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.privevel.iagent.TestWebApp;
import com.privevel.isuite.iagent.survey.db.pojo.Survey;
import com.privevel.isuite.iagent.survey.db.pojo.SurveyAnswers;
import com.privevel.isuite.iagent.survey.db.pojo.SurveyAnswersQuestAnsRelation;
import com.privevel.isuite.iagent.survey.db.pojo.SurveyAnswersQuestAnsRelationId;
import com.privevel.isuite.iagent.survey.db.pojo.SurveyCallDetailsMap;
import com.privevel.isuite.iagent.survey.db.pojo.SurveyContactInfo;
import com.privevel.isuite.iagent.survey.db.pojo.SurveyContactMultivalueRelation;
import com.privevel.isuite.iagent.survey.db.pojo.SurveyContactMultivalueRelationId;
import com.privevel.isuite.iagent.survey.db.pojo.SurveyDatatype;
import com.privevel.isuite.iagent.survey.db.pojo.SurveyDynaContactField;
import com.privevel.isuite.iagent.survey.db.pojo.SurveyDynaContactFieldMultiValues;
import com.privevel.isuite.iagent.survey.db.pojo.SurveyGroup;
import com.privevel.isuite.iagent.survey.db.pojo.SurveyPage;
import com.privevel.isuite.iagent.survey.db.pojo.SurveyQuestion;
import com.privevel.isuite.iagent.survey.db.pojo.SurveyQuestionAnswers;

import flex.messaging.io.amf.client.exceptions.ClientStatusException;
import flex.messaging.io.amf.client.exceptions.ServerStatusException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The survey jobs through the SurveyRpc and AdminSurveyRpc destinations of the started web app.
 */
public class SurveyRpcTest {

	@Test
	public void surveysGetTheirCreatedAndModifiedDates() throws Exception {
		Survey survey = newSurvey();
		assertNotNull(survey.getCreatedDate());
		// A survey just read back has a created date but no modified date; the next save is what
		// sets the modified date checked below.
		assertNull(survey.getModifiedDate());
		call("SurveyRpc.saveOrUpdateSurvey", survey);
		Survey saved = (Survey) call("SurveyRpc.getSurvey", survey.getId());
		assertNotNull(saved.getModifiedDate());
		// Compares whole seconds, so a created date that loses its milliseconds on the round trip
		// still matches: 5123 ms and 5000 ms both give 5.
		assertEquals(survey.getCreatedDate().getTime() / 1000, saved.getCreatedDate().getTime() / 1000);

		call("SurveyRpc.deleteSurvey", saved);
		// After deletion, getSurvey answers null rather than failing.
		assertNull(call("SurveyRpc.getSurvey", survey.getId()));
	}

	@Test
	public void contactFieldsKeepTheirMultiValuesAndDeleteThemWithThem() throws Exception {
		Survey survey = newSurvey();
		SurveyDynaContactField field = newField(survey, "CheckBox", "red", "blue");
		assertEquals(field.getId(), ((SurveyDynaContactField) call("AdminSurveyRpc.getDynaContactField", field.getId())).getId());

		// The field already has red and blue. One value sent with id 0 and one whose id is never
		// set both count as new, so the list grows from 2 to 4.
		call("AdminSurveyRpc.saveOrUpdateDynaContactFieldValues", new SurveyDynaContactFieldMultiValues(0, field, "green"));
		SurveyDynaContactFieldMultiValues noId = new SurveyDynaContactFieldMultiValues();
		noId.setSurveyDynaContactField(field);
		noId.setValue("yellow");
		call("AdminSurveyRpc.saveOrUpdateDynaContactFieldValues", noId);
		List<?> values = (List<?>) call("AdminSurveyRpc.getDynaContactFieldValues", field);
		assertEquals(4, values.size());
		// Deletes whichever value the server lists first, leaving 3.
		call("AdminSurveyRpc.deleteDynaContactFieldValue", values.get(0));
		assertEquals(3, ((List<?>) call("AdminSurveyRpc.getDynaContactFieldValues", field)).size());

		// The field is read back by id first, so the deleted object is the server's current one
		// with its 3 values. The two checks below show that the delete also removes those values.
		call("AdminSurveyRpc.deleteSurveyDynaContactField", call("AdminSurveyRpc.getDynaContactField", field.getId()));
		assertTrue(((List<?>) call("AdminSurveyRpc.getDynaContactField", survey)).isEmpty());
		assertTrue(((List<?>) call("AdminSurveyRpc.getDynaContactFieldValues", field)).isEmpty());
	}

	@Test
	public void pagesAndGroupsAreSavedListedFetchedAndDeleted() throws Exception {
		Survey survey = newSurvey();
		SurveyPage page = newPage(survey);
		assertEquals(page.getId(), ((SurveyPage) call("AdminSurveyRpc.getSurveyPage", page.getId())).getId());
		SurveyGroup group = newGroup(page);
		// A fetched group carries its page, whose id must match the page it was saved under.
		assertEquals(page.getId(), ((SurveyGroup) call("AdminSurveyRpc.getGroup", group.getId())).getSurveyPage().getId());

		// The group is deleted before its page, and each list is checked empty after its delete.
		call("AdminSurveyRpc.deletePageGroup", group);
		assertTrue(((List<?>) call("AdminSurveyRpc.getPageGroups", page)).isEmpty());
		call("AdminSurveyRpc.deleteSurveyPage", page);
		assertTrue(((List<?>) call("AdminSurveyRpc.getPages", survey)).isEmpty());
	}

	@Test
	public void questionsKeepTheirOptionsAndDeleteThemWithThem() throws Exception {
		SurveyGroup group = newGroup(newPage(newSurvey()));
		// The question starts with two options saved along with it.
		SurveyQuestion question = newQuestion(group, "RadioButton", 2);
		assertEquals("Q", ((SurveyQuestion) call("AdminSurveyRpc.getQuestion", question.getId())).getQuestion());

		SurveyQuestionAnswers option = new SurveyQuestionAnswers();
		option.setId(0);
		option.setSurveyQuestion(question);
		// An option saved on its own with id 0 is added to the question, making three.
		call("AdminSurveyRpc.saveOrUpdateAnswer", option);
		List<?> options = (List<?>) call("AdminSurveyRpc.getAnswers", question);
		assertEquals(3, options.size());
		// Takes the option listed third, checks that it can be fetched by its own id, then deletes
		// it, leaving two.
		SurveyQuestionAnswers third = (SurveyQuestionAnswers) options.get(2);
		assertEquals(third.getId(), ((SurveyQuestionAnswers) call("AdminSurveyRpc.getAnswer", third.getId())).getId());
		call("AdminSurveyRpc.deleteAnswer", third);
		assertEquals(2, ((List<?>) call("AdminSurveyRpc.getAnswers", question)).size());

		// The question is re-read by id, so its delete carries the server's options. Deleting it
		// empties both the group's questions and the question's options.
		call("AdminSurveyRpc.deleteGroupQuestion", call("AdminSurveyRpc.getQuestion", question.getId()));
		assertTrue(((List<?>) call("AdminSurveyRpc.getQuestions", group)).isEmpty());
		assertTrue(((List<?>) call("AdminSurveyRpc.getAnswers", question)).isEmpty());
	}

	@Test
	public void aSavedCallDetailsMapComesBackWithItsNewId() throws Exception {
		// The save call returns the stored map, so a positive id shows the server assigned one in
		// place of the 0 sent.
		assertTrue(newCallDetailsMap().getId() > 0);
	}

	@Test
	public void contactInfoChoicesAreReplacedNotAdded() throws Exception {
		SurveyDynaContactField field = newField(newSurvey(), "CheckBox", "red", "blue");
		// The local variable call shares its name with the helper method call. Java keeps
		// variables and methods apart, so call("...", call) passes this map to that method.
		SurveyCallDetailsMap call = newCallDetailsMap();
		// Id 0 marks the contact info as new; it has no plain value, only the choice added next.
		SurveyContactInfo info = new SurveyContactInfo(0, field, null);
		info.setSurveyCallDetailsMap(call);
		choose(info, value(field, "red"));
		call("SurveyRpc.saveOrUpdateSurveyContactInfos", new ArrayList<SurveyContactInfo>(Arrays.asList(info)));

		info = (SurveyContactInfo) ((List<?>) call("SurveyRpc.getSurveyContactInfosByCustomerMap", call)).get(0);
		// Clearing the read-back relations and adding blue asks the server to replace red with
		// blue, not to add a second choice. The asserts below check for one info with one
		// relation, blue.
		info.getSurveyContactMultivalueRelations().clear();
		choose(info, value(field, "blue"));
		call("SurveyRpc.saveOrUpdateSurveyContactInfos", new ArrayList<SurveyContactInfo>(Arrays.asList(info)));

		List<?> infos = (List<?>) call("SurveyRpc.getSurveyContactInfosByCustomerMap", call);
		assertEquals(1, infos.size());
		info = (SurveyContactInfo) infos.get(0);
		assertEquals(1, info.getSurveyContactMultivalueRelations().size());
		assertEquals("blue", info.getSurveyContactMultivalueRelations().iterator().next().getMap()
				.getSurveyDynaContactFieldMultiValueses().getValue());

		SurveyContactInfo unknownField = new SurveyContactInfo(0, new SurveyDynaContactField(), "x");
		// Integer.MAX_VALUE serves as a field id that no saved field has, and the save must fail
		// with a client or server status error.
		unknownField.getSurveyDynaContactField().setId(Integer.MAX_VALUE);
		unknownField.setSurveyCallDetailsMap(call);
		try {
			call("SurveyRpc.saveOrUpdateSurveyContactInfos", new ArrayList<SurveyContactInfo>(Arrays.asList(unknownField)));
			// An AssertionError is neither exception type caught below, so it escapes and fails
			// the test if the save went through.
			throw new AssertionError("a contact info of an unknown field was saved");
		} catch (ClientStatusException | ServerStatusException refused) {
			// The refused save leaves the map's single contact info as it was.
			assertEquals(1, ((List<?>) call("SurveyRpc.getSurveyContactInfosByCustomerMap", call)).size());
		}
	}

	@Test
	public void answerChoicesAreReplacedAndFoundByPage() throws Exception {
		SurveyPage page = newPage(newSurvey());
		SurveyQuestion question = newQuestion(newGroup(page), "CheckBox", 2);
		// The two options saved with the question, read back so they carry server ids.
		List<?> options = (List<?>) call("AdminSurveyRpc.getAnswers", question);
		SurveyCallDetailsMap call = newCallDetailsMap();
		SurveyAnswers answer = new SurveyAnswers();
		answer.setId(0);
		answer.setSurveyQuestion(question);
		answer.setSurveyCallDetailsMap(call);
		choose(answer, (SurveyQuestionAnswers) options.get(0));
		call("SurveyRpc.saveOrUpdateSurveyAnswers", new ArrayList<SurveyAnswers>(Arrays.asList(answer)));

		answer = (SurveyAnswers) ((List<?>) call("SurveyRpc.findSurveyAnswersByPage", call, page)).get(0);
		// As with contact infos, clearing the read-back relations and adding the second option
		// must replace the first choice, not add to it.
		answer.getSurveyAnswersQuestAnsRelations().clear();
		choose(answer, (SurveyQuestionAnswers) options.get(1));
		call("SurveyRpc.saveOrUpdateSurveyAnswers", new ArrayList<SurveyAnswers>(Arrays.asList(answer)));

		List<?> answers = (List<?>) call("SurveyRpc.findSurveyAnswersByPage", call, page);
		assertEquals(1, answers.size());
		answer = (SurveyAnswers) answers.get(0);
		assertEquals(1, answer.getSurveyAnswersQuestAnsRelations().size());
		assertEquals(((SurveyQuestionAnswers) options.get(1)).getId(),
				answer.getSurveyAnswersQuestAnsRelations().iterator().next().getMap().getSurveyQuestionAnswers().getId());
		// A page of a different survey has no answers for this map, which shows the lookup is
		// filtered by page.
		assertTrue(((List<?>) call("SurveyRpc.findSurveyAnswersByPage", call, newPage(newSurvey()))).isEmpty());
	}

	@Test
	public void testingMainReadsThePagesWithTheSurveyConfiguration() throws Exception {
		newPage(newSurvey());
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output goes to a buffer with autoflush on, and the finally block restores System.out
		// even when main throws.
		System.setOut(new PrintStream(printed, true));
		try {
			// The class is looked up by name at run time, and its static main is invoked with an
			// empty argument array. The cast to Object stops varargs from spreading that array
			// into separate arguments.
			Class.forName("Testing").getMethod("main", String[].class).invoke(null, (Object) new String[0]);
		} finally {
			System.setOut(out);
		}
		assertFalse(printed.toString(), printed.toString().contains("errror"));
		// The expected text is the printed form of a list holding a SurveyPage with the default
		// toString. At least one page must therefore exist, which is why a page was created first.
		assertTrue(printed.toString(), printed.toString().contains("list [com.privevel.isuite.iagent.survey.db.pojo.SurveyPage@"));
	}

	/**
	 * A typed call, so results come back as the project's own classes and can be cast.
	 */
	private static Object call(String operation, Object... args) throws Exception {
		return TestWebApp.call(operation, args);
	}

	private static Survey newSurvey() throws Exception {
		Survey survey = new Survey();
		survey.setId(0);
		// Id 0 marks the survey as new; the save returns nothing used here, so the survey is found
		// in the list below.
		call("SurveyRpc.saveOrUpdateSurvey", survey);
		List<?> surveys = (List<?>) call("SurveyRpc.getSurveys");
		Survey newest = null;
		for (Object o : surveys) {
			// Takes the highest id as the survey just saved: ids 3, 7 and 5 give 7. With no
			// surveys, it returns null.
			if (newest == null || ((Survey) o).getId() > newest.getId()) {
				newest = (Survey) o;
			}
		}
		return newest;
	}

	private static SurveyPage newPage(Survey survey) throws Exception {
		SurveyPage page = new SurveyPage();
		page.setId(0);
		page.setSurvey(survey);
		call("AdminSurveyRpc.saveOrUpdatePage", page);
		// single asserts exactly one page, which holds because the survey was just created.
		return (SurveyPage) single(call("AdminSurveyRpc.getPages", survey));
	}

	private static SurveyGroup newGroup(SurveyPage page) throws Exception {
		SurveyGroup group = new SurveyGroup();
		group.setId(0);
		group.setSurveyPage(page);
		call("AdminSurveyRpc.saveOrUpdateGroup", group);
		return (SurveyGroup) single(call("AdminSurveyRpc.getPageGroups", page));
	}

	/** A question with new options: their ids are left null, as only the question's 0 is cleared. */
	private static SurveyQuestion newQuestion(SurveyGroup group, String type, int options) throws Exception {
		// Id 0 marks the question as new, and its type is found by name among the server's
		// datatypes.
		SurveyQuestion question = new SurveyQuestion(0, datatype(type), group, "Q");
		for (int i = 0; i < options; i++) {
			SurveyQuestionAnswers option = new SurveyQuestionAnswers();
			option.setSurveyQuestion(question);
			question.getSurveyQuestionAnswerses().add(option);
		}
		call("AdminSurveyRpc.saveOrUpdateQuestion", question);
		question = (SurveyQuestion) single(call("AdminSurveyRpc.getQuestions", group));
		// The reloaded question must hold as many options as were built, which shows they were
		// saved along with it.
		assertEquals(options, question.getSurveyQuestionAnswerses().size());
		return question;
	}

	private static SurveyDynaContactField newField(Survey survey, String type, String... values) throws Exception {
		SurveyDynaContactField field = new SurveyDynaContactField();
		field.setId(0);
		field.setSurvey(survey);
		field.setSurveyDatatype(datatype(type));
		for (String value : values) {
			// Each value starts with id 0 and points back at the field, so the server saves it
			// along with the field.
			field.getSurveyDynaContactFieldMultiValueses().add(new SurveyDynaContactFieldMultiValues(0, field, value));
		}
		call("AdminSurveyRpc.saveOrUpdateDynaContactField", field);
		field = (SurveyDynaContactField) single(call("AdminSurveyRpc.getDynaContactField", survey));
		assertEquals(values.length, field.getSurveyDynaContactFieldMultiValueses().size());
		return field;
	}

	private static SurveyCallDetailsMap newCallDetailsMap() throws Exception {
		SurveyCallDetailsMap map = new SurveyCallDetailsMap();
		map.setId(0);
		// Returns the map the save call gives back, not the one sent, so the caller gets the new
		// id.
		return (SurveyCallDetailsMap) call("SurveyRpc.saveOrUpdateSurveyCallerDetailsMap", map);
	}

	private static SurveyDatatype datatype(String type) throws Exception {
		// Fetches the datatypes on every call and returns the first whose type equals the name; an
		// unknown name fails the test.
		for (Object o : (List<?>) call("AdminSurveyRpc.getSurveyDatatype")) {
			if (((SurveyDatatype) o).getType().equals(type)) {
				return (SurveyDatatype) o;
			}
		}
		throw new AssertionError("no datatype " + type);
	}

	private static SurveyDynaContactFieldMultiValues value(SurveyDynaContactField field, String value) {
		// Searches the field's local copy of its values, not the server. The field passed in was
		// read back from the server, so the value found carries its id.
		for (SurveyDynaContactFieldMultiValues multiValue : field.getSurveyDynaContactFieldMultiValueses()) {
			if (multiValue.getValue().equals(value)) {
				return multiValue;
			}
		}
		throw new AssertionError("no value " + value);
	}

	/**
	 * Builds the link row whose composite id joins the contact info and the chosen value, then
	 * adds it to the info. Nothing reaches the server until the info is saved.
	 */
	private static void choose(SurveyContactInfo info, SurveyDynaContactFieldMultiValues value) {
		SurveyContactMultivalueRelationId id = new SurveyContactMultivalueRelationId();
		id.setSurveyContactInfo(info);
		id.setSurveyDynaContactFieldMultiValueses(value);
		SurveyContactMultivalueRelation relation = new SurveyContactMultivalueRelation();
		relation.setMap(id);
		info.getSurveyContactMultivalueRelations().add(relation);
	}

	/**
	 * Same pattern for an answer and one of its question's options.
	 */
	private static void choose(SurveyAnswers answer, SurveyQuestionAnswers option) {
		SurveyAnswersQuestAnsRelationId id = new SurveyAnswersQuestAnsRelationId();
		id.setSurveyAnswers(answer);
		id.setSurveyQuestionAnswers(option);
		SurveyAnswersQuestAnsRelation relation = new SurveyAnswersQuestAnsRelation();
		relation.setMap(id);
		answer.getSurveyAnswersQuestAnsRelations().add(relation);
	}

	/**
	 * Fails the test unless the result is a list of exactly one element, which it returns.
	 */
	private static Object single(Object list) {
		assertEquals(1, ((List<?>) list).size());
		return ((List<?>) list).get(0);
	}
}
