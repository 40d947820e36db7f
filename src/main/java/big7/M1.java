/*
 * Starts a game through one command object, then selects the cell at (1,1), ignoring both results.
 */
package big7;

import java.io.IOException;
import java.io.OptionalDataException;

public class M1 {
	
	public static void main(String[] args) throws OptionalDataException, ClassNotFoundException, IOException {
		command com1 = new command();
		com1.run("开始");
		com1.run("选中(1,1)");
	}
}
