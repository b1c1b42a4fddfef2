/*
 * Streams a freshly generated PDF of one ticket to the HTTP response. The ticket is loaded by the
 * ticketId parameter and a renderer is chosen per site. That renderer writes a temporary file
 * under WEB-INF/conf, whose bytes are then copied to the response before the file is deleted. POST
 * is handled as GET, and every failure becomes a ServletException.
 */
package com.privevel.isuite.iagent.ticketing.ut;

import com.privevel.iagent.common.init.IAgentStartupListener;
import com.privevel.isuite.iagent.ticketing.bo.updated.SitePropertiesBO;
import com.privevel.isuite.iagent.ticketing.bo.updated.TicketBO;
import com.privevel.isuite.iagent.ticketing.bo.updated.TicketingException;
import com.privevel.isuite.iagent.ticketing.entity.SiteProperties;
import com.privevel.isuite.iagent.ticketing.entity.Ticket;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Servlet implementation class for Servlet: TicketPrinter
 *
 */
public class TicketPrinter extends HttpServlet implements javax.servlet.Servlet 
{
	private static final long serialVersionUID = 1L;
	private static final Logger logger = Logger.getLogger(TicketPrinter.class);

    /*
     * (non-Java-doc)
     * 
     * @see javax.servlet.http.HttpServlet#HttpServlet()
     */

    public TicketPrinter() {
	super();
    }  

    /*
     * (non-Java-doc)
     * 
     * @see javax.servlet.http.HttpServlet#doGet(HttpServletRequest request,
     *      HttpServletResponse response)
     */

    public void doGet(HttpServletRequest request, HttpServletResponse response)throws ServletException, IOException 
    {
        	boolean pdfFileCreated = false ;
        	TicketBO ticketBO = new TicketBO();
        	ServletOutputStream out = null ;
        	try 
        	{
	    		out = response.getOutputStream();
	    		// The content type is set before the PDF is produced, so it is already in place
	    		// when the bytes are written.
	    		response.setContentType("application/pdf;charset=UTF-8") ;
	    		Long ticketId = Long.parseLong(request.getParameter("ticketId"));
	    		// Only the first ticket of the result is used; an empty result throws
	    		// IndexOutOfBoundsException, which the Throwable catch wraps.
	    		Ticket ticket = ticketBO.getTickets(ticketId).get(0) ;
	    		// The millisecond timestamp makes the names differ for prints of the same ticket
	    		// made at different moments; ticket 42 gives a name like "42_<millis>.pdf".
	    		String pdfFilePath = IAgentStartupListener.getContextPath() + "WEB-INF" + File.separator +  "conf"+ File.separator + ticketId+"_"+System.currentTimeMillis()+".pdf" ;
	    		// a site may configure its own PdfTemplate class; otherwise the default one is used
	    		List<SiteProperties> sitePropertyList = new SitePropertiesBO().getSiteProperties(ticket.getSite().getSiteId(), "ticket.printer");
				if (sitePropertyList != null && sitePropertyList.size() > 0 && sitePropertyList.get(0) != null )
	    		{
	    			// The property value is taken as a class name, which is loaded and
	    			// instantiated through its no-argument constructor. A class that is missing or
	    			// does not implement PdfTemplate fails here, and the failure ends up as a
	    			// ServletException.
	    			pdfFileCreated = ((PdfTemplate) Class.forName(sitePropertyList.get(0).getValue()).newInstance()).buildPdfWriteItInTheFile(ticket , pdfFilePath);
	    		}
	    		else
	    		{
	    			pdfFileCreated = new DefaultPdfTemplateImplementation().buildPdfWriteItInTheFile(ticket , pdfFilePath);
	    		}
				logger.debug("PDF File Created successfully(Yes or No)?"+pdfFileCreated);
	    		if(pdfFileCreated)
	    		{
	    			File pdfFile = new File(pdfFilePath) ;
	    			try {
	    				out.write(getBytesFromFile(pdfFile));
	    			} finally {
	    				// Deleting in finally removes the temporary file even when writing to the
	    				// client fails.
	    				boolean delete =  pdfFile.delete();
	    				logger.debug("Temp PDF File Deleted successfully(Yes or No)?"+delete);
	    			}
	    		}
			
	    		
        	}catch (TicketingException te1){
        		logger.error("Ticketing Exception ticket printer servlet",te1);
                  throw new ServletException("Ticketing Exception ticket printer servlet",te1);	    
        	}catch (Throwable theException){
        		System.out.println("error in ser " + theException);
                throw new ServletException("Exception in FileWritert",theException);
            }finally {
            	if( out != null )
            		out.close();
            }
        
    }

    /*
     * (non-Java-doc)
     * 
     * @see javax.servlet.http.HttpServlet#doPost(HttpServletRequest request,
     *      HttpServletResponse response)
     */

    public void doPost(HttpServletRequest request, HttpServletResponse response)
	    throws IOException, ServletException {

	doGet(request, response);
    }   
    
    /**
     * Reads the whole file into one array sized from file.length(); the cast to int means the
     * length must fit in an int. Because read() may return fewer bytes than requested, the loop
     * keeps reading until the array is full or the stream ends with -1. An empty file returns an
     * empty array.
     */
    private static byte[] getBytesFromFile(File file) throws IOException {
        InputStream is = new FileInputStream(file);
        try {
            // Get the size of the file
            long length = file.length();

            // Create the byte array to hold the data
            byte[] bytes = new byte[(int)length];

            // Read in the bytes
            int offset = 0;
            int numRead = 0;
            while (offset < bytes.length
                   && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
                offset += numRead;
            }

            // Ensure all the bytes have been read in
            if (offset < bytes.length) {
                // Reached when the stream ended early, for example because the file shrank after
                // its length was taken.
                throw new IOException("Could not completely read file "+file.getName());
            }

            return bytes;
        } finally {
            // Close the input stream on every path
            is.close();
        }
    }

}
