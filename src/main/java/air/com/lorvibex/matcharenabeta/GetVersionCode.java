/*
 * Prints the fixed version string to standard output, nothing else.
 */
package air.com.lorvibex.matcharenabeta;

public class GetVersionCode {
	public static void main(String[] args) {
		System.out.println("0.1.15");
	}
}
