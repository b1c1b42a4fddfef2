/*
 * Declares the single call that renders a ticket to a PDF file at a given path, so each site can
 * supply its own renderer.
 */
package com.privevel.isuite.iagent.ticketing.ut;

import com.privevel.isuite.iagent.ticketing.bo.updated.TicketingException;
import com.privevel.isuite.iagent.ticketing.entity.Ticket;

/**
 * PDF printing custom  interface.
 * 
 *
 */
public interface PdfTemplate {
	
	public boolean buildPdfWriteItInTheFile(Ticket ticket , String pdfFilenameWithTheLocation) throws TicketingException ;

}
