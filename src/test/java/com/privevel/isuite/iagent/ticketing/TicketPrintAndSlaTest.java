/*
 * Tests the ticket PDF servlet and the document download servlet over HTTP, the one-level and
 * multi-level SLA engines on tickets made old in the database, the engines' recovery after failing
 * passes, and SlaUtils.getElapsedTime on hand-built work schedules. Tickets come from newTicket
 * through the web app's RPC. backdate then rewrites their creation time directly through
 * Hibernate. runEngine runs an engine on its own thread until a check on the reloaded ticket
 * holds. The SlaEngine singleton is stopped once before any test. Mails land on one GreenMail
 * server shared by the whole class. SMS sends and engine errors are observed through log4j
 * appenders.
 */
package com.privevel.isuite.iagent.ticketing;

import static com.privevel.isuite.iagent.ticketing.TicketingSetupRpcTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.lowagie.text.pdf.PdfReader;
import com.privevel.iagent.TestWebApp;
import com.privevel.iagent.common.db.dao.TicketingBaseDao;
import com.privevel.isuite.iagent.ticketing.entity.Group;
import com.privevel.isuite.iagent.ticketing.entity.Severity;
import com.privevel.isuite.iagent.ticketing.entity.Site;
import com.privevel.isuite.iagent.ticketing.entity.SiteProperties;
import com.privevel.isuite.iagent.ticketing.entity.SlaValue;
import com.privevel.isuite.iagent.ticketing.entity.Ticket;
import com.privevel.isuite.iagent.ticketing.entity.WorkSchedule;
import com.privevel.isuite.iagent.ticketing.event.SampleSMSSenderImpl;
import com.privevel.isuite.iagent.ticketing.event.TicketEventListener;
import com.privevel.isuite.iagent.ticketing.event.TicketListenersPool;
import com.privevel.isuite.iagent.ticketing.rpc.Document;
import com.privevel.isuite.iagent.ticketing.sla.AbstractSLA;
import com.privevel.isuite.iagent.ticketing.sla.MultiLevelSLA;
import com.privevel.isuite.iagent.ticketing.sla.OneLevelSLA;
import com.privevel.isuite.iagent.ticketing.sla.SlaEngine;
import com.privevel.isuite.iagent.ticketing.sla.SlaUtils;

import jakarta.mail.internet.MimeMessage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.function.Predicate;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.hibernate.Session;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The ticket PDF and attachment servlets, and passes of the SLA engines, on tickets created
 * through the started web app.
 */
public class TicketPrintAndSlaTest {

	/**
	 * Shared by every test of the class, so it also keeps the mails of earlier tests; mailedTo
	 * tells them apart by a subject that holds the ticket id.
	 */
	private static GreenMail mailServer;

	@BeforeClass
	public static void start() throws Exception {
		// Runs first so the users the tickets and SLA levels refer to exist before any test
		// creates one.
		TicketingSetupRpcTest.users();
		// the engine started with the web app must not check the tickets of these tests meanwhile
		SlaEngine.getInstance().stop();
		// ServerSetupTest.SMTP listens on GreenMail's fixed test SMTP port on localhost.
		mailServer = new GreenMail(ServerSetupTest.SMTP);
		mailServer.start();
	}

	@AfterClass
	public static void stop() {
		mailServer.stop();
	}

	@Test
	public void aTicketPrintsAsAPdfDrawnByTheSiteTemplate() throws Exception {
		Site site = TicketingSetupRpcTest.newSite("print", true);
		Group group = TicketingSetupRpcTest.newGroup(site, "g", "false");
		String id = newTicket(site, group, TicketingSetupRpcTest.newSeverity(group, "High"), null);

		// The request is only sent when the response code or body is first read.
		HttpURLConnection pdf = get("/TicketPrinter?ticketId=" + id);
		assertEquals(200, pdf.getResponseCode());
		assertTrue(pdf.getContentType().startsWith("application/pdf"));
		// PdfReader must be able to parse the body, and the drawn ticket must fit on a single
		// page.
		assertEquals(1, new PdfReader(body(pdf)).getNumberOfPages());
		// the servlet closes its stream on every path, so a failure ends in an empty reply
		assertEquals(0, body(get("/TicketPrinter?ticketId=42")).length);

		// Property id 0 with category ticket.printer saves a template setting for this site. A
		// class name that cannot be loaded must end in the same empty reply as an unknown ticket.
		SiteProperties printer = new SiteProperties();
		printer.setPropertyId(0);
		printer.setProperty("template");
		printer.setCategory("ticket.printer");
		printer.setValue("no.such.Template");
		call("SitePropRpc.saveUpdate", printer, "admin", site.getSiteId());
		assertEquals(0, body(get("/TicketPrinter?ticketId=" + id)).length);
		// The saved row is read back by category and only its value changed, so the second save
		// carries the stored row.
		printer = (SiteProperties) ((List<?>) call("SitePropRpc.getSiteProperties", site.getSiteId(), "ticket.printer")).get(0);
		printer.setValue("com.privevel.isuite.iagent.ticketing.ut.KaharamaPdfTemplateImplementation");
		call("SitePropRpc.saveUpdate", printer, "admin", site.getSiteId());
		pdf = get("/TicketPrinter?ticketId=" + id);
		assertEquals(200, pdf.getResponseCode());
		assertEquals(1, new PdfReader(body(pdf)).getNumberOfPages());
	}

	@Test
	public void anAttachmentDownloadsWithItsNameAndType() throws Exception {
		Site site = TicketingSetupRpcTest.newSite("download", true);
		Group group = TicketingSetupRpcTest.newGroup(site, "g", "false");
		Document document = new Document();
		document.setName("bill.txt");
		document.setData("amount 120".getBytes());
		String id = newTicket(site, group, TicketingSetupRpcTest.newSeverity(group, "High"), document);
		// The servlet URL needs the document id, which only the database holds; uniqueResult
		// expects the ticket to own exactly one document.
		Session session = new TicketingBaseDao().getSession();
		Integer docId = (Integer) session.createQuery("select documentId from TicketDocument where ticket.ticketId = :id")
				.setParameter("id", Long.valueOf(id)).uniqueResult();
		session.close();

		HttpURLConnection download = get("/TicketDocumentPrinter?ticketId=" + id + "&docId=" + docId);
		assertEquals(200, download.getResponseCode());
		assertTrue(download.getContentType().startsWith("text/plain"));
		// The file name travels in Content-Disposition, and the type is taken from the .txt name.
		assertTrue(download.getHeaderField("Content-Disposition").contains("bill.txt"));
		assertEquals("amount 120", new String(body(download)));
		// Document id 0 matches no document of the ticket and must answer 500.
		assertEquals(500, get("/TicketDocumentPrinter?ticketId=" + id + "&docId=0").getResponseCode());
	}

	@Test
	public void theMultiLevelEngineEscalatesLevelByLevelWithMailAndSms() throws Exception {
		// A Vector, because the appender runs on the engine's and sender's threads while the test
		// thread reads.
		List<String> sms = new Vector<String>();
		// Each SMS the sample sender handles leaves a log line ending with the mobile number,
		// which the test waits for.
		Logger.getLogger(SampleSMSSenderImpl.class).addAppender(new AppenderSkeleton() {
			protected void append(LoggingEvent event) {
				sms.add(String.valueOf(event.getMessage()));
			}

			public void close() {
			}

			public boolean requiresLayout() {
				return false;
			}
		});
		Site site = TicketingSetupRpcTest.newSite("multilevel", true);
		// Every day is worked from 00:00 to 23:59, so the ticket's backdated age falls into
		// working time; the multi-level engine needs a schedule, as the recovery test shows.
		saveAll(schedule(site, "00:00", "23:59", 1, 2, 3, 4, 5, 6, 7));
		Group group = TicketingSetupRpcTest.newGroup(site, "g", "false");
		Severity severity = TicketingSetupRpcTest.newSeverity(group, "High");
		// Level 1 at 30 minutes mails an address and texts one mobile.
		call("SlaValueRpc.saveSlaValue", sla(1, 30, "lvl1@localhost", null, "+97400000001"), "admin", severity.getSeverityId());
		// Level 2 at 60 minutes names users t1 and gone and texts a second mobile. A ticket 100
		// minutes old is past both levels.
		call("SlaValueRpc.saveSlaValue", sla(2, 60, null, "t1,gone", "+97400000002"), "admin", severity.getSeverityId());
		String id = newTicket(site, group, severity, null);
		backdate(id, 100);

		// getAllSlaPassed reaching "2" means both levels were handled.
		Ticket ticket = runEngine(new MultiLevelSLA(), id, t -> "2".equals(t.getAllSlaPassed()), null, null);
		assertEquals("true", ticket.getSlaCrossed());
		// 90 matches the 30 and 60 minutes of the two levels added together.
		assertEquals(Integer.valueOf(90), ticket.getSlaTriggerTime());
		// Level 1 mails its address, and level 2 mails user t1 at t1@localhost; the user gone
		// brings no recipient, so exactly two mails are expected.
		assertEquals(Arrays.asList("lvl1@localhost", "t1@localhost"), mailedTo("SLA passed for ticket: " + id));
		for (String mobile : Arrays.asList("+97400000001", "+97400000002")) {
			awaitTrue(() -> sms.contains("SMS IMPL CLASS METHOD CALLED" + mobile));
		}
		call("TicketRpc.closeMultiple", new ArrayList<Object>(Arrays.asList(ticket)), "t1", "done");
	}

	@Test
	public void theOneLevelEngineMarksCrossedAndMailsLevelOneEvenBesideTicketsWithoutIt() throws Exception {
		Site site = TicketingSetupRpcTest.newSite("onelevel", true);
		Group group = TicketingSetupRpcTest.newGroup(site, "g", "false");
		Severity severity = TicketingSetupRpcTest.newSeverity(group, "High");
		// The trailing comma and blank must not produce a second recipient.
		call("SlaValueRpc.saveSlaValue", sla(1, 30, "one@localhost, ", null, null), "admin", severity.getSeverityId());
		String id = newTicket(site, group, severity, null);
		// The Low severity has no SLA values, so this ticket has no level 1.
		String withoutSla = newTicket(site, group, TicketingSetupRpcTest.newSeverity(group, "Low"), null);
		backdate(id, 100);
		backdate(withoutSla, 100);

		// The run waits on the ticket without levels. Once even that one is marked crossed, the
		// pass has also reached the ticket with level 1, which is checked right after.
		runEngine(new OneLevelSLA(), withoutSla, t -> "true".equals(t.getSlaCrossed()), null, null);
		assertEquals("true", ticket(id).getSlaCrossed());
		assertEquals(Arrays.asList("one@localhost"), mailedTo("SLA passed for ticket: " + id));
		call("TicketRpc.closeMultiple", new ArrayList<Object>(Arrays.asList(ticket(id), ticket(withoutSla))), "t1", "done");
	}

	@Test
	public void afterAFailedPassEachEngineWaitsAndGoesOnOnceTheFaultIsGone() throws Exception {
		// Only ERROR events are kept, from either engine. A Vector is used because the engine
		// thread adds while the test thread counts.
		List<Object> errors = new Vector<Object>();
		AppenderSkeleton appender = new AppenderSkeleton() {
			protected void append(LoggingEvent event) {
				if (event.getLevel() == Level.ERROR) {
					errors.add(event.getMessage());
				}
			}

			public void close() {
			}

			public boolean requiresLayout() {
				return false;
			}
		};
		Logger.getLogger(OneLevelSLA.class).addAppender(appender);
		Logger.getLogger(MultiLevelSLA.class).addAppender(appender);
		// the one-level engine: a listener of the site fails for a while
		Site site = TicketingSetupRpcTest.newSite("failing listener", true);
		// A one-element array, so both the listener and the mending lambda can change a flag
		// captured as effectively final.
		boolean[] failing = { true };
		// While failing[0] is true, every edit event for this site throws, so the engine's pass
		// over the crossed ticket fails and logs errors.
		TicketListenersPool.getInstance().addNewTicketEventListener(new TicketEventListener() {
			public String getId() {
				return site.getSiteName();
			}

			public String getSite() {
				return site.getSiteName();
			}

			public EditActivity[] getEditActivities() {
				return new EditActivity[] { EditActivity.ALL_ACTIVITIES };
			}

			public void newTicketCreated(String ticketData) {
			}

			public void ticketEdited(String ticketData) {
				if (failing[0]) {
					throw new IllegalStateException("listener down");
				}
			}
		});
		String id = failingTicket(site);
		// Mending clears the flag, after which the engine must reach the ticket and mark it
		// crossed.
		runEngine(new OneLevelSLA(), id, t -> "true".equals(t.getSlaCrossed()), errors, () -> failing[0] = false);
		call("TicketRpc.closeMultiple", new ArrayList<Object>(Arrays.asList(ticket(id))), "t1", "done");
		// the multi-level engine: the site has no working hours for a while
		Site noHours = TicketingSetupRpcTest.newSite("no hours", true);
		String other = failingTicket(noHours);
		// runEngine waits for the list to become non-empty, so errors left from the first engine
		// would make it skip the wait.
		errors.clear();
		runEngine(new MultiLevelSLA(), other, t -> "true".equals(t.getSlaCrossed()), errors,
				() -> saveAll(schedule(noHours, "00:00", "24:00", 1, 2, 3, 4, 5, 6, 7)));
		call("TicketRpc.closeMultiple", new ArrayList<Object>(Arrays.asList(ticket(other))), "t1", "done");
	}

	/** A ticket 100 minutes old, of a severity with a 30-minute level 1 and no mobiles. */
	private static String failingTicket(Site site) throws Exception {
		Group group = TicketingSetupRpcTest.newGroup(site, "g", "false");
		Severity severity = TicketingSetupRpcTest.newSeverity(group, "High");
		// Level 1 at 30 minutes is passed by the 100-minute age set below, and the severity has no
		// mobiles.
		call("SlaValueRpc.saveSlaValue", sla(1, 30, "late@localhost", null, null), "admin", severity.getSeverityId());
		String id = newTicket(site, group, severity, null);
		backdate(id, 100);
		return id;
	}

	@Test
	public void workingTimeCountsWorkHoursOfWorkingDaysOnly() throws Exception {
		// 14 to 18 December 2026 run Monday to Friday; Tuesday is a day off, Thursday a holiday
		Map<String, WorkSchedule> schedules = new HashMap<String, WorkSchedule>();
		// The keys are the day numbers as strings, 1 to 7; day 3, the Tuesday of the comment
		// above, is added next as a day off from 00:00 to 00:00.
		for (WorkSchedule day : schedule(null, "09:00", "17:00", 1, 2, 4, 5, 6, 7)) {
			schedules.put(day.getDay(), day);
		}
		schedules.put("3", schedule(null, "00:00", "00:00", 3).get(0));
		// Holidays are ddMMyyyy strings; this one is the Thursday.
		List<String> holidays = Arrays.asList("17122026");
		long minute = 60 * 1000;

		// Both ends lie inside 09:00–17:00, so all 5 minutes count.
		assertEquals(5 * minute, SlaUtils.getElapsedTime(at("14 09:00"), at("14 09:05"), holidays, schedules));
		// Only 09:00–10:00 falls in working hours, so 60 minutes.
		assertEquals(60 * minute, SlaUtils.getElapsedTime(at("14 08:00"), at("14 10:00"), holidays, schedules));
		// Clipped to 09:00–17:00, the span counts 8 hours.
		assertEquals(8 * 60 * minute, SlaUtils.getElapsedTime(at("14 08:00"), at("14 18:00"), holidays, schedules));
		// Monday 16:00–17:00 plus Wednesday 09:00–10:00 gives 2 hours; the Tuesday off adds
		// nothing.
		assertEquals(2 * 60 * minute, SlaUtils.getElapsedTime(at("14 16:00"), at("16 10:00"), holidays, schedules));
		// Wednesday 16:00–17:00 plus Friday 09:00–10:00 gives 2 hours; the Thursday holiday adds
		// nothing.
		assertEquals(2 * 60 * minute, SlaUtils.getElapsedTime(at("16 16:00"), at("18 10:00"), holidays, schedules));
		// created before work, a first day counts whole; created after work, not at all
		assertEquals(9 * 60 * minute, SlaUtils.getElapsedTime(at("14 08:00"), at("16 10:00"), holidays, schedules));
		// Monday counts nothing after 18:00, so only Wednesday's first hour counts.
		assertEquals(60 * minute, SlaUtils.getElapsedTime(at("14 18:00"), at("16 10:00"), holidays, schedules));
		// The holiday counts nothing even inside working hours.
		assertEquals(0, SlaUtils.getElapsedTime(at("17 09:30"), at("17 12:00"), holidays, schedules));

		// 00:00 to 24:00 counts the whole day
		for (WorkSchedule day : schedule(null, "00:00", "24:00", 1, 2, 3, 4, 5, 6, 7)) {
			// put replaces every earlier entry, including day 3's day off, with 00:00–24:00.
			schedules.put(day.getDay(), day);
		}
		assertEquals(30 * minute, SlaUtils.getElapsedTime(at("14 10:00"), at("14 10:30"), holidays, schedules));
		// From Monday 10:00 to Wednesday 09:00 is 14 + 24 + 9 = 47 hours; the holiday lies outside
		// the span.
		assertEquals(47 * 60 * minute, SlaUtils.getElapsedTime(at("14 10:00"), at("16 09:00"), holidays, schedules));
	}

	/**
	 * With no document, the short addTicket form is called; otherwise the document goes in a
	 * one-element list. The last argument false creates the ticket unconfirmed. The reply is a map
	 * whose ticketId is a string.
	 */
	private static String newTicket(Site site, Group group, Severity severity, Document document) throws Exception {
		Ticket ticket = new Ticket();
		ticket.setSubject("no dial tone");
		ticket.setDescription("line dead since morning");
		ticket.setSite(site);
		ticket.setGroup(group);
		ticket.setSeverity(severity);
		ticket.setCallerNumber("5550001");
		Map<?, ?> created = (Map<?, ?>) (document == null ? TestWebApp.callUntyped("TicketRpc.addTicket", ticket, false)
				: TestWebApp.callUntyped("TicketRpc.addTicket", ticket, new ArrayList<Document>(Arrays.asList(document)), false));
		return (String) created.get("ticketId");
	}

	/**
	 * getTickets with a single Long returns a list holding that ticket.
	 */
	private static Ticket ticket(String id) throws Exception {
		return (Ticket) ((List<?>) call("TicketRpc.getTickets", Long.valueOf(id))).get(0);
	}

	/**
	 * The update goes straight to the database, so createdOn becomes now minus the given minutes;
	 * the long factor keeps the milliseconds from overflowing int.
	 */
	private static void backdate(String id, int minutes) {
		Session session = new TicketingBaseDao().getSession();
		session.beginTransaction();
		session.createQuery("update Ticket set createdOn = :createdOn where ticketId = :id")
				.setParameter("createdOn", new Timestamp(System.currentTimeMillis() - minutes * 60 * 1000L))
				.setParameter("id", Long.valueOf(id)).executeUpdate();
		session.getTransaction().commit();
		session.close();
	}

	/**
	 * Runs the engine's passes until the ticket passes the check, then stops it. With a fault to
	 * mend, the engine's errors in the second after its first failed pass are counted first.
	 */
	private static Ticket runEngine(AbstractSLA engine, String id, Predicate<Ticket> done, List<Object> errors, Runnable mendFault)
			throws Exception {
		// The engine runs on its own thread, and the loop below polls the ticket every 100 ms up
		// to 200 times, about 20 s.
		engine.setSleepTime(100);
		engine.setThrottle(10000);
		Thread thread = new Thread(engine);
		thread.start();
		try {
			// errors is only read when a mendFault is given, and may then be null.
			if (mendFault != null) {
				awaitTrue(() -> !errors.isEmpty());
				int failed = errors.size();
				// Fewer than 50 new errors in the second after the first failure shows that the
				// engine waits between failed passes rather than retrying at once.
				Thread.sleep(1000);
				assertTrue((errors.size() - failed) + " errors in a second", errors.size() - failed < 50);
				mendFault.run();
			}
			for (int i = 0; i < 200; i++) {
				Ticket ticket = ticket(id);
				if (done.test(ticket)) {
					return ticket;
				}
				Thread.sleep(100);
			}
			throw new AssertionError("the engine never got ticket " + id + " there");
		} finally {
			// In finally, so the engine thread ends and is joined even when an assertion fails.
			engine.setStopFlag(true);
			thread.join();
		}
	}

	private static SlaValue sla(int level, int minutes, String emails, String users, String mobiles) {
		// Null arguments leave that kind of notification off for the level.
		SlaValue sla = TicketingSetupRpcTest.sla(level, minutes);
		sla.setEmails(emails);
		sla.setUsers(users);
		sla.setMobiles(mobiles);
		return sla;
	}

	private static List<WorkSchedule> schedule(Site site, String from, String to, int... days) {
		List<WorkSchedule> schedules = new ArrayList<WorkSchedule>();
		for (int day : days) {
			WorkSchedule schedule = new WorkSchedule();
			// A null site gives schedules without a site id, for the SlaUtils check, which takes
			// the map directly.
			schedule.setSiteId(site == null ? null : site.getSiteId());
			schedule.setDay("" + day);
			schedule.setTimeFrom(from);
			schedule.setTimeTo(to);
			schedules.add(schedule);
		}
		return schedules;
	}

	/**
	 * All entities are saved in one transaction and committed together.
	 */
	private static void saveAll(List<?> entities) {
		Session session = new TicketingBaseDao().getSession();
		session.beginTransaction();
		for (Object entity : entities) {
			session.save(entity);
		}
		session.getTransaction().commit();
		session.close();
	}

	private static java.util.Date at(String dayAndTime) throws Exception {
		// The fixed month and year are inserted after the day, so "14 09:00" parses with the
		// pattern in the default time zone.
		return new SimpleDateFormat("dd MM yyyy HH:mm").parse(dayAndTime.replace(" ", " 12 2026 "));
	}

	private static HttpURLConnection get(String path) throws Exception {
		return (HttpURLConnection) new URL(TestWebApp.url() + path).openConnection();
	}

	/**
	 * HttpURLConnection.getInputStream throws for error statuses, so an empty array here means a
	 * successful reply with no content.
	 */
	private static byte[] body(HttpURLConnection connection) throws Exception {
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		}
	}

	private static void awaitTrue(java.util.function.BooleanSupplier check) throws Exception {
		// Up to 100 checks 100 ms apart, about 10 s, then one final asserted check.
		for (int i = 0; i < 100 && !check.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(check.getAsBoolean());
	}

	private static List<String> mailedTo(String subject) throws Exception {
		List<String> to = new ArrayList<String>();
		// All 50 rounds always run, about 5 s, so mails that arrive late are still counted; the
		// list is rebuilt each round, taking the first recipient of each matching message.
		for (int i = 0; i < 50; i++) {
			to.clear();
			for (MimeMessage message : mailServer.getReceivedMessages()) {
				if (subject.equals(message.getSubject())) {
					to.add(message.getAllRecipients()[0].toString());
				}
			}
			Thread.sleep(100);
		}
		// Sorted, so the comparison does not depend on delivery order.
		java.util.Collections.sort(to);
		return to;
	}
}
