/*
 * File chooser filter built from a comma-separated list of extensions and a description; accept
 * keeps directories and any file whose name ends in a listed extension.
 */
package save;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class Filter extends FileFilter {

	private String extension = ".chr";
	private String description = "Chronogram File";
	
	public Filter(String ext, String descrip)
	{
		super();
		extension = ext;
		description = descrip;
	}
	
	@Override
	public boolean accept(File file) {
		// Spaces are removed before splitting, so ".chr, .txt" yields ".chr" and ".txt"; the match
		// is case-sensitive.
		String temp  = removeChar(extension, ' ');

		String exts[] = temp.split(",");
		boolean res = file.isDirectory();

		for (int i = 0; i < exts.length; i++)
			res = res || file.getName().endsWith(exts[i]);
		return res;
	}

	@Override
	public String getDescription() {
		
		return extension + " - " + description;
	}
	
	public String removeChar(String s, char c) {
		   String r = "";
		   for (int i = 0; i < s.length(); i ++) {
		      if (s.charAt(i) != c) r+=s.charAt(i);
		      }
		   return r;
	}

}
