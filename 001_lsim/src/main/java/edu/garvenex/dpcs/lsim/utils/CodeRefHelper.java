/*
 * Normalises a code reference of the form "prefix::file[::script]" so that it always names a
 * script to run.
 */
package edu.garvenex.dpcs.lsim.utils;

public class CodeRefHelper {

	private static final String GENERIC_SCRIPT = "script.sh";

	/**
	 * Adjust code ref.
	 *
	 * @param codeRef the code ref
	 * @return the string
	 */
	public static String adjustCodeRef(String codeRef) {
		codeRef = codeRef.trim();
		String[] splittedCodeRef = codeRef.split("::");
		// Input without "::" has no second element, so this throws ArrayIndexOutOfBoundsException.
		String file = splittedCodeRef[1];
		// Script. Append name script.
		if (!file.contains(".zip")) {
			if (splittedCodeRef.length == 2) {
				return codeRef + "::" + GENERIC_SCRIPT;
			}
			return codeRef;
		}
		// A zip path that already holds "$" is treated as already adjusted; only a missing script
		// name is appended.
		if (file.contains("$")) {
			if (splittedCodeRef.length == 2) {
				return codeRef + "::" + GENERIC_SCRIPT;
			}
		} else {
			// Takes the last path segment; for "a::dir/x.zip" the result is
			// "a::dir/x.zip$x.zip/::script.sh".
			String zipName = file.split("/")[file.split("/").length - 1];
			if (splittedCodeRef.length == 2) {
				return codeRef + "$" + zipName + "/" + "::" + GENERIC_SCRIPT;
			}
			// With an explicit script, "a::dir/x.zip::run.sh" becomes
			// "a::dir/x.zip$x.zip/::run.sh".
			return splittedCodeRef[0] + "::" + splittedCodeRef[1] + "$" + zipName + "/" + "::" + splittedCodeRef[2];
		}
		return codeRef;
	}

}
