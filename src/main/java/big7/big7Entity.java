package big7;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;

/**
 * The board of one game: xyZone[x][y] holds a tile kind 1 to 34, 0 for an empty cell, and a
 * negative kind for a tile moved by a pending move.
 */
public class big7Entity implements Serializable {

	public int maxX = 17;
	public int maxY = 8;
	public int[][] xyZone = new int[maxX][maxY];
	public String msgString;
	public gameStatus big7Status = gameStatus.NOGAME;

	/**
	 * Copies the entity through serialization, so the copy shares no array with this one.
	 */
	public big7Entity deepClone() throws OptionalDataException, ClassNotFoundException, IOException {
		ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
		ObjectOutputStream objectOut = new ObjectOutputStream(bytesOut);
		objectOut.writeObject(this);
		objectOut.close();
		ObjectInputStream objectIn = new ObjectInputStream(new ByteArrayInputStream(bytesOut.toByteArray()));
		return (big7Entity)objectIn.readObject();
	}
}
