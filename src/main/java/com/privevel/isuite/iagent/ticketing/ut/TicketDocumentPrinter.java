/*
 * Serves a stored ticket attachment as an HTTP download. The ticket id and document id come from
 * request parameters, TicketBO supplies the document name and the file bytes, and the content type
 * is chosen from the name's extension. POST requests are handled exactly as GET requests.
 */
package com.privevel.isuite.iagent.ticketing.ut;

import com.privevel.isuite.iagent.ticketing.bo.updated.TicketBO;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class for Servlet: TicketDocumentPrinter
 *
 */
public class TicketDocumentPrinter extends HttpServlet implements javax.servlet.Servlet 
{
	private static final long serialVersionUID = 1L;

	/*
     * (non-Java-doc)
     * 
     * @see javax.servlet.http.HttpServlet#HttpServlet()
     */

    public TicketDocumentPrinter() {
	super();
    }  

    /*
     * (non-Java-doc)
     * 
     * @see javax.servlet.http.HttpServlet#doGet(HttpServletRequest request,
     *      HttpServletResponse response)
     */

    public void doGet(HttpServletRequest request, HttpServletResponse response)
	    throws ServletException, IOException 
	{
    	ServletOutputStream out = null;
    	try
    	{
	    
    	// A missing or non-numeric parameter throws here; like every other failure in this method,
    	// it is wrapped in a ServletException by the catch below.
    	Long ticketId = Long.parseLong(request.getParameter("ticketId"));
    	int docId = Integer.parseInt(request.getParameter("docId"));
    	  
		String docName = new TicketBO().getDocName(docId);
		// Takes the text after the last dot, so "report.v2.PDF" gives "PDF". A name with no dot
		// yields the whole name, because lastIndexOf returns -1 and the substring then starts at
		// 0.
		String extension = docName.substring(docName.lastIndexOf(".") + 1);
		out = response.getOutputStream();
		
		byte[] fileContent = new TicketBO().download(ticketId, docName);
		
		// Headers are set before any bytes are written, because they can no longer change once the
		// response is committed.
		response.setHeader("Content-Disposition", "file;filename=" + docName );
		String contentType = getContentType(extension);
		response.setContentType(contentType);
		out.write(fileContent);
		out.close();
         }
         catch (Throwable theException)
         {
             throw new ServletException("Exception in TicketDocumentPrinter",theException);
         }finally {
        	// Closing here also covers the failure paths, where the stream may have been obtained
        	// but never written.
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
     * Maps an extension to a MIME type, ignoring case; any extension not listed, including an
     * empty one, falls back to application/octet-stream.
     */
    private String getContentType(String extension)
    {
    	
		String contentType="";
		if("txt".equalsIgnoreCase(extension))
			contentType = "text/plain;charset=UTF-8";
		else if("rtf".equalsIgnoreCase(extension))
			contentType = "text/plain;charset=UTF-8";
		else if("ppt".equalsIgnoreCase(extension))
			contentType = "application/vnd.ms-powerpoint";
		else if("doc".equalsIgnoreCase(extension))
			contentType = "application/msword";
		else if("docx".equalsIgnoreCase(extension))
			contentType = "application/msword";
		else if("xls".equalsIgnoreCase(extension))
			contentType = "application/vnd.ms-excel";
		else if("xlsx".equalsIgnoreCase(extension))
			contentType = "application/vnd.ms-excel";
		else if("swf".equalsIgnoreCase(extension))
			contentType = "application/x-shockwave-flash";
		else if("vsd".equalsIgnoreCase(extension))
			contentType = "application/vnd.visio";
		else if("htm".equalsIgnoreCase(extension))
			contentType = "text/html;charset=UTF-8";
		else if("html".equalsIgnoreCase(extension))
			contentType = "text/html;charset=UTF-8";
		else if("xml".equalsIgnoreCase(extension))
			contentType = "text/xml;charset=UTF-8";
		else if("log".equalsIgnoreCase(extension))
			contentType = "text/plain;charset=UTF-8";
		else if("pdf".equalsIgnoreCase(extension))
			contentType = "application/pdf;charset=UTF-8";
		else     		
			contentType = "application/octet-stream";
		return contentType;
    }
}
