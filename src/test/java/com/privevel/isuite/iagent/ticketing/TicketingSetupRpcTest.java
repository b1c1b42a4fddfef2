/*
 * Drives the ticketing set-up RPC destinations of the running web app from end to end. Each test
 * builds its own sites, groups, severities and fields through the same remote calls it then
 * checks, so it relies only on what the server returns. All operations go through call, and the
 * returned lists are read with names, which projects each element, or find, which picks the first
 * match. The class setup writes users t1 and t2 straight to the database before any test runs, and
 * the group tests depend on them.
 */
package com.privevel.isuite.iagent.ticketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.privevel.iagent.TestWebApp;
import com.privevel.iagent.admin.dao.UserDAO;
import com.privevel.iagent.admin.pojo.UserBean;
import com.privevel.isuite.iagent.ticketing.entity.DynaComboBoxValue;
import com.privevel.isuite.iagent.ticketing.entity.DynaField;
import com.privevel.isuite.iagent.ticketing.entity.Group;
import com.privevel.isuite.iagent.ticketing.entity.GroupStakeHolder;
import com.privevel.isuite.iagent.ticketing.entity.GroupUser;
import com.privevel.isuite.iagent.ticketing.entity.GroupUserId;
import com.privevel.isuite.iagent.ticketing.entity.Severity;
import com.privevel.isuite.iagent.ticketing.entity.Site;
import com.privevel.isuite.iagent.ticketing.entity.SiteProperties;
import com.privevel.isuite.iagent.ticketing.entity.SlaValue;
import com.privevel.isuite.iagent.ticketing.entity.Status;

import flex.messaging.io.ObjectProxy;
import flex.messaging.io.amf.client.exceptions.ServerStatusException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import org.hibernate.Session;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The ticketing set-up jobs through their destinations of the started web app.
 */
public class TicketingSetupRpcTest {

	@BeforeClass
	public static void users() throws Exception {
		// The returned URL is ignored; the call is made for its effect on TestWebApp before the
		// database session is opened.
		TestWebApp.url();
		Session session = new UserDAO().getSession();
		session.beginTransaction();
		// t2 is given a null last name, and the expectation "t1 : Tara" further down shows how a
		// user is rendered for a group.
		for (String[] user : new String[][] { { "t1", "Tara", "Nair" }, { "t2", "Ravi", null } }) {
			UserBean bean = new UserBean();
			bean.setUserId(user[0]);
			bean.setFirstName(user[1]);
			bean.setLastName(user[2]);
			bean.setEmailId(user[0] + "@localhost");
			// saveOrUpdate is used instead of save, so Hibernate decides from each bean's
			// identifier whether to insert or update it.
			session.saveOrUpdate(bean);
		}
		session.getTransaction().commit();
		session.close();
	}

	@Test
	public void aNewSiteGetsTheDefaultPropertiesAndASiteIsDeleted() throws Exception {
		Site site = newSite("defaults", true);
		// A newly saved site must already hold these property categories without the test adding
		// any.
		assertTrue(names(call("SitePropRpc.getAllCategories", site.getSiteId()), o -> o)
				.containsAll(Arrays.asList("ticket_create_validator", "report", "filters", "email_events")));
		// The two default filters must come back in exactly this order.
		assertEquals(Arrays.asList("status.statusId", "slaCrossed"),
				names(call("SitePropRpc.getFilters", site), o -> ((SiteProperties) o).getProperty()));

		call("SiteRpc.deleteSite", site.getSiteId());
		assertFalse(names(call("SiteRpc.getSites"), o -> ((Site) o).getSiteId()).contains(site.getSiteId()));
		// Once the site is deleted, its filter properties must be gone as well, so the list is
		// empty rather than holding the two defaults.
		assertTrue(names(call("SitePropRpc.getSiteProperties", site.getSiteId(), "filters"), o -> o).isEmpty());
	}

	@Test
	public void sitePropertiesAreSavedFoundByCategoryAndDeleted() throws Exception {
		Site site = newSite("properties", true);
		SiteProperties filter = new SiteProperties();
		// An ID of 0 is how each helper here asks for a new row instead of an update.
		filter.setPropertyId(0);
		filter.setProperty("callerNumber");
		filter.setValue("555");
		filter.setCategory("filters");
		call("SitePropRpc.saveUpdate", filter, "admin", site.getSiteId());
		SiteProperties saved = (SiteProperties) find(call("SitePropRpc.getSiteProperties", site.getSiteId(), "filters"),
				o -> ((SiteProperties) o).getProperty().equals("callerNumber"));
		assertEquals("555", saved.getValue());
		// Label properties are fetched by category alone, with no site, so site_label must be one
		// of the common ones.
		assertTrue(names(call("SitePropRpc.getCommonLabelProperties", "labels"), o -> ((SiteProperties) o).getProperty())
				.contains("site_label"));

		call("SitePropRpc.deleteSiteProperties", saved.getPropertyId());
		// After the callerNumber filter is deleted, only the two default filters asserted in the
		// first test remain.
		assertEquals(2, ((List<?>) call("SitePropRpc.getFilters", site)).size());
	}

	@Test
	public void usersSeeGroupsOfActiveSitesOpenToAllOrThatTheyBelongTo() throws Exception {
		Site site = newSite("visibility", true);
		Group open = newGroup(site, "open", "true");
		Group closed = newGroup(site, "closed", "false");
		// The group is open to all, but it belongs to an inactive site, so no user may see it.
		Group inactive = newGroup(newSite("inactive", false), "open", "true");
		// Only t1 joins the closed group; t2 belongs to no group at all.
		call("GroupUserRpc.saveOrUpdate", new ArrayList<GroupUser>(Arrays.asList(groupUser(closed, "t1", "member"))));

		List<Object> seenByMember = names(call("GroupRpc.getGroups", "t1"), o -> ((Group) o).getGroupId());
		assertTrue(seenByMember.containsAll(Arrays.asList(open.getGroupId(), closed.getGroupId())));
		assertFalse(seenByMember.contains(inactive.getGroupId()));
		List<Object> seenByOther = names(call("GroupRpc.getGroups", "t2"), o -> ((Group) o).getGroupId());
		assertTrue(seenByOther.contains(open.getGroupId()));
		// t2 sees the open group through its flag but not the closed one, because t2 is not a
		// member.
		assertFalse(seenByOther.contains(closed.getGroupId()));
		// Users are listed as "userId : firstName", and only t1 is a member.
		assertEquals(Arrays.asList("t1 : Tara"), call("GroupRpc.getUsers", closed));

		call("GroupRpc.deleteGroup", open, site.getSiteId(), "admin");
		// Only the closed group is left on the site after the open one is deleted.
		assertEquals(Arrays.asList(closed.getGroupId()), names(call("GroupRpc.getGroupsBySite", site), o -> ((Group) o).getGroupId()));
	}

	@Test
	public void stakeHoldersOfAGroupAreSavedListedAndDeleted() throws Exception {
		Group group = newGroup(newSite("stakeholders", true), "g", "false");
		GroupStakeHolder holder = new GroupStakeHolder();
		holder.setStkId(0);
		holder.setEmailId("boss@localhost");
		call("GroupRpc.saveUpdate", holder, group.getGroupId());
		List<?> holders = (List<?>) call("GroupRpc.getGroupStakeHolder", group.getGroupId());
		assertEquals("boss@localhost", ((GroupStakeHolder) holders.get(0)).getEmailId());
		call("GroupRpc.deleteStakeHolder", holders.get(0));
		assertTrue(((List<?>) call("GroupRpc.getGroupStakeHolder", group.getGroupId())).isEmpty());
	}

	@Test
	public void savedGroupUsersReplaceThoseOfTheirTypeAndAreDeletedByType() throws Exception {
		Group group = newGroup(newSite("members", true), "g", "false");
		call("GroupUserRpc.saveOrUpdate", new ArrayList<GroupUser>(Arrays.asList(groupUser(group, "t1", "member"),
				groupUser(group, "t2", "supervisor"))));
		// The second save sends t2 as a member only, and the assertion below accepts nothing but
		// that row: t1's member row and t2's supervisor row must both be gone.
		call("GroupUserRpc.saveOrUpdate", new ArrayList<GroupUser>(Arrays.asList(groupUser(group, "t2", "member"))));
		List<Object> users = names(call("GroupUserRpc.getGroupUsers", group),
				o -> ((GroupUser) o).getId().getUserId() + "/" + ((GroupUser) o).getUserType());
		assertEquals(Arrays.asList("t2/member"), users);

		// Deleting by the member type must empty the group, because the only row left is
		// t2/member.
		call("GroupUserRpc.deleteAllByGroupAndUserType", group, "member");
		assertTrue(((List<?>) call("GroupUserRpc.getGroupUsers", group)).isEmpty());
	}

	@Test
	public void aSiteHasItsOwnAndTheSharedStatuses() throws Exception {
		Site site = newSite("statuses", true);
		Status status = new Status();
		status.setStatusId(0);
		status.setStatus("Escalated");
		call("StatusRpc.saveUpdate", status, site.getSiteId(), "admin");
		List<Object> statuses = names(call("StatusRpc.getStatuses", site.getSiteId()), o -> ((Status) o).getStatus());
		// The four shared statuses come first, followed by the site's own status in the order it
		// was saved.
		assertEquals(Arrays.asList("Open", "Pending", "Close", "Work In Progress", "Escalated"), statuses);

		// Any status with an ID above 4 is taken to be the one just saved, so the four shared
		// statuses must have IDs of 4 or less.
		Status saved = (Status) find(call("StatusRpc.getStatuses", site.getSiteId()), o -> ((Status) o).getStatusId() > 4);
		call("StatusRpc.deleteStatus", saved.getStatusId());
		assertEquals(4, ((List<?>) call("StatusRpc.getStatuses", site.getSiteId())).size());
	}

	@Test
	public void severitiesTakeSlaValuesOfDistinctEscalationLevels() throws Exception {
		Group group = newGroup(newSite("severities", true), "g", "false");
		Severity severity = newSeverity(group, "High");
		Severity low = newSeverity(group, "Low");
		// The delete call returns the group's remaining severities, which here is only High.
		assertEquals(Arrays.asList("High"), names(call("SeverityRpc.deleteSeverityValue", low, "admin", group.getGroupId()),
				o -> ((Severity) o).getSeverity()));

		// sla builds value objects with an ID of 0 and an empty listener class.
		call("SlaValueRpc.saveSlaValue", sla(1, 30), "admin", severity.getSeverityId());
		try {
			call("SlaValueRpc.saveSlaValue", sla(1, 60), "admin", severity.getSeverityId());
			fail("a second SLA value of escalation level 1 was saved");
		} catch (ServerStatusException refused) {
			assertTrue(String.valueOf(refused.getData()), String.valueOf(refused.getData()).contains("Escalation Level 1 is already used"));
		}
		call("SlaValueRpc.saveSlaValue", sla(2, 60), "admin", severity.getSeverityId());
		List<?> values = (List<?>) call("SlaValueRpc.getSlaValues", severity.getSeverityId());
		assertEquals(2, values.size());
		// The empty listener class sent by sla comes back as this default class name.
		assertEquals("com.privevel.isuite.iagent.ticketing.event.DefaultSlaValueCheckListener", ((SlaValue) values.get(0)).getImplClass());

		// Deletes the level 2 value, which is second in the list, and leaves the level 1 value.
		call("SlaValueRpc.deleteSlaValue", values.get(1), "admin", 0);
		assertEquals(1, ((List<?>) call("SlaValueRpc.getSlaValues", severity.getSeverityId())).size());
	}

	@Test
	public void dynamicFieldsAreFilledByTheirListenersAndDeletedWithTheirComboValues() throws Exception {
		Site site = newSite("fields", true);
		DynaField account = newField(site, "account", "TextBox", null);
		// newField saves without a value listener, so account is saved a second time with one
		// attached.
		account.setImplClass("com.privevel.isuite.iagent.ticketing.event.SampleDynamicFieldValueListener");
		call("DynaFieldRpc.saveDynaFields", account, "admin");
		DynaField region = newField(site, "region", "ComboBox", null);
		// city depends on region through region's field ID.
		DynaField city = newField(site, "city", "ComboBox", region.getFieldId());

		// account is left out because it is a TextBox, and the combo fields come back in the order
		// they were created.
		assertEquals(Arrays.asList("region", "city"), names(call("DynaFieldRpc.getDynaFieldsByType", site.getSiteId(), "ComboBox"),
				o -> ((DynaField) o).getFieldName()));
		assertEquals("city", ((DynaField) call("DynaFieldRpc.getDynaField", city.getFieldId())).getFieldName());
		List<?> dependents = (List<?>) call("DynaFieldRpc.getAllDynaFieldsWithSameDependency", region.getFieldId());
		// The sample dependency listener answers "North" for the input "North".
		assertEquals("North", call("DynaFieldRpc.getDynaFieldsDependentValues", dependents.get(0), "North"));
		ObjectProxy callDetails = new ObjectProxy();
		callDetails.put("callerNumber", "5551234");
		// Only account has a value listener, which yields "Test" for these call details; the combo
		// fields keep a null value.
		assertEquals(Arrays.asList("account=Test", "region=null", "city=null"), names(call("DynaFieldRpc.getDynaFieldsByCallDetails",
				site.getSiteId(), callDetails), o -> ((DynaField) o).getFieldName() + "=" + ((DynaField) o).getValue()));

		DynaComboBoxValue north = new DynaComboBoxValue();
		north.setValueId(0);
		north.setValue("North");
		north.setField(region);
		call("DynaFieldRpc.saveDynaComboValues", north);
		assertEquals(Arrays.asList("North"), names(call("DynaFieldRpc.getDynaComboValues", region.getFieldId()),
				o -> ((DynaComboBoxValue) o).getValue()));
		// city is deleted before region, the field it depends on.
		call("DynaFieldRpc.deleteDynaFields", city);
		call("DynaFieldRpc.deleteDynaFields", region);
		// Deleting region must also delete its combo value North.
		assertTrue(((List<?>) call("DynaFieldRpc.getDynaComboValues", region.getFieldId())).isEmpty());
		assertEquals(Arrays.asList("account"), names(call("DynaFieldRpc.getDynaFields", site.getSiteId()),
				o -> ((DynaField) o).getFieldName()));
	}

	/**
	 * Forwards the operation name and arguments unchanged to TestWebApp.call.
	 */
	static Object call(String operation, Object... args) throws Exception {
		return TestWebApp.call(operation, args);
	}

	/**
	 * Keeps the order of the list; the argument must be a List, or the cast fails with
	 * ClassCastException.
	 */
	static List<Object> names(Object list, Function<Object, Object> name) {
		List<Object> names = new ArrayList<Object>();
		for (Object o : (List<?>) list) {
			names.add(name.apply(o));
		}
		return names;
	}

	/**
	 * Returns the first match only, and the failure message includes the whole list.
	 */
	static Object find(Object list, java.util.function.Predicate<Object> match) {
		for (Object o : (List<?>) list) {
			if (match.test(o)) {
				return o;
			}
		}
		throw new AssertionError("not found in " + list);
	}

	/**
	 * The saved site is looked up again by name to get the ID the server assigned; System.nanoTime
	 * makes the name unique, so find cannot pick up a site with the same name from an earlier run.
	 */
	static Site newSite(String name, boolean active) throws Exception {
		Site site = new Site();
		site.setSiteId(0);
		site.setSiteName(name + " " + System.nanoTime());
		site.setIsActive(active);
		call("SiteRpc.saveUpdate", site, "admin");
		return (Site) find(call("SiteRpc.getSites"), o -> ((Site) o).getSiteName().equals(site.getSiteName()));
	}

	/**
	 * The group is found by name within its site only, so group names only need to differ within
	 * one site.
	 */
	static Group newGroup(Site site, String name, String accessToAll) throws Exception {
		Group group = new Group();
		group.setGroupId(0);
		group.setGroupName(name);
		group.setAccessToAllFlag(accessToAll);
		call("GroupRpc.saveOrUpdate", group, "admin", site.getSiteId());
		return (Group) find(call("GroupRpc.getGroupsBySite", site), o -> ((Group) o).getGroupName().equals(name));
	}

	/**
	 * Only builds the object; nothing is saved until the list is passed to
	 * GroupUserRpc.saveOrUpdate.
	 */
	static GroupUser groupUser(Group group, String userId, String type) {
		GroupUserId id = new GroupUserId();
		id.setGroup(group);
		id.setUserId(userId);
		GroupUser user = new GroupUser();
		user.setId(id);
		user.setUserType(type);
		return user;
	}

	/**
	 * The severity is re-read by name within its group to get its assigned ID.
	 */
	static Severity newSeverity(Group group, String name) throws Exception {
		Severity severity = new Severity();
		severity.setSeverityId(0);
		severity.setSeverity(name);
		call("SeverityRpc.saveSeverityValue", severity, "admin", group.getGroupId());
		return (Severity) find(call("SeverityRpc.getSeverities", group.getGroupId()), o -> ((Severity) o).getSeverity().equals(name));
	}

	static SlaValue sla(int level, int minutes) {
		SlaValue sla = new SlaValue();
		sla.setSlaId(0);
		sla.setEscalationLevel(level);
		sla.setSla(minutes);
		sla.setImplClass("");
		return sla;
	}

	static DynaField newField(Site site, String name, String type, Integer dependency) throws Exception {
		DynaField field = new DynaField();
		field.setFieldId(0);
		field.setSite(site);
		field.setFieldName(name);
		field.setDisplayName(name);
		// The position is one past the current number of fields, so in the fields test account
		// gets 1, region 2 and city 3.
		field.setPosition(((List<?>) call("DynaFieldRpc.getDynaFields", site.getSiteId())).size() + 1);
		field.setFieldType(type);
		field.setDependency(dependency);
		field.setDependencyImplClass("com.privevel.isuite.iagent.ticketing.event.SampleDynamicFieldDependencyValueListener");
		call("DynaFieldRpc.saveDynaFields", field, "admin");
		return (DynaField) find(call("DynaFieldRpc.getDynaFields", site.getSiteId()), o -> ((DynaField) o).getFieldName().equals(name));
	}
}
