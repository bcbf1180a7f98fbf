/*
 * Prints the fixed version string "1.0" to standard output.
 */
package air.com.zeyugame.qqsky;

public class GetVersionCode {
	public static void main(String[] args) {
		String str = "1.0";
		System.out.println(str);
	}
}
