/*
 * Renders one ticket as an A4 PDF file with two tables: a two-column "Ticket Details" table of
 * label and value rows, then a four-column "Ticket History" table filled from TicketHistoryBO for
 * the ticket's id. buildPdfWriteItInTheFile is the entry point and delegates to createDocument.
 * createDocument opens the output file, loads an embedded Arial font from the web application's
 * conf directory, builds both tables, and then closes the document before the stream. Any failure
 * closes and deletes the partial file, and the public method logs the error and rethrows it
 * wrapped in a TicketingException.
 */
package com.privevel.isuite.iagent.ticketing.ut;

import com.privevel.iagent.common.init.IAgentStartupListener;
import com.privevel.isuite.iagent.ticketing.bo.updated.TicketHistoryBO;
import com.privevel.isuite.iagent.ticketing.bo.updated.TicketingException;
import com.privevel.isuite.iagent.ticketing.entity.DynaFieldValue;
import com.privevel.isuite.iagent.ticketing.entity.Severity;
import com.privevel.isuite.iagent.ticketing.entity.Ticket;
import com.privevel.isuite.iagent.ticketing.entity.TicketHistory;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class will be used to create Tickets PDF.
 */

public class DefaultPdfTemplateImplementation implements PdfTemplate{
	private static final Logger logger=Logger.getLogger(DefaultPdfTemplateImplementation.class);


	/**
	 * Builds the PDF for the given ticket and writes it to the given file.
	 * @param ticket
	 * @param filePathAndName
	 * @return boolean
	 * @throws TicketingException
	 */
	public boolean buildPdfWriteItInTheFile(Ticket ticket,String filePathAndName) throws TicketingException{
		// The method returns true on success and never returns false, because every exception from
		// createDocument, including runtime ones such as a null ticket field, is logged and
		// rethrown as a TicketingException.
		try{
			createDocument(ticket, filePathAndName);
			return true;
		}catch (Exception e) {
			logger.error("Exception catchec while building pdf in implementation class ",e);
			throw new TicketingException(e);
		}
	}

	/**
	 * Builds the whole PDF into fileName. The caller must pass a ticket whose site, group and
	 * status are non-null, because their getters are dereferenced without checks.
	 */
	private void createDocument(Ticket ticket,String fileName) throws Exception {
		File file=new File(fileName);
		OutputStream fileOut=null;
		try {

			// Opening the stream first creates or truncates the file, so even a later font failure
			// leaves a file that the catch block below must delete.
			fileOut=new FileOutputStream(file);
			Document document =new Document(PageSize.A4);
			// Zero margins combined with the 100% width percentages below let both tables span the
			// full page width.
			document.setMargins(0, 0, 0, 0);

			document.setPageCount(1);
			BaseFont bf=null;
			try{
				// The path is plain concatenation, so the context path must already end with a
				// separator. IDENTITY_H with EMBEDDED puts the font's glyphs in the PDF so that
				// Unicode values render without the font being installed.
				bf =  BaseFont.createFont(IAgentStartupListener.getContextPath() + "WEB-INF"+File.separator+"conf"+File.separator+"arial.ttf" , BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
			} catch(IOException e){
				System.out.println("\n\n\n error ");
				throw e;
			}

			// The embedded font is used for labels and values, while the Helvetica bold-italic
			// font is used only for headings and column captions.
			Font font = new Font(bf,10.5f);
			Font font1 = FontFactory.getFont(FontFactory.HELVETICA, 10,
					Font.BOLDITALIC, new Color(0, 0, 0));

			// The writer must be bound to the document before open(), otherwise nothing added
			// later reaches fileOut.
			PdfWriter.getInstance(document,fileOut);


			document.open();

			PdfPTable table = new PdfPTable(2);
			// These are relative widths: 35 of 120 gives the label column about 29% of the table
			// and 85 of 120 gives the value column about 71%.
			float[] colWidth = {35f, 85f};
			table.setWidthPercentage(100);
			table.setWidths(colWidth);
			table.setHorizontalAlignment(Table.ALIGN_CENTER);
			PdfPCell header = new PdfPCell(new Paragraph("Ticket Details",font1));
			header.setColspan(2);
			header.setHorizontalAlignment(Table.ALIGN_CENTER);
			header.setVerticalAlignment(Table.ALIGN_MIDDLE);
			header.setLeft(10f);
			header.setBackgroundColor(new Color(128,200,128));
			table.addCell(header);

			table.addCell(new Phrase("Ticket Id",font));
			// Appending "" turns the id into text. Value cells get right-to-left run direction so
			// that right-to-left text lays out correctly, while label cells keep the default
			// direction.
			PdfPCell all = new PdfPCell(new Phrase(ticket.getTicketId()+"",font));
			all.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
			table.addCell(all);

			table.addCell(new Phrase("Site",font));
			all= new PdfPCell(new Phrase(ticket.getSite().getSiteName(),font));
			all.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
			table.addCell(all);

			table.addCell(new Phrase("Creation Date",font));
			// The date is printed through its toString form, so its format is not set here.
			all= new PdfPCell(new Phrase(ticket.getCreatedOn()+"",font));
			all.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
			table.addCell(all);

			table.addCell(new Phrase("Creation By",font));
			all= new PdfPCell(new Phrase(ticket.getCreated_by()+"",font));
			all.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
			table.addCell(all);

			table.addCell(new Phrase("Group",font));
			all= new PdfPCell(new Phrase(ticket.getGroup().getGroupName()+"",font));
			all.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
			table.addCell(all);
			
			table.addCell(new Phrase("Status",font));
			all= new PdfPCell(new Phrase(ticket.getStatus().getStatus(),font));
			all.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
			table.addCell(all);
			
			table.addCell(new Phrase("Severity",font));
			// A missing severity yields an empty value cell rather than an error, so the row is
			// always present.
			String severityS = "";
			Severity severity = ticket.getSeverity();
			if (null != severity)
				severityS = ticket.getSeverity().getSeverity();
			all= new PdfPCell(new Phrase(severityS,font));
			all.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
			table.addCell(all);
			
			// Both branches add the "Assign To" row, so the label appears with an empty value when
			// nobody is assigned.
			if(ticket.getAssignedTo()!=null){
				table.addCell(new Phrase("Assign To",font));
				all= new PdfPCell(new Phrase(ticket.getAssignedTo(),font));
				all.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
				table.addCell(all);
			}
			else{
				table.addCell(new Phrase("Assign To",font));
				all= new PdfPCell(new Phrase("",font));
				all.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
				table.addCell(all);
			}
			List dynaFieldValues = ticket.getDynaFieldValues();
			// The list returned by the getter is sorted in place, so its elements must be mutually
			// comparable. Each element then adds one row pairing its field's display name with its
			// value.
			if (dynaFieldValues != null && dynaFieldValues.size() > 0) {
				// insert dynamic fields in their natural sort order
				Collections.sort(ticket.getDynaFieldValues());
				for (int i = 0; i < ticket.getDynaFieldValues().size(); i++) {
					DynaFieldValue dynaFieldValue = ticket.getDynaFieldValues().get(i);
					table.addCell(new Phrase(dynaFieldValue.getId().getField().getDisplayName(),font));
					all= new PdfPCell(new Phrase(dynaFieldValue.getValue(),font));
					all.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
					table.addCell(all);
				}
			}
			// These fixed rows follow any dynamic fields. Every row adds exactly two cells, so the
			// table has no incomplete row when added.
			table.addCell(new Phrase("Caller Number",font));
			all= new PdfPCell(new Phrase(ticket.getCallerNumber(),font));
			all.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
			table.addCell(all);

			table.addCell(new Phrase("Subject",font));
			all= new PdfPCell(new Phrase(ticket.getSubject(),font));
			all.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
			table.addCell(all);

			table.addCell(new Phrase("Description",font));
			all= new PdfPCell(new Phrase(ticket.getDescription(),font));
			all.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
			table.addCell(all);
			document.add(table);

			// No widths are set, so the four history columns share the width equally.
			PdfPTable table1 = new PdfPTable(4);
			table1.setWidthPercentage(100);
			table1.setHorizontalAlignment(Table.ALIGN_CENTER);
			header = new PdfPCell(new Paragraph("Ticket History",font1));
			header.setColspan(4);
			header.setHorizontalAlignment(Table.ALIGN_CENTER);
			header.setVerticalAlignment(Table.ALIGN_MIDDLE);
			header.setBackgroundColor(new Color(128,200,128));
			header.setLeft(10f);
			table1.addCell(header);


			// This is the caption row: four yellow cells, one per column, with one cell each for
			// DoneBy, Date, Status To and Comments in the order the data cells are added below.
			PdfPCell cell = new PdfPCell(new Paragraph("DoneBy",font1));
			cell.setColspan(1);
			cell.setHorizontalAlignment(Table.ALIGN_CENTER);
			cell.setLeft(10f);
			cell.setBackgroundColor(Color.YELLOW);
			table1.addCell(cell);

			cell = new PdfPCell(new Paragraph("Date",font1));
			cell.setColspan(1);
			cell.setHorizontalAlignment(Table.ALIGN_CENTER);
			cell.setLeft(10f);
			cell.setBackgroundColor(Color.YELLOW);
			table1.addCell(cell);

			cell = new PdfPCell(new Paragraph("Status To",font1));
			cell.setColspan(1);
			cell.setHorizontalAlignment(Table.ALIGN_CENTER);
			cell.setLeft(10f);
			cell.setBackgroundColor(Color.YELLOW);
			table1.addCell(cell);

			cell = new PdfPCell(new Paragraph("Comments",font1));
			cell.setColspan(1);
			cell.setHorizontalAlignment(Table.ALIGN_CENTER);
			cell.setLeft(10f);
			cell.setBackgroundColor(Color.YELLOW);
			table1.addCell(cell);
			TicketHistoryBO ticketHistoryBO=new TicketHistoryBO();
			List history = ticketHistoryBO.getHistory(ticket.getTicketId());

			// A null or empty history leaves only the header and caption rows in this table.
			if(history!=null && history.size()>0){
				for (Iterator iterator = history.iterator(); iterator.hasNext();) {
					TicketHistory ticketHistoryTemp = (TicketHistory) iterator.next();

					cell = new PdfPCell(new Phrase(ticketHistoryTemp.getDoneBy(),font));
					cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
					table1.addCell(cell);

					cell = new PdfPCell(new Phrase(ticketHistoryTemp.getUpdatedOn() + "",font));
					cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
					table1.addCell(cell);

					cell = new PdfPCell(new Phrase(ticketHistoryTemp.getStatusChangedTo(),font));
					cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
					table1.addCell(cell);

					// Because of the "" concatenation, a null comment prints as the text "null",
					// unlike doneBy and statusChangedTo, which are passed unchanged.
					cell = new PdfPCell(new Phrase(ticketHistoryTemp.getComments()+"",font));
					cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
					table1.addCell(cell);
				}
			}
			document.add(table1);
			// Closing the document first writes the PDF trailer through the writer, and only then
			// is the underlying stream closed.
			document.close();
			fileOut.close();

		} catch (Exception e) {
			// the half-written file is closed and removed
			if(fileOut!=null)
				fileOut.close();
			// The delete follows the close so that the file no longer has an open stream. The
			// exception is rethrown for buildPdfWriteItInTheFile to wrap.
			file.delete();
			throw e;
		}
	}
}
