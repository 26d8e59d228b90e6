package teldara;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class IxeIO {

	public static boolean file_exists(String path) {
		return new File(path).isFile();
	}

	/**
	 * Each line is cut at its first comment character c and trimmed; lines are joined by '\n'.
	 */
	public static String read_file_trim_comments(String path, char c) throws IOException {
		StringBuilder
			s = new StringBuilder();

		for(String line : Files.readAllLines(Paths.get(path))) {
			// The character ends the line even inside a value: "tree.depth 3 ; the depth" gives
			// "tree.depth 3". Empty lines stay as blank lines.
			int i = line.indexOf(c);
			if(i >= 0) line = line.substring(0, i);
			s.append(line.trim()).append('\n');
		}

		return s.toString();
	}
}
