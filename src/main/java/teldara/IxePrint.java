/*
 * Prints a list to standard output through its toString.
 */
package teldara;

import java.util.List;

public class IxePrint {

	public static void print(List<?> list) {
		System.out.println(list);
	}
}
