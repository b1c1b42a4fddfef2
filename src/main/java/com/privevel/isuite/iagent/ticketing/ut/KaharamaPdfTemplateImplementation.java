/*
 * Renders one ticket as an A4 PDF file at a given path using the iText (com.lowagie) API. The
 * public entry point delegates to a private builder that opens the output file, loads an embedded
 * TrueType font and builds five two-column tables: contact information, case questions, case
 * information, network, and a remarks table that carries only its heading. Fixed ticket properties
 * fill the case information rows, while the ticket's dynamic field values are routed into the
 * other tables by matching their display names. On failure the partly written file is deleted and
 * the error reaches the caller as a TicketingException.
 */
package com.privevel.isuite.iagent.ticketing.ut;

import com.privevel.iagent.common.init.IAgentStartupListener;
import com.privevel.isuite.iagent.ticketing.bo.updated.TicketingException;
import com.privevel.isuite.iagent.ticketing.entity.DynaFieldValue;
import com.privevel.isuite.iagent.ticketing.entity.Ticket;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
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

import org.apache.log4j.Logger;

/**
 * PDF printing custom  Implementation class.
 * 
 *
 */
public class KaharamaPdfTemplateImplementation implements PdfTemplate
{
	private static final Logger logger = Logger.getLogger(KaharamaPdfTemplateImplementation.class);
	/**
	 * Returns true whenever the document is built; every failure is logged and rethrown wrapped in
	 * a TicketingException, so callers never receive false from this method.
	 */
	public boolean buildPdfWriteItInTheFile(Ticket ticket , String pdfFilenameWithTheLocation) throws TicketingException
	{
		try
		{
			createDocument(ticket , pdfFilenameWithTheLocation) ;
			return true ;
		}
		catch (Exception e)
		{
			logger.error("Exception catchec while building pdf in implementation class ",e);
			throw new TicketingException(e);
		}
	}
	/**
	 * Builds the whole PDF in one pass and writes it to the given path, creating or overwriting
	 * that file. Runtime errors, such as a NullPointerException from a ticket with no site, group,
	 * status or severity, propagate unchanged once the file has been removed.
	 */
	private void createDocument(Ticket ticket , String pdfFilenameWithTheLocation ) throws Exception 
	{
		// Declared outside the try so the catch block can still delete the file by path after a
		// failure.
		File serverFile = new File(pdfFilenameWithTheLocation);
		OutputStream file = null;
         try
         {
        	 // FileOutputStream creates or truncates the file here, so any later failure leaves a
        	 // file on disk until the catch block removes it.
        	 file = new FileOutputStream(serverFile);
        	   
        	 Document document = new Document(PageSize.A4);
             
             // With zero margins and each table set to 100 percent width below, the tables span
             // the full page width.
             document.setMargins(0, 0, 0, 0);
             document.setPageCount(1);
             BaseFont bf = null;
             try
             {
            	 // The font is read from WEB-INF/conf under the application context path and
            	 // embedded with Identity-H encoding, so characters outside single-byte encodings,
            	 // such as right-to-left scripts in value cells, can be drawn. If the file is
            	 // missing, the IOException reaches the outer catch and the output file is
            	 // deleted.
            	 bf = BaseFont.createFont(IAgentStartupListener.getContextPath() + "WEB-INF" + File.separator + "conf" + File.separator + "arial.ttf", BaseFont.IDENTITY_H , true);
      		}catch (IOException e){
				throw e ;
			}
			Font regularFont = new Font(bf, 10.5f);
			// Headings use the built-in Helvetica face, which needs no font file, while all row
			// text uses the embedded font.
			Font serviceLevelHeadingFont = FontFactory.getFont("Helvetica", 10, Font.BOLDITALIC,new Color(0, 0, 0));
			   
			// The writer must be attached to the document before open() so that the content added
			// afterwards is written to the stream.
			PdfWriter writer = PdfWriter.getInstance(document, file);
          
			document.open();
		
			// Each table has two columns with relative widths 35 and 85, so the label column gets
			// about 29 percent (35/120) of the width and the value column about 71 percent
			// (85/120).
			PdfPTable serviceLevel = new PdfPTable(2); 
			float[] serviceLevelwidths = new float[] {35f, 85f};  
		    serviceLevel.setWidthPercentage(100);
		    serviceLevel.setWidths(serviceLevelwidths);
		    serviceLevel.setHorizontalAlignment(Element.ALIGN_CENTER);
		    serviceLevel.setSpacingAfter(0);
		    serviceLevel.setSpacingBefore(0);
		            
		    // The heading cell spans both columns and forms a full row by itself; every later
		    // addition to this table comes as a label and value pair, which keeps each row
		    // complete.
		    PdfPCell serviceLevelHeader = new PdfPCell(new Paragraph("Contact Information" ,serviceLevelHeadingFont));
		    serviceLevelHeader.setColspan(2);
		    serviceLevelHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
		    serviceLevelHeader.setVerticalAlignment(Element.ALIGN_MIDDLE);
		    serviceLevelHeader.setLeft(10);
		    serviceLevelHeader.setBackgroundColor(new Color(128, 200, 128));
		    serviceLevel.addCell(serviceLevelHeader);
		    
		   //Case Question table

		    PdfPTable sla = new PdfPTable(2); 
		    float[] slaWidths = new float[] {35f, 85f};  
		    sla.setWidthPercentage(100);
		    sla.setWidths(slaWidths);
		    sla.setHorizontalAlignment(Element.ALIGN_CENTER);
		    sla.setSpacingAfter(0);
		    sla.setSpacingBefore(0);
			
			PdfPCell slaHeader = new PdfPCell(new Paragraph("Case Question",serviceLevelHeadingFont));
		    slaHeader.setColspan(2);
		    slaHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
		    slaHeader.setVerticalAlignment(Element.ALIGN_MIDDLE);
		    slaHeader.setLeft(10);
		    slaHeader.setBackgroundColor(new Color(128, 200, 128));
		    sla.addCell(slaHeader);
		    
			//Ticket Details		
			   

			   PdfPTable ticketDetails = new PdfPTable(2); 
			   float[] ticketDetailswidths = new float[] {35f, 85f};  
			   ticketDetails.setWidthPercentage(100);
			   ticketDetails.setWidths(ticketDetailswidths);
			   ticketDetails.setHorizontalAlignment(Element.ALIGN_CENTER);
			   ticketDetails.setSpacingAfter(0);
			   ticketDetails.setSpacingBefore(0);

			   PdfPCell ticketDetailsHeader = new PdfPCell(new Paragraph("Case Information",serviceLevelHeadingFont));
			   ticketDetailsHeader.setColspan(2);
			   ticketDetailsHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
			   ticketDetailsHeader.setVerticalAlignment(Element.ALIGN_MIDDLE);
			   ticketDetailsHeader.setLeft(10);
			   ticketDetailsHeader.setBackgroundColor(new Color(128, 200, 128));
			   ticketDetails.addCell(ticketDetailsHeader);
			   
			   //Network table

			   PdfPTable network = new PdfPTable(2); 
			   float[] networkwidths = new float[] {35f, 85f};  
			   network.setWidthPercentage(100);
			   network.setWidths(networkwidths);
			   network.setHorizontalAlignment(Element.ALIGN_CENTER);
			   network.setSpacingAfter(0);
			   network.setSpacingBefore(0);
			   
				   PdfPCell networkHeader = new PdfPCell(new Paragraph("Network",serviceLevelHeadingFont));
				   networkHeader.setColspan(2);
				   networkHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
				   networkHeader.setVerticalAlignment(Element.ALIGN_MIDDLE);
				   networkHeader.setLeft(10);
				   networkHeader.setBackgroundColor(new Color(128, 200, 128));
				   network.addCell(networkHeader);
				   
				   //Fault Report/Remark table

				   PdfPTable remarks = new PdfPTable(2); 
				   float[] remarkswidths = new float[] {35f, 85f};  
				   remarks.setWidthPercentage(100);
				   remarks.setWidths(remarkswidths);
				   remarks.setHorizontalAlignment(Element.ALIGN_CENTER);
				   remarks.setSpacingAfter(0);
				   remarks.setSpacingBefore(0);
				   
				   PdfPCell remarksHeader = new PdfPCell(new Paragraph("Fault Report/Remark",serviceLevelHeadingFont));
				   remarksHeader.setColspan(2);
				   remarksHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
				   remarksHeader.setVerticalAlignment(Element.ALIGN_MIDDLE);
				   remarksHeader.setLeft(10);
				   remarksHeader.setBackgroundColor(new Color(128, 200, 128));
				   remarks.addCell(remarksHeader);
				   
				   
				   // Label cells are added as plain phrases and take the table's default cell
				   // settings, while each value cell is built explicitly so that it can be given a
				   // right-to-left run direction.
				   ticketDetails.addCell(new Phrase("Ticket Id",regularFont));
				   // Concatenating with an empty string turns the id into text; for an object
				   // value, null would print as the text "null".
				   PdfPCell cell = new PdfPCell(new Phrase(ticket.getTicketId() +"",regularFont));
				   cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
				   ticketDetails.addCell(cell);
				   
					ticketDetails.addCell(new Phrase("Site",regularFont));
					 // getSite() must not return null here, and the same holds for getGroup() and
					 // getStatus() below, or a NullPointerException aborts the whole document.
					 cell = new PdfPCell(new Phrase(ticket.getSite().getSiteName(),regularFont));
					 cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
					ticketDetails.addCell(cell);
					
					
					ticketDetails.addCell(new Phrase("Creation Date",regularFont));
					 // The creation date is shown in its toString() form, so its format depends on
					 // the type that getCreatedOn() returns.
					 cell = new PdfPCell(new Phrase(ticket.getCreatedOn() +"",regularFont));
					 cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
					ticketDetails.addCell(cell);
					
					
					ticketDetails.addCell(new Phrase("Creation By",regularFont));
					 cell = new PdfPCell(new Phrase(ticket.getCreated_by()+"",regularFont));
					 cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
					ticketDetails.addCell(cell);
					
		 
					ticketDetails.addCell(new Phrase("Group",regularFont));
					 cell = new PdfPCell(new Phrase(ticket.getGroup().getGroupName()+"",regularFont));
					 cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
					ticketDetails.addCell(cell);
					
					
					ticketDetails.addCell(new Phrase("Status",regularFont));
					 cell = new PdfPCell(new Phrase(ticket.getStatus().getStatus(),regularFont));
					 cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
					ticketDetails.addCell(cell);
					
					ticketDetails.addCell(new Phrase("Assign To",regularFont));
					 cell = new PdfPCell(new Phrase(ticket.getAssignedTo(),regularFont));
					 cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
					ticketDetails.addCell(cell);
					
					// Sorts the list returned by getDynaFieldValues() in place, using the
					// elements' natural ordering, so the rows inside each table follow that sorted
					// order.
					Collections.sort(ticket.getDynaFieldValues());
					
					// Each field is tested against every known display name. The names are
					// distinct, so at most one branch adds rows for a given field, and a field
					// that matches no name is left out of the PDF.
					for (int i = 0; i < ticket.getDynaFieldValues().size(); i++) 
					{
						DynaFieldValue dynaFieldValue= ticket.getDynaFieldValues().get(i);
						// The name is trimmed before matching, so " Zone Name " still matches, but
						// the label cells below show the untrimmed name.
						String displayName = dynaFieldValue.getId().getField().getDisplayName().trim();
						
						
					    // Three spellings route the electricity-number field into the contact
					    // table; matching ignores case, so "electricity number" also matches.
					    if(displayName.equalsIgnoreCase("ElectricityNumber") || displayName.equalsIgnoreCase("Electricity Number") || displayName.equalsIgnoreCase("ElectrcityNumber")){
					    	serviceLevel.addCell(new Phrase(dynaFieldValue.getId().getField().getDisplayName(),regularFont));
					    	PdfPCell ca = new PdfPCell(new Phrase(dynaFieldValue.getValue(),regularFont));
							 ca.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
							  serviceLevel.addCell(ca);
					    }	
					    // Water-number fields in either spelling also go to the contact table.
					    if(displayName.equalsIgnoreCase("WaterNumber") || displayName.equalsIgnoreCase("Water Number")){
					    	serviceLevel.addCell(new Phrase(dynaFieldValue.getId().getField().getDisplayName(),regularFont));
					    	 PdfPCell cell1 = new PdfPCell(new Phrase(dynaFieldValue.getValue(),regularFont));
								 cell1.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
								  serviceLevel.addCell(cell1);
					    }	
					    if(displayName.equalsIgnoreCase("Tenant Name")){
					    	serviceLevel.addCell(new Phrase(dynaFieldValue.getId().getField().getDisplayName(),regularFont));
					    	PdfPCell ca = new PdfPCell(new Phrase(dynaFieldValue.getValue(),regularFont));
							 ca.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
							  serviceLevel.addCell(ca);
					    }
					    if(displayName.equalsIgnoreCase("Owner Name")){
					    	serviceLevel.addCell(new Phrase(dynaFieldValue.getId().getField().getDisplayName(),regularFont));
					    	PdfPCell ca = new PdfPCell(new Phrase(dynaFieldValue.getValue(),regularFont));
							 ca.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
							  serviceLevel.addCell(ca);
					    }
					    if(displayName.equalsIgnoreCase("Contact Number")){
					    	serviceLevel.addCell(new Phrase(dynaFieldValue.getId().getField().getDisplayName(),regularFont));
					    	PdfPCell ca = new PdfPCell(new Phrase(dynaFieldValue.getValue(),regularFont));
							 ca.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
							  serviceLevel.addCell(ca);
							  // A Contact Number field also adds a Caller Number row taken from
							  // the ticket itself. The caller number therefore appears only when
							  // that field is present, and it appears once for each such field.
							  serviceLevel.addCell(new Phrase("Caller Number",regularFont));
							    	 PdfPCell ca1 = new PdfPCell(new Phrase(ticket.getCallerNumber(),regularFont));
									 ca1.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
									  serviceLevel.addCell(ca1);
					    }
					    if(displayName.equalsIgnoreCase("Zone Name")){
					    	serviceLevel.addCell(new Phrase(dynaFieldValue.getId().getField().getDisplayName(),regularFont));
					    	PdfPCell ca = new PdfPCell(new Phrase(dynaFieldValue.getValue(),regularFont));
							 ca.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
							  serviceLevel.addCell(ca);
					    }
					    if(displayName.equalsIgnoreCase("District Name")){
					    	serviceLevel.addCell(new Phrase(dynaFieldValue.getId().getField().getDisplayName(),regularFont));
					    	PdfPCell ca = new PdfPCell(new Phrase(dynaFieldValue.getValue(),regularFont));
							 ca.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
							  serviceLevel.addCell(ca);
					    }
					    if(displayName.equalsIgnoreCase("Street Name")){
					    	serviceLevel.addCell(new Phrase(dynaFieldValue.getId().getField().getDisplayName(),regularFont));
					    	PdfPCell ca = new PdfPCell(new Phrase(dynaFieldValue.getValue(),regularFont));
							 ca.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
							  serviceLevel.addCell(ca);
					    }
					    if(displayName.equalsIgnoreCase("Street Number")){
					    	serviceLevel.addCell(new Phrase(dynaFieldValue.getId().getField().getDisplayName(),regularFont));
					    	PdfPCell ca = new PdfPCell(new Phrase(dynaFieldValue.getValue(),regularFont));
							 ca.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
							  serviceLevel.addCell(ca);
					    }
					    if(displayName.equalsIgnoreCase("Building Number")){
					    	serviceLevel.addCell(new Phrase(dynaFieldValue.getId().getField().getDisplayName(),regularFont));
					    	PdfPCell ca = new PdfPCell(new Phrase(dynaFieldValue.getValue(),regularFont));
							 ca.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
							  serviceLevel.addCell(ca);
					    }
					    if(displayName.equalsIgnoreCase("Substation Number")){
					    	serviceLevel.addCell(new Phrase(dynaFieldValue.getId().getField().getDisplayName(),regularFont));
					    	 PdfPCell ca = new PdfPCell(new Phrase(dynaFieldValue.getValue(),regularFont));
							 ca.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
							  serviceLevel.addCell(ca);
					    }
					    if(displayName.equalsIgnoreCase("Transformer Number")){
					    	serviceLevel.addCell(new Phrase(dynaFieldValue.getId().getField().getDisplayName(),regularFont));
					    	 PdfPCell ca = new PdfPCell(new Phrase(dynaFieldValue.getValue(),regularFont));
							 ca.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
							  serviceLevel.addCell(ca);
					    }
					    if(displayName.equalsIgnoreCase("Feeder Number")){
					    	serviceLevel.addCell(new Phrase(dynaFieldValue.getId().getField().getDisplayName(),regularFont));
					    	 PdfPCell ca = new PdfPCell(new Phrase(dynaFieldValue.getValue(),regularFont));
							 ca.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
							  serviceLevel.addCell(ca);
					    }
					    
					    // Question-style fields go to the case question table, which gets its
					    // Severity row only after the loop, so Severity is always its last row.
					    if(displayName.equalsIgnoreCase("Are all your lights out?")){
					    	sla.addCell(new Phrase(dynaFieldValue.getId().getField().getDisplayName(),regularFont));
					    	 PdfPCell ca = new PdfPCell(new Phrase(dynaFieldValue.getValue(),regularFont));
							 ca.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
							  sla.addCell(ca);
					    }
					    if(displayName.equalsIgnoreCase("Are your neighbors light out?")){
					    	sla.addCell(new Phrase(dynaFieldValue.getId().getField().getDisplayName(),regularFont));
					    	 PdfPCell ca = new PdfPCell(new Phrase(dynaFieldValue.getValue(),regularFont));
							 ca.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
							  sla.addCell(ca);
					    }
					    if(displayName.equalsIgnoreCase("Are the street lights out?")){
					    	sla.addCell(new Phrase(dynaFieldValue.getId().getField().getDisplayName(),regularFont));
					    	 PdfPCell ca = new PdfPCell(new Phrase(dynaFieldValue.getValue(),regularFont));
							 ca.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
							  sla.addCell(ca);
					    }
					    if(displayName.equalsIgnoreCase("Generator Required")){
					    	sla.addCell(new Phrase(dynaFieldValue.getId().getField().getDisplayName(),regularFont));
					    	 PdfPCell ca = new PdfPCell(new Phrase(dynaFieldValue.getValue(),regularFont));
							 ca.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
							  sla.addCell(ca);
					    }
					    if(displayName.equalsIgnoreCase("Problem Type")){
					    	sla.addCell(new Phrase(dynaFieldValue.getId().getField().getDisplayName(),regularFont));
					    	 PdfPCell ca = new PdfPCell(new Phrase(dynaFieldValue.getValue(),regularFont));
							 ca.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
							  sla.addCell(ca);
					    }
					    if(displayName.equalsIgnoreCase("Generator Reason")){
					    	sla.addCell(new Phrase(dynaFieldValue.getId().getField().getDisplayName(),regularFont));
					    	 PdfPCell ca = new PdfPCell(new Phrase(dynaFieldValue.getValue(),regularFont));
							 ca.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
							  sla.addCell(ca);
					    }
					    
					    //Network fields
					  
					    if(displayName.equalsIgnoreCase("Standby Office")){
					    	// These fields go to the network table, which gets its Subject and
					    	// Description rows after the loop, so those two always come last.
					    	network.addCell(new Phrase(dynaFieldValue.getId().getField().getDisplayName(),regularFont));
					    	 PdfPCell ca = new PdfPCell(new Phrase(dynaFieldValue.getValue(),regularFont));
							 ca.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
							  network.addCell(ca);
					    }
					    if(displayName.equalsIgnoreCase("Complaint Type")){
					    	network.addCell(new Phrase(dynaFieldValue.getId().getField().getDisplayName(),regularFont));
					    	 PdfPCell ca = new PdfPCell(new Phrase(dynaFieldValue.getValue(),regularFont));
							 ca.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
							  network.addCell(ca);
					    }
					    if(displayName.equalsIgnoreCase("Substation Fault type")){
					    	network.addCell(new Phrase(dynaFieldValue.getId().getField().getDisplayName(),regularFont));
					    	 PdfPCell ca = new PdfPCell(new Phrase(dynaFieldValue.getValue(),regularFont));
							 ca.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
							  network.addCell(ca);
					    }
					    if(displayName.equalsIgnoreCase("OHL Fault Type")){
					    	network.addCell(new Phrase(dynaFieldValue.getId().getField().getDisplayName(),regularFont));
					    	 PdfPCell ca = new PdfPCell(new Phrase(dynaFieldValue.getValue(),regularFont));
							 ca.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
							  network.addCell(ca);
					    }
					    if(displayName.equalsIgnoreCase("Cable Fault Type")){
					    	network.addCell(new Phrase(dynaFieldValue.getId().getField().getDisplayName(),regularFont));
					    	 PdfPCell ca = new PdfPCell(new Phrase(dynaFieldValue.getValue(),regularFont));
							 ca.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
							  network.addCell(ca);
					    }
					    if(displayName.equalsIgnoreCase("Protection Fault Type")){
					    	network.addCell(new Phrase(dynaFieldValue.getId().getField().getDisplayName(),regularFont));
					    	 PdfPCell ca = new PdfPCell(new Phrase(dynaFieldValue.getValue(),regularFont));
							 ca.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
							  network.addCell(ca);
					    }
					    if(displayName.equalsIgnoreCase("Repair Time")){
					    	network.addCell(new Phrase(dynaFieldValue.getId().getField().getDisplayName(),regularFont));
					    	 PdfPCell ca = new PdfPCell(new Phrase(dynaFieldValue.getValue(),regularFont));
							 ca.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
							  network.addCell(ca);
					    }
						
					}
		
					sla.addCell(new Phrase("Severity",regularFont));
					 cell = new PdfPCell(new Phrase(ticket.getSeverity().getSeverity(),regularFont));
					 cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
					sla.addCell(cell);
					
					
					network.addCell(new Phrase("Subject",regularFont));
					 cell = new PdfPCell(new Phrase(ticket.getSubject(),regularFont));
					 cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
					network.addCell(cell);
					
					
					network.addCell(new Phrase("Description",regularFont));
					 cell = new PdfPCell(new Phrase(ticket.getDescription(),regularFont));
					 cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
					network.addCell(cell);
		 
				// The tables are added in this order, so the page shows contact information, case
				// questions, case information, network and remarks from top to bottom, regardless
				// of the order in which they were built.
				document.add(serviceLevel);
				document.add(sla);
				document.add(ticketDetails);
				document.add(network);
				document.add(remarks);
				
			   		
            // close() finishes the PDF structure and flushes it; until this call the file on disk
            // is not a complete PDF.
            document.close();
            file.close();
         }
         catch ( Exception e ) 
         {
        	 // the half-written file is closed and removed
        	 if ( file != null )
        		 file.close();
        	 // Once the stream is closed, the partial file is removed, so a failed build does not
        	 // leave a truncated PDF at the requested path.
        	 serverFile.delete();
        	 // The original exception is rethrown unchanged so that the public method can log it
        	 // and wrap it.
        	 throw e;
         }
    }

}
