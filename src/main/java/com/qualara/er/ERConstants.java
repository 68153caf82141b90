package com.qualara.er;

/**
 * Constants shared by the ER application.
 */
public interface ERConstants {

	/**
	 * Output formats offered for each kind of report: {output code, message key}. The output
	 * code is the name ActionHelper.getOutputType maps to a mime type; the message key names
	 * its label, prefixed with its bundle. The last row, Ask Me, is the stored preference that
	 * sends the user to the choice, and is not a choice itself.
	 */
	public static final String[][] QUERY_OUTPUT_FORMATS = {
		{"HTML", "resources.ERExtension.OutputFormat.HTML"},
		{"Text", "resources.ERExtension.OutputFormat.Text"},
		{"CSV", "resources.ERExtension.OutputFormat.CSV"},
		{"biff8", "resources.ERExtension.OutputFormat.Excel"},
		{"xlsx", "resources.ERExtension.OutputFormat.Excel2007"},
		{"wk4", "resources.ERExtension.OutputFormat.Lotus"},
		{"ask", "resources.ERExtension.OutputFormat.AskMe"}
	};

	/**
	 * Report rows follow the same {output code, message key} shape. The three PDF codes differ
	 * only in page layout, and each full string, spaces included, is its own output code.
	 */
	public static final String[][] REPORT_OUTPUT_FORMATS = {
		{"HTML", "resources.ERExtension.OutputFormat.HTML"},
		{"PDF", "resources.ERExtension.OutputFormat.PDF"},
		{"PDF - Fit to Page Width", "resources.ERExtension.OutputFormat.PDFFitToPageWidth"},
		{"PDF - Page Break Pagination Only", "resources.ERExtension.OutputFormat.PDFPageBreak"},
		{"PDF - Fit to Whole Page", "resources.ERExtension.OutputFormat.PDFFitToWholePage"},
		{"PostScript", "resources.ERExtension.OutputFormat.PostScript"},
		{"biff8", "resources.ERExtension.OutputFormat.Excel"},
		{"Text", "resources.ERExtension.OutputFormat.Text"},
		{"ask", "resources.ERExtension.OutputFormat.AskMe"}
	};

	/**
	 * BIRT design rows use the same shape. As in the other arrays, Ask Me is the last row and is a
	 * stored preference, not a format.
	 */
	public static final String[][] BIRT_OUTPUT_FORMATS = {
		{"HTML", "resources.ERExtension.OutputFormat.HTML"},
		{"PDF", "resources.ERExtension.OutputFormat.PDF"},
		{"biff8", "resources.ERExtension.OutputFormat.Excel"},
		{"PowerPoint", "resources.ERExtension.OutputFormat.PowerPoint"},
		{"Word Document", "resources.ERExtension.OutputFormat.Word"},
		{"PostScript", "resources.ERExtension.OutputFormat.PostScript"},
		{"rptdocument", "resources.ERExtension.OutputFormat.ReportDocument"},
		{"ask", "resources.ERExtension.OutputFormat.AskMe"}
	};

	/**
	 * The first visualization format is offered only when the report lists its mime type among
	 * its outputs.
	 */
	public static final String[][] VIS_OUTPUT_FORMATS = {
		{"HTML", "resources.ERExtension.OutputFormat.HTML"},
		{"PNG", "resources.ERExtension.OutputFormat.PNG"},
		{"JPEG", "resources.ERExtension.OutputFormat.JPEG"},
		{"EMF", "resources.ERExtension.OutputFormat.EMF"},
		{"ask", "resources.ERExtension.OutputFormat.AskMe"}
	};
}
