/*
 * Tests ticket creation, validation, mailing, listing, search, update, assignment, closing and
 * status counts through TicketRpc and TicketHistoryRpc of the running web app. Each test first
 * calls newSite, which builds a fresh site and fills the instance fields, then builds tickets with
 * ticket and reads the new id with created. Mails, media-history rows and listener events are
 * checked by polling or collecting, since they may come after the call returns: mailedTo polls the
 * class's GreenMail server, mediaHistory polls the database, and listen registers a listener in
 * the TicketListenersPool singleton. TestValidator is set as each site's create validator, so a
 * ticket's subject decides whether it is refused, confirmed or created.
 */
package com.privevel.isuite.iagent.ticketing;

import static com.privevel.isuite.iagent.ticketing.TicketingSetupRpcTest.call;
import static com.privevel.isuite.iagent.ticketing.TicketingSetupRpcTest.find;
import static com.privevel.isuite.iagent.ticketing.TicketingSetupRpcTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.privevel.iagent.TestWebApp;
import com.privevel.iagent.common.db.dao.TicketingBaseDao;
import com.privevel.isuite.iagent.ticketing.entity.AdvanceSearchParams;
import com.privevel.isuite.iagent.ticketing.entity.DynaField;
import com.privevel.isuite.iagent.ticketing.entity.DynaFieldValue;
import com.privevel.isuite.iagent.ticketing.entity.DynaFieldValueId;
import com.privevel.isuite.iagent.ticketing.entity.Group;
import com.privevel.isuite.iagent.ticketing.entity.GroupStakeHolder;
import com.privevel.isuite.iagent.ticketing.entity.GroupUser;
import com.privevel.isuite.iagent.ticketing.entity.Severity;
import com.privevel.isuite.iagent.ticketing.entity.Site;
import com.privevel.isuite.iagent.ticketing.entity.SiteProperties;
import com.privevel.isuite.iagent.ticketing.entity.Status;
import com.privevel.isuite.iagent.ticketing.entity.Ticket;
import com.privevel.isuite.iagent.ticketing.entity.TicketHistory;
import com.privevel.isuite.iagent.ticketing.event.NewTicketEventListener;
import com.privevel.isuite.iagent.ticketing.event.TicketEventListener;
import com.privevel.isuite.iagent.ticketing.event.TicketListenersPool;
import com.privevel.isuite.iagent.ticketing.mail.EMailer;
import com.privevel.isuite.iagent.ticketing.mail.MailServerProps;
import com.privevel.isuite.iagent.ticketing.report.TicketAtGlance;
import com.privevel.isuite.iagent.ticketing.report.TicketCount;
import com.privevel.isuite.iagent.ticketing.rpc.Document;

import flex.messaging.io.ObjectProxy;
import flex.messaging.io.amf.client.exceptions.ServerStatusException;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jakarta.mail.internet.MimeMessage;
import javax.xml.parsers.DocumentBuilderFactory;

import org.hibernate.Session;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.InputSource;

/**
 * The ticket jobs through TicketRpc and TicketHistoryRpc of the started web app, with the mail
 * server of the site properties (localhost:3025) run here.
 */
public class TicketRpcTest {

	/**
	 * Started once for the class, so mails pile up across tests; subjects carry ticket ids to keep
	 * them apart.
	 */
	private static GreenMail mailServer;

	/** A site with groups "billing" (user t1, stakeholder boss@localhost) and "network". */
	private Site site;
	/**
	 * Set by newSite; JUnit makes a new instance for each test, so every test must call it first.
	 */
	private Group billing;
	private Group network;
	/**
	 * Both severities belong to billing, the group ticket puts tickets in.
	 */
	private Severity high;
	private Severity low;

	@BeforeClass
	public static void startMailServer() throws Exception {
		// Users come first, since newSite makes t1 a group member.
		TicketingSetupRpcTest.users();
		mailServer = new GreenMail(ServerSetupTest.SMTP);
		mailServer.start();
	}

	@AfterClass
	public static void stopMailServer() {
		mailServer.stop();
	}

	private void newSite() throws Exception {
		site = TicketingSetupRpcTest.newSite("tickets", true);
		billing = TicketingSetupRpcTest.newGroup(site, "billing", "false");
		network = TicketingSetupRpcTest.newGroup(site, "network", "false");
		// t1 is the only member of billing, and with the stakeholder below it makes the two
		// recipients of every billing mail.
		call("GroupUserRpc.saveOrUpdate", new ArrayList<GroupUser>(Arrays.asList(TicketingSetupRpcTest.groupUser(billing, "t1", "member"))));
		GroupStakeHolder boss = new GroupStakeHolder();
		// Id 0 saves the stakeholder as a new row of billing.
		boss.setStkId(0);
		boss.setEmailId("boss@localhost");
		call("GroupRpc.saveUpdate", boss, billing.getGroupId());
		high = TicketingSetupRpcTest.newSeverity(billing, "High");
		low = TicketingSetupRpcTest.newSeverity(billing, "Low");
		// A new site already has a ticket_create_validator row, which is read back and pointed at
		// TestValidator by class name.
		SiteProperties validator = (SiteProperties) ((List<?>) call("SitePropRpc.getSiteProperties", site.getSiteId(), "ticket_create_validator")).get(0);
		validator.setValue(TestValidator.class.getName());
		call("SitePropRpc.saveUpdate", validator, "admin", site.getSiteId());
	}

	@Test
	public void ticketsAreCreatedInFourFormsNumberedMailedAndAnnounced() throws Exception {
		newSite();
		// A NewTicketEventListener is added to the shared pool next to the two collecting
		// listeners below.
		TicketListenersPool.getInstance().addNewTicketEventListener(new NewTicketEventListener());
		List<String> announced = listen(site.getSiteName());
		List<String> elsewhere = listen("another site");
		Ticket plain = ticket("plain", "1", high);
		// The value holds & and <, so the announced XML must escape them; the parse further down
		// reads the same text back.
		plain.getDynaFieldValues().add(value(TicketingSetupRpcTest.newField(site, "account", "TextBox", null), plain, "A & B <c>"));
		ObjectProxy callDetails = new ObjectProxy();
		callDetails.put("callerNumber", "5550001");

		List<String> ids = new ArrayList<String>();
		// The four forms: plain, with documents, with call details, and with both; each ends with
		// false, so none is a confirmed create.
		ids.add(created(callUntyped("TicketRpc.addTicket", plain, false)));
		ids.add(created(callUntyped("TicketRpc.addTicket", ticket("with documents", "2", high), docs("bill.txt"), false)));
		ids.add(created(callUntyped("TicketRpc.addTicketWithCalldetails", ticket("with call", "3", high), callDetails, false)));
		ids.add(created(callUntyped("TicketRpc.addTicketWithCalldetails", ticket("with both", "4", high), docs("photo.png"), callDetails, false)));

		for (String id : ids) {
			// Ids begin with the site id followed by the group id, for example site 7 and group 12
			// give ids starting "712".
			assertTrue(id, id.startsWith("" + site.getSiteId() + billing.getGroupId()));
			assertEquals("Open", ticket(Long.valueOf(id)).getStatus().getStatus());
			assertEquals(Arrays.asList("boss@localhost", "t1@localhost"), mailedTo("New ticket: " + id));
			// Two email rows, one for each of the two recipients.
			assertEquals(2L, mediaHistory(id, "email"));
		}
		assertEquals(Arrays.asList("bill.txt"), call("TicketRpc.getDocNames", Long.valueOf(ids.get(1))));
		// One announcement per ticket on this site, and none for the listener of another site
		// name.
		assertEquals(4, announced.size());
		assertTrue(announced.get(0).contains("<ticketId>" + ids.get(0) + "</ticketId>"));
		assertEquals("A & B <c>", DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(announced.get(0)))).getElementsByTagName("value").item(0).getTextContent());
		assertTrue(elsewhere.isEmpty());

		// a site's own row of a common property leaves the common one in force
		SiteProperties own = filter("use_common_configuration", "false");
		// Id 0 adds the site's own row set to false; clearProps drops the cached mail settings so
		// the next mail reads them again.
		own.setPropertyId(0);
		call("SitePropRpc.saveUpdate", own, "admin", site.getSiteId());
		MailServerProps.clearProps();
		String id = created(callUntyped("TicketRpc.addTicket", ticket("after a reload", "1", high), false));
		assertEquals(Arrays.asList("boss@localhost", "t1@localhost"), mailedTo("New ticket: " + id));
	}

	@Test
	public void withSiteMailSettingsEachSiteMailsThroughItsOwnServer() throws Exception {
		newSite();
		// The first site is kept to create a ticket on the common mail server after the second
		// site is built.
		Site common = site;
		Group commonBilling = billing;
		Severity commonHigh = high;
		newSite();
		// A dynamic port, so it runs beside the class's server on the fixed test port.
		GreenMail own = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		own.start();
		try {
			// Each setting is saved as a new email_server row of the second site, pointing at its
			// own GreenMail server.
			for (String[] setting : new String[][] { { "email_server", "localhost" }, { "email_port", "" + own.getSmtp().getPort() }, { "email_authentication", "false" },
					{ "email_protocol", "smtp" }, { "email_dedicated_emailid", "own@localhost" }, { "password", "own" } }) {
				SiteProperties property = filter(setting[0], setting[1]);
				property.setPropertyId(0);
				property.setCategory("email_server");
				call("SitePropRpc.saveUpdate", property, "admin", site.getSiteId());
			}
			// Turns off the shared common row, so sites with their own settings use them; finally
			// turns it back on, since all later tests mail through the common server.
			useCommonMailSettings(false);
			String ownId = created(callUntyped("TicketRpc.addTicket", ticket("own server", "1", high), false));
			// ticket builds for the site and billing fields, so they are switched back for the
			// first site's ticket.
			site = common;
			billing = commonBilling;
			String commonId = created(callUntyped("TicketRpc.addTicket", ticket("common server", "1", commonHigh), false));
			assertEquals(Arrays.asList("boss@localhost", "t1@localhost"), mailedTo(own, "New ticket: " + ownId));
			assertEquals(Arrays.asList("boss@localhost", "t1@localhost"), mailedTo(mailServer, "New ticket: " + commonId));
		} finally {
			useCommonMailSettings(true);
			own.stop();
		}
	}

	@Test
	public void aRefusedTicketIsRolledBackAndAConfirmedOneCreated() throws Exception {
		newSite();
		// "refuse" at the subject's start makes TestValidator refuse, so no id comes back, only
		// its message.
		Map<?, ?> refused = (Map<?, ?>) callUntyped("TicketRpc.addTicket", ticket("refuse me", "1", high), false);
		assertNull(refused.get("ticketId"));
		assertEquals("not for this site", refused.get("customizedMessage"));
		// "confirm" at the start asks for confirmation: the flag is set and no ticket is made.
		Map<?, ?> asked = (Map<?, ?>) callUntyped("TicketRpc.addTicket", ticket("confirm me", "1", high), false);
		assertNull(asked.get("ticketId"));
		assertEquals(true, asked.get("confirmationFlag"));
		Ticket noField = ticket("a value of no field", "1", high);
		// A field value with no field must be refused by the server.
		noField.getDynaFieldValues().add(value(null, noField, "x"));
		refused("TicketRpc.addTicket", noField, false);
		// A null document list in the document form is refused as well.
		refused("TicketRpc.addTicket", ticket("no document list", "1", high), null, false);
		// Nothing was stored by any of these calls; counts come back over AMF as doubles.
		assertEquals(0.0, call("TicketRpc.countTickets", site.getSiteId()));

		// The list is static and shared, so it is emptied before this check.
		TestValidator.confirmations.clear();
		// true as the last argument confirms, so TestValidator.sendConfirmation records true and
		// the ticket is stored.
		created(callUntyped("TicketRpc.addTicket", ticket("confirm me", "1", high), true));
		assertEquals(Arrays.asList(true), TestValidator.confirmations);
		assertEquals(1.0, call("TicketRpc.countTickets", site.getSiteId()));
	}

	@Test
	public void pastTheMailLimitMailsAreOnlyRecorded() throws Exception {
		newSite();
		// A sent count of 300 is past the mail limit, so the two mails are only recorded as rows
		// of type emails and not sent; finally resets the count so later tests mail again.
		EMailer.setSentEmailsCount(300);
		try {
			String id = created(callUntyped("TicketRpc.addTicket", ticket("quiet", "1", high), false));
			assertEquals(2L, mediaHistory(id, "emails"));
			for (MimeMessage message : mailServer.getReceivedMessages()) {
				assertFalse(message.getSubject().endsWith(id));
			}
		} finally {
			EMailer.setSentEmailsCount(0);
		}
	}

	@Test
	public void ticketsAreListedFilteredCountedAndPaged() throws Exception {
		newSite();
		String first = created(callUntyped("TicketRpc.addTicket", ticket("a", "555", high), false));
		created(callUntyped("TicketRpc.addTicket", ticket("b", "555", low), false));
		String last = created(callUntyped("TicketRpc.addTicket", ticket("c", "777", low), false));

		int siteId = site.getSiteId();
		int groupId = billing.getGroupId();
		// Newest first; with offset 1 and size 1 only the middle ticket, b, comes back.
		assertEquals(Arrays.asList("c", "b", "a"), subjects(call("TicketRpc.getTickets", siteId, groupId, 0, 10)));
		assertEquals(Arrays.asList("b"), subjects(call("TicketRpc.getTickets", siteId, groupId, 1, 1)));
		assertEquals(Arrays.asList("c", "b", "a"), subjects(call("TicketRpc.getTickets", siteId, 0, 10)));
		assertEquals(Arrays.asList("a"), subjects(call("TicketRpc.getTickets", Long.valueOf(first))));
		assertEquals(3.0, call("TicketRpc.countTickets", siteId));
		assertEquals(3.0, call("TicketRpc.countTickets", siteId, groupId));

		// A SiteProperties serves as a filter: the property names a ticket field path and the
		// value is matched, so caller 555 selects a and b.
		SiteProperties caller = filter("callerNumber", "555");
		assertEquals(Arrays.asList("b", "a"), subjects(call("TicketRpc.getTickets", siteId, groupId, caller, 0, 10)));
		assertEquals(2.0, call("TicketRpc.countTickets", siteId, groupId, caller));
		SiteProperties severity = filter("severity.severityId", "" + low.getSeverityId());
		assertEquals(Arrays.asList("c", "b"), subjects(call("TicketRpc.getTickets", siteId, severity, 0, 10)));
		assertEquals(2.0, call("TicketRpc.countTickets", siteId, severity));
		assertEquals(Arrays.asList("c", "b"), subjects(call("TicketRpc.getTickets", siteId, groupId, severity, 0, 10)));

		// Closing c leaves only a and b in status 1.
		call("TicketRpc.closeMultiple", new ArrayList<Object>(Arrays.asList(ticket(Long.valueOf(last)))), "t1", "done");
		SiteProperties open = filter("status.statusId", "1");
		assertEquals(Arrays.asList("b", "a"), subjects(call("TicketRpc.getTickets", siteId, open, 0, 10)));
		assertEquals(2.0, call("TicketRpc.countTickets", siteId, groupId, open));
		try {
			// A status value that is not a number must make the server refuse the call.
			call("TicketRpc.getTickets", siteId, groupId, filter("status.statusId", "open"), 0, 10);
			fail("a status filter that is no number was taken");
		} catch (ServerStatusException refused) {
		}
	}

	@Test
	public void advancedSearchFindsByDatesStatusSeverityAndFieldValues() throws Exception {
		newSite();
		DynaField account = TicketingSetupRpcTest.newField(site, "account", "TextBox", null);
		DynaField region = TicketingSetupRpcTest.newField(site, "region", "TextBox", null);
		Ticket withAccount = ticket("with account", "1", high);
		withAccount.getDynaFieldValues().add(value(account, withAccount, "ACC-9"));
		withAccount.getDynaFieldValues().add(value(region, withAccount, "North"));
		created(callUntyped("TicketRpc.addTicket", withAccount, false));
		created(callUntyped("TicketRpc.addTicket", ticket("other", "1", low), false));

		AdvanceSearchParams params = new AdvanceSearchParams();
		// A window from a day ago to now, with status 1, covers both new tickets.
		params.setStartDate(new java.sql.Date(System.currentTimeMillis() - 86400000L));
		params.setEndDate(new java.sql.Date(System.currentTimeMillis()));
		params.setStatusId(1);
		// the search keeps no order
		assertEquals(new java.util.HashSet<Object>(Arrays.asList("other", "with account")),
				new java.util.HashSet<Object>(subjects(call("TicketRpc.findTickets", site.getSiteId(), billing.getGroupId(), 0, 10, params))));
		// Adding the High severity narrows the result to the ticket created with it.
		params.setSeverityId(high.getSeverityId());
		assertEquals(Arrays.asList("with account"), subjects(call("TicketRpc.findTickets", site.getSiteId(), billing.getGroupId(), 0, 10, params)));
		assertEquals(1.0, call("TicketRpc.countFoundTickets", site.getSiteId(), params));

		AdvanceSearchParams byField = new AdvanceSearchParams();
		// A field value with a null ticket serves as a search criterion; group id 0 is passed
		// here.
		byField.getDynafields().add(value(account, null, "ACC-9"));
		assertEquals(Arrays.asList("with account"), subjects(call("TicketRpc.findTickets", site.getSiteId(), 0, 0, 10, byField)));
		assertEquals(1.0, call("TicketRpc.countFoundTickets", site.getSiteId(), 0, byField));
		// With both values given, the ticket carrying both still matches.
		byField.getDynafields().add(value(region, null, "North"));
		assertEquals(Arrays.asList("with account"), subjects(call("TicketRpc.findTickets", site.getSiteId(), 0, 0, 10, byField)));
		assertEquals(1.0, call("TicketRpc.countFoundTickets", site.getSiteId(), 0, byField));

		// A window from three to two days ago holds neither ticket.
		params.setStartDate(new java.sql.Date(System.currentTimeMillis() - 3 * 86400000L));
		params.setEndDate(new java.sql.Date(System.currentTimeMillis() - 2 * 86400000L));
		assertEquals(0.0, call("TicketRpc.countFoundTickets", site.getSiteId(), params));
	}

	@Test
	public void anUpdateKeepsItsHistoryAndAttachmentsMailsAndFiresItsEvents() throws Exception {
		newSite();
		List<String> edits = listen(site.getSiteName());
		String id = created(callUntyped("TicketRpc.addTicket", ticket("slow line", "1", high), false));
		Ticket ticket = ticket(Long.valueOf(id));
		// Status id 2 is picked from the site's statuses; the reload below shows it as Pending.
		ticket.setStatus((Status) find(call("StatusRpc.getStatuses", site.getSiteId()), o -> ((Status) o).getStatusId() == 2));
		TicketHistory history = new TicketHistory();
		history.setComments("called back");
		history.setDoneBy("t2");
		history.setStatusChangedTo("Pending");
		history.setGroupChangedTo("billing");
		call("TicketRpc.updateTicket", ticket, history, docs("callback.txt"));

		assertEquals("Pending", ticket(Long.valueOf(id)).getStatus().getStatus());
		assertEquals(Arrays.asList("boss@localhost", "t1@localhost"), mailedTo("Ticket updated: " + id));
		// the new ticket, then the group change, the status change and the edit
		assertEquals(4, edits.size());
		// The last event must carry the history comment.
		assertTrue(edits.get(3), edits.get(3).contains("called back"));

		List<?> entries = (List<?>) call("TicketHistoryRpc.getHistory", Long.valueOf(id));
		// The first history entry is the one just written, by t2.
		TicketHistory entry = (TicketHistory) entries.get(0);
		assertEquals("t2", entry.getDoneBy());
		assertEquals(Arrays.asList("callback.txt"), call("TicketHistoryRpc.getDocNames", entry.getHistoryId()));
		// The attached document can be downloaded from both the history entry and the ticket, with
		// the content docs gives it.
		assertEquals("callback.txt content", new String((byte[]) call("TicketHistoryRpc.download", entry.getHistoryId(), "callback.txt")));
		assertEquals("callback.txt content", new String((byte[]) call("TicketRpc.download", Long.valueOf(id), "callback.txt")));
		// An update with no history is refused.
		refused("TicketRpc.updateTicket", ticket, null, null);
	}

	@Test
	public void closingAndAssigningRecordWhoAndWhy() throws Exception {
		newSite();
		Ticket one = ticket(Long.valueOf(created(callUntyped("TicketRpc.addTicket", ticket("one", "1", high), false))));
		Ticket two = ticket(Long.valueOf(created(callUntyped("TicketRpc.addTicket", ticket("two", "1", high), false))));
		Ticket elsewhere = ticket("elsewhere", "1", high);
		elsewhere.setGroup(network);
		elsewhere = ticket(Long.valueOf(created(callUntyped("TicketRpc.addTicket", elsewhere, false))));

		// The reply counts the tickets assigned; t1 gets them, and t2 is recorded as the one who
		// did it.
		assertEquals(2.0, call("TicketRpc.assignMultiple", new ArrayList<Object>(Arrays.asList(one, two)), "t1", "t2", "please call"));
		assertEquals("t1", ticket(one.getTicketId()).getAssignedTo());
		TicketHistory assigned = (TicketHistory) ((List<?>) call("TicketHistoryRpc.getHistory", one.getTicketId())).get(0);
		assertEquals("t2", assigned.getDoneBy());
		assertEquals("please call", assigned.getComments());
		// Only the assignee is mailed for an assignment.
		assertEquals(Arrays.asList("t1@localhost"), mailedTo("Ticket assigned to you: " + one.getTicketId()));
		// A list holding a ticket of the network group is refused.
		refused("TicketRpc.assignMultiple", new ArrayList<Object>(Arrays.asList(one, elsewhere)), "t1", "t2", "x");

		assertEquals(1.0, call("TicketRpc.closeMultiple", new ArrayList<Object>(Arrays.asList(ticket(one.getTicketId()))), "t2", "solved"));
		TicketHistory closed = (TicketHistory) ((List<?>) call("TicketHistoryRpc.getHistory", one.getTicketId())).get(0);
		assertEquals("Close", ticket(one.getTicketId()).getStatus().getStatus());
		assertEquals("t2", closed.getDoneBy());
		assertEquals("solved", closed.getComments());
		assertEquals("Close", closed.getStatusChangedTo());
		// A closed ticket can no longer be assigned.
		refused("TicketRpc.assignMultiple", new ArrayList<Object>(Arrays.asList(ticket(one.getTicketId()))), "t1", "t2", "x");
	}

	@Test
	public void atAGlanceCountsTheTicketsOfEachStatus() throws Exception {
		newSite();
		created(callUntyped("TicketRpc.addTicket", ticket("one", "1", high), false));
		Ticket two = ticket(Long.valueOf(created(callUntyped("TicketRpc.addTicket", ticket("two", "1", high), false))));
		call("TicketRpc.closeMultiple", new ArrayList<Object>(Arrays.asList(two)), "t1", "done");
		for (TicketAtGlance.Scope scope : TicketAtGlance.Scope.values()) {
			List<Object> counts = names(call("TicketRpc.getTicketAtGlance", site.getSiteId(), scope),
					o -> ((TicketCount) o).getLabel() + "=" + ((TicketCount) o).getValue());
			// containsAll, because a scope may list more labels than these four.
			assertTrue(counts.toString(), counts.containsAll(Arrays.asList("Open=1", "Close=1", "Pending=0", "Work In Progress=0")));
		}
	}

	private static Object callUntyped(String operation, Object... args) throws Exception {
		return TestWebApp.callUntyped(operation, args);
	}

	/**
	 * Only ServerStatusException counts as a refusal; any other exception fails the test.
	 */
	private static void refused(String operation, Object... args) throws Exception {
		try {
			call(operation, args);
			fail(operation + " was taken");
		} catch (ServerStatusException expected) {
		}
	}

	/**
	 * Built for the current site and billing fields, with t2 as creator and phone as source.
	 */
	private Ticket ticket(String subject, String callerNumber, Severity severity) {
		Ticket ticket = new Ticket();
		ticket.setSubject(subject);
		ticket.setDescription("about " + subject);
		ticket.setSite(site);
		ticket.setGroup(billing);
		ticket.setSeverity(severity);
		ticket.setSource("phone");
		ticket.setCreated_by("t2");
		ticket.setCallerNumber(callerNumber);
		return ticket;
	}

	/**
	 * Either field or ticket may be null; tests use a null field for an invalid value and a null
	 * ticket for search criteria.
	 */
	private static DynaFieldValue value(DynaField field, Ticket ticket, String text) {
		DynaFieldValueId id = new DynaFieldValueId();
		id.setField(field);
		id.setTicket(ticket);
		DynaFieldValue value = new DynaFieldValue();
		value.setId(id);
		value.setValue(text);
		return value;
	}

	private static Ticket ticket(Long id) throws Exception {
		return (Ticket) ((List<?>) call("TicketRpc.getTickets", id)).get(0);
	}

	private static String created(Object message) {
		String id = (String) ((Map<?, ?>) message).get("ticketId");
		// The server may return the text "null" instead of a missing id, so both are rejected,
		// with the whole reply shown on failure.
		assertTrue(message.toString(), id != null && !id.equals("null"));
		return id;
	}

	private static List<Document> docs(String name) {
		Document document = new Document();
		document.setName(name);
		// The content is the name plus " content", which the download checks compare against.
		document.setData((name + " content").getBytes());
		return new ArrayList<Document>(Arrays.asList(document));
	}

	private static SiteProperties filter(String property, String value) {
		SiteProperties filter = new SiteProperties();
		filter.setProperty(property);
		filter.setValue(value);
		filter.setDisplayName(property);
		return filter;
	}

	private static List<Object> subjects(Object tickets) {
		return names(tickets, o -> ((Ticket) o).getSubject());
	}

	/** The sorted recipients of the mails with this subject, waiting up to 10 s for them. */
	private static List<String> mailedTo(String subject) throws Exception {
		return mailedTo(mailServer, subject);
	}

	/**
	 * Stops once two recipients are found, or after 20 rounds with at least one, so a mail to one
	 * recipient returns in about 2 s; otherwise it gives up after 100 rounds, about 10 s.
	 */
	private static List<String> mailedTo(GreenMail server, String subject) throws Exception {
		List<String> to = new ArrayList<String>();
		for (int i = 0; i < 100; i++) {
			to.clear();
			for (MimeMessage message : server.getReceivedMessages()) {
				if (subject.equals(message.getSubject())) {
					to.add(message.getAllRecipients()[0].toString());
				}
			}
			if (to.size() >= 2 || (i > 20 && !to.isEmpty())) {
				break;
			}
			Thread.sleep(100);
		}
		java.util.Collections.sort(to);
		return to;
	}

	/** Sets the common use_common_configuration row, as in the database, and reloads the mail settings. */
	private static void useCommonMailSettings(boolean common) throws Exception {
		Session session = new TicketingBaseDao().getSession();
		try {
			session.beginTransaction();
			// Only the shared row with no site is changed; each site's own rows stay as saved.
			session.createQuery("update SiteProperties set value = :value where property = 'use_common_configuration' and site is null")
					.setParameter("value", "" + common).executeUpdate();
			session.getTransaction().commit();
		} finally {
			session.close();
		}
		// After the commit, so the reloaded settings see the new value.
		MailServerProps.clearProps();
	}

	/** The ticket's media history rows of this type, waiting up to 5 s for the mailers to write two. */
	private static long mediaHistory(String ticketId, String mediaType) throws Exception {
		long count = 0;
		// The sleep runs in the loop's update part, and the loop ends as soon as two rows are
		// seen; after 50 rounds the last count is returned even if it is below two.
		for (int i = 0; i < 50 && count < 2; i++, Thread.sleep(100)) {
			Session session = new TicketingBaseDao().getSession();
			try {
				count = (Long) session.createQuery("select count(*) from MediaHistory where ticket.ticketId = :id and mediaType = :type")
						.setParameter("id", Long.valueOf(ticketId)).setParameter("type", mediaType).uniqueResult();
			} finally {
				session.close();
			}
		}
		return count;
	}

	/**
	 * The listener stays in the shared pool after the test; new-ticket and edit events for the
	 * site name go into the same Vector, in arrival order.
	 */
	private static List<String> listen(final String siteName) {
		final List<String> received = new Vector<String>();
		TicketListenersPool.getInstance().addNewTicketEventListener(new TicketEventListener() {
			public String getId() {
				return "test " + siteName;
			}

			public String getSite() {
				return siteName;
			}

			public EditActivity[] getEditActivities() {
				return new EditActivity[] { EditActivity.ALL_ACTIVITIES };
			}

			public void newTicketCreated(String ticketData) {
				received.add(ticketData);
			}

			public void ticketEdited(String ticketData) {
				received.add(ticketData);
			}
		});
		return received;
	}
}
