/*
 * Drives one command object through its run method with text commands and checks the board, status
 * and message of each returned big7Entity. Calls on one object share state, so a selection, a
 * pending move and the undo count carry from one command to the next. Most tests start from
 * emptyGame and place a few tiles by hand, then read that same entity after a delete, which shows
 * the game edits those arrays in place. A null result means the command is refused in the current
 * status.
 */
package big7;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

public class commandTest {

	/**
	 * The exact failure message expected for a wrong argument count, a non-number, a coordinate
	 * off the board or an unknown direction.
	 */
	private static final String badArguments = "失败|参数不正 请参照Big7手册";

	/** Starts a game and empties the live board, so that a test lays its own tiles. */
	private big7Entity emptyGame(command game) throws Exception {
		big7Entity entity = game.run("开始");
		// Zeroes each column in place rather than replacing the arrays, so the game still works on
		// the arrays that the test fills.
		for(int[] column : entity.xyZone){
			Arrays.fill(column, 0);
		}
		return entity;
	}

	private int[] tileCounts(big7Entity entity) {
		// Slot 0 counts empty cells and slots 1 to 34 the kinds. A negative kind from a pending
		// move would index out of range, so use this only on a committed board.
		int[] counts = new int[35];
		for(int[] column : entity.xyZone){
			for(int tile : column){
				counts[tile]++;
			}
		}
		return counts;
	}

	@Test
	public void startDealsFourOfEachKindOnce() throws Exception {
		command game = new command();
		big7Entity entity = game.run("开始");
		int[] expected = new int[35];
		// 17 by 8 gives 136 cells, which is 34 kinds times 4, so a full deal leaves slot 0 at
		// zero.
		Arrays.fill(expected, 1, 35, 4);
		assertArrayEquals(expected, tileCounts(entity));
		assertEquals(gameStatus.PLAYING, entity.big7Status);
		assertEquals("成功", entity.msgString);
		assertNull(game.run("开始"));
	}

	@Test
	public void startDoesNotFixTheLastCell() throws Exception {
		Set<Integer> lastTiles = new HashSet<Integer>();
		// Forty fresh deals; a single value in the set would mean cell [16][7] always gets the
		// same kind.
		for(int i=0;i<40;i++){
			lastTiles.add(new command().run("开始").xyZone[16][7]);
		}
		assertTrue(lastTiles.size()>1);
	}

	@Test
	public void restartDealsFromPauseWithFreshUndoAllowance() throws Exception {
		command game = new command();
		big7Entity entity = emptyGame(game);
		entity.xyZone[0][0] = entity.xyZone[0][1] = 1;
		// Three delete and undo rounds use up the undo allowance, as the last test shows, before
		// the game is paused and restarted.
		for(int i=0;i<3;i++){
			game.run("消除(0,0,0,1)");
			game.run("悔步");
		}
		game.run("消除(0,0,0,1)");
		game.run("暂停");
		entity = game.run("重新开始");
		assertEquals(gameStatus.PLAYING, entity.big7Status);
		assertEquals(0, tileCounts(entity)[0]);
		assertEquals("警告|没有悔步信息", game.run("悔步").msgString);
	}

	@Test
	public void pauseThenContinueKeepsTheBoard() throws Exception {
		command game = new command();
		String board = Arrays.deepToString(game.run("开始").xyZone);
		// Continue is refused while playing, and a delete is refused while paused.
		assertNull(game.run("继续"));
		assertEquals(gameStatus.PAUSE, game.run("暂停").big7Status);
		assertNull(game.run("消除(0,0,0,1)"));
		big7Entity entity = game.run("继续");
		assertEquals(gameStatus.PLAYING, entity.big7Status);
		assertEquals(board, Arrays.deepToString(entity.xyZone));
	}

	@Test
	public void selectRefusesBadArgumentsAndKeepsTheLastSelection() throws Exception {
		command game = new command();
		big7Entity entity = emptyGame(game);
		entity.xyZone[4][4] = entity.xyZone[4][6] = 2;
		assertEquals("成功", game.run("选中(4,4)").msgString);
		// Column 17 is one past the last, -1 is below the first, and "a" is not a number; none of
		// them may clear the selection at (4,4).
		for(String bad : new String[]{"选中(17,0)", "选中(-1,0)", "选中(a,1)"}){
			assertEquals(badArguments, game.run(bad).msgString, bad);
		}
		assertEquals("成功", game.run("消除").msgString);
		assertEquals(0, entity.xyZone[4][6]);
	}

	@Test
	public void deleteAloneTakesTheFirstEqualTileUpDownLeftRight() throws Exception {
		command game = new command();
		big7Entity entity = emptyGame(game);
		// Going up from (2,2), the first tile is the 8, which does not match; going down finds the
		// 7 at (2,5) before the 7 to the right at (5,2) is tried.
		entity.xyZone[2][0] = 8;
		entity.xyZone[2][2] = 7;
		entity.xyZone[2][5] = 7;
		entity.xyZone[5][2] = 7;
		game.run("选中(2,2)");
		assertEquals("成功", game.run("消除").msgString);
		assertArrayEquals(new int[]{8,0,0,0,0,0,0,0}, entity.xyZone[2]);
		assertEquals(7, entity.xyZone[5][2]);
		assertEquals("警告", game.run("消除").msgString);
	}

	@Test
	public void deletePairNeedsTheFirstTileInLine() throws Exception {
		command game = new command();
		big7Entity entity = emptyGame(game);
		// (3,0) is in line with (0,0) and nothing lies between them, (6,0) is blocked by (3,0),
		// and (1,1) is diagonal.
		entity.xyZone[0][0] = entity.xyZone[3][0] = entity.xyZone[6][0] = entity.xyZone[1][1] = 3;
		assertEquals(badArguments, game.run("消除(0,0,3)").msgString);
		assertEquals(badArguments, game.run("消除(0,0,a,0)").msgString);
		assertEquals("警告", game.run("消除(0,0,6,0)").msgString);
		assertEquals("警告", game.run("消除(0,0,1,1)").msgString);
		assertEquals("成功", game.run("消除(0,0,3,0)").msgString);
		assertEquals(0, entity.xyZone[0][0] + entity.xyZone[3][0]);
		assertEquals(3, entity.xyZone[6][0]);
	}

	@Test
	public void moveWaitsForADeleteWithAMovedTile() throws Exception {
		command game = new command();
		big7Entity entity = emptyGame(game);
		entity.xyZone[1][1] = 5;
		entity.xyZone[1][2] = entity.xyZone[1][6] = 6;
		entity.xyZone[5][0] = entity.xyZone[6][0] = 8;
		// Nine steps are asked for but only three are taken: the 5 goes from y1 to y4 and pushes
		// the 6 from y2 to y5, next to the 6 at y6. The result is a separate copy, so the live
		// board still holds 5 at [1][1].
		big7Entity moved = game.run("移动(1,1,下,9)");
		assertEquals("警告", moved.msgString);
		assertEquals(gameStatus.WAITDEL, moved.big7Status);
		assertArrayEquals(new int[]{0,0,0,0,-5,-6,6,0}, moved.xyZone[1]);
		assertEquals(5, entity.xyZone[1][1]);
		assertNull(game.run("移动(1,1,上,1)"));
		assertEquals("警告|被消牌未在移动队列", game.run("消除(5,0,6,0)").msgString);
		assertEquals(8, entity.xyZone[5][0]);
		// The same move with exactly the three steps it can take is accepted; the delete then
		// pairs the moved 6 with the one at y6 and commits the board.
		assertEquals("成功", game.run("移动(1,1,下,3)").msgString);
		entity = game.run("消除(1,5,1,6)");
		assertEquals("成功", entity.msgString);
		assertEquals(gameStatus.PLAYING, entity.big7Status);
		assertArrayEquals(new int[]{0,0,0,0,5,0,0,0}, entity.xyZone[1]);
	}

	@Test
	public void moveRefusesBadStepsDirectionsAndABlockedRun() throws Exception {
		command game = new command();
		big7Entity entity = emptyGame(game);
		entity.xyZone[0][7] = 4;
		assertEquals("警告|参数不正 请参照Big7手册", game.run("移动(0,7,上,0)").msgString);
		assertEquals(badArguments, game.run("移动(0,7,上,-1)").msgString);
		assertEquals(badArguments, game.run("移动(0,7,斜,1)").msgString);
		for(String bad : new String[]{"移动(0,7,下,a)", "移动(下,a)", "移动(17,0,左,1)"}){
			assertEquals(badArguments, game.run(bad).msgString, bad);
		}
		// (0,7) is already on the bottom row, so this move fails and leaves nothing pending to
		// give up.
		assertEquals("警告", game.run("移动(0,7,下,1)").msgString);
		assertNull(game.run("放弃移动"));
	}

	@Test
	public void giveUpMoveKeepsTheBoard() throws Exception {
		command game = new command();
		big7Entity entity = emptyGame(game);
		entity.xyZone[0][0] = 4;
		game.run("移动(0,0,右,2)");
		entity = game.run("放弃移动");
		assertEquals("成功", entity.msgString);
		assertEquals(gameStatus.PLAYING, entity.big7Status);
		assertEquals(4, entity.xyZone[0][0]);
		assertEquals(0, entity.xyZone[2][0]);
		assertNull(game.run("放弃移动"));
	}

	@Test
	public void deleteAloneAfterAMoveTakesTheMovedTile() throws Exception {
		command game = new command();
		big7Entity entity = emptyGame(game);
		entity.xyZone[1][1] = entity.xyZone[3][3] = 5;
		// A move with only a direction and steps uses the selected tile. It moves the 5 to (1,3),
		// in line with (3,3), so a bare delete removes both.
		game.run("选中(1,1)");
		assertEquals(gameStatus.WAITDEL, game.run("移动(下,2)").big7Status);
		entity = game.run("消除");
		assertEquals("成功", entity.msgString);
		assertEquals(gameStatus.PLAYING, entity.big7Status);
		assertEquals(0, entity.xyZone[1][1] + entity.xyZone[1][3] + entity.xyZone[3][3]);
	}

	@Test
	public void undoRestoresTheLastDeleteThreeTimesAGame() throws Exception {
		command game = new command();
		big7Entity entity = emptyGame(game);
		assertEquals("警告|没有悔步信息", game.run("悔步").msgString);
		entity.xyZone[0][0] = entity.xyZone[0][1] = 1;
		// Each of the three undos restores the deleted pair; the fourth delete cannot be undone.
		for(int i=0;i<3;i++){
			game.run("消除(0,0,0,1)");
			entity = game.run("悔步");
			assertEquals("成功", entity.msgString);
			assertEquals(1, entity.xyZone[0][1]);
		}
		game.run("消除(0,0,0,1)");
		assertEquals("警告|悔步次数已达上限", game.run("悔步").msgString);
	}
}
