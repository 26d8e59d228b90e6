/*
 * Maps the JVM os.name property to a platform directory name, lower-casing it before the substring
 * checks.
 */
package teldara;

public class IxeSystem {

	private static String get_lwjgl_os_name() {
		String
			osDir = null,
			os = System.getProperty("os.name").toLowerCase();
		
		// Windows is tested first; a name that matches none of the checks throws a
		// RuntimeException carrying the original property value.
		if (os.contains("win"))
			osDir = "windows";
		else if (os.contains("nix") || os.contains("nux") || os.contains("aix"))
			osDir = "linux";
		else if (os.contains("mac"))
			osDir = "macosx";
		else if (os.contains("sunos"))
			osDir = "solaris";
		else
			throw new RuntimeException("Unsupported OS: " + System.getProperty("os.name"));

		return osDir;
	}
	  
}
