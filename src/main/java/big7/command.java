/*
 * Parses text commands and drives a tile-matching board game whose state lives in one big7Core
 * instance. run matches the string by prefix or exact equality, checks it against the current
 * gameStatus, parses comma-separated integers from between parentheses and calls a big7Core
 * method, which returns a board entity with msgString set. A move leaves the committed board
 * alone: moveBig7 copies it into afterEntity, shifts a run of tiles there, marks the moved tiles
 * negative and enters WAITDEL. The next delete either pairs a moved tile with an unmoved tile of
 * the same value and commits afterEntity through acceptBig7, or drops the move. Each delete that
 * succeeds first pushes a copy of the board onto a bounded history, which rollback pops.
 */
package big7;

import java.io.IOException;
import java.io.OptionalDataException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class command {

	
	/**
	 * Returns null when nothing applies: a null string, an unknown command, a move with neither 2
	 * nor 4 arguments, or a command the current status forbids, such as pause when not PLAYING or
	 * start during PLAYING. The prefix commands select, delete and move are tested first; the rest
	 * need an exact match.
	 */
	public big7Entity run(String cmdString) throws OptionalDataException, ClassNotFoundException, IOException  {
		
		// Select has no status check. The keyword and the first '(' and ')' are stripped, so
		// "选中(3,5)" becomes "3,5". A missing y makes parameters[1] throw and reports msg_003, and
		// any extra parts are ignored.
		if(cmdString!=null&&cmdString.startsWith(cmdStr.select)){
			String parameterPart = cmdString.replaceFirst(cmdStr.select, "");
			parameterPart = parameterPart.replaceFirst("\\(", "");
			parameterPart = parameterPart.replaceFirst("\\)", "");
			String[] parameters = parameterPart.split(",");
			int x=0,y=0;
			try{
				x = Integer.parseInt(parameters[0]);
				y = Integer.parseInt(parameters[1]);
			}
			catch(Exception e){
				// Errors go into the shared nowEntity as "status|message"; the board itself is
				// left unchanged.
				big7core.nowEntity.msgString = msgStr.status_error+"|"+msgStr.msg_003;
				return big7core.nowEntity;
			}
			return big7core.selectBig7(x,y);
		}
		else if(cmdString!=null&&cmdString.startsWith(cmdStr.delete)&&((big7core.big7Status.equals(gameStatus.PLAYING)||big7core.big7Status.equals(gameStatus.WAITDEL)))){
			if(cmdString.equals(cmdStr.delete)){
				if(big7core.big7Status.equals(gameStatus.PLAYING)){
					return big7core.deleteBig7(big7core.selectedX , big7core.selectedY, -1, -1);
				}
				else{
					// While a move is pending, the selected tile stands at the stored selection plus
					// the move offset.
					return big7core.deleteBig7(big7core.selectedX + big7core.changeX , big7core.selectedY + big7core.changeY, -1, -1);
				}
			}
			else if(cmdString.startsWith(cmdStr.delete)){
				String parameterPart = cmdString.replaceFirst(cmdStr.delete, "");
				parameterPart = parameterPart.replaceFirst("\\(", "");
				parameterPart = parameterPart.replaceFirst("\\)", "");
				String[] parameters = parameterPart.split(",");
				// Only the four-number form "消除(x1,y1,x2,y2)" is accepted here; other counts
				// and non-numeric parts report msg_003.
				if(parameters.length==4){
					int orgX=0,orgY=0,derX=0,derY=0;
					try{
						orgX = Integer.parseInt(parameters[0]);
						orgY = Integer.parseInt(parameters[1]);
						derX = Integer.parseInt(parameters[2]);
						derY = Integer.parseInt(parameters[3]);
					}
					catch(Exception e){
						big7core.nowEntity.msgString = msgStr.status_error+"|"+msgStr.msg_003;
						return big7core.nowEntity;
					}
					return big7core.deleteBig7(orgX, orgY, derX, derY);
				}
				else{
					big7core.nowEntity.msgString = msgStr.status_error+"|"+msgStr.msg_003;
					return big7core.nowEntity;
				}
			}
		}
		else if(cmdString!=null&&cmdString.startsWith(cmdStr.move)&&(big7core.big7Status.equals(gameStatus.PLAYING))){
			String parameterPart = cmdString.replaceFirst(cmdStr.move, "");
			parameterPart = parameterPart.replaceFirst("\\(", "");
			parameterPart = parameterPart.replaceFirst("\\)", "");
			String[] parameters = parameterPart.split(",");
			if(parameters.length==4){
				int x=0,y=0,typ=0,step=0;
				try{
					x = Integer.parseInt(parameters[0]);
					y = Integer.parseInt(parameters[1]);
					// getTyp never throws: an unknown word gives 0, which moveBig7 rejects with
					// msg_003.
					typ = getTyp(parameters[2]);
					step = Integer.parseInt(parameters[3]);
				}
				catch(Exception e){
					big7core.nowEntity.msgString = msgStr.status_error+"|"+msgStr.msg_003;
					return big7core.nowEntity;
				}
				return big7core.moveBig7(x, y, typ, step);
			}
			else if(parameters.length==2){
				int typ = getTyp(parameters[0]);
				int step=0;
				try{
					step = Integer.parseInt(parameters[1]);
				}
				catch(Exception e){
					big7core.nowEntity.msgString = msgStr.status_error+"|"+msgStr.msg_003;
					return big7core.nowEntity;
				}
				// In PLAYING the stored selection needs no offset, because changeX/changeY only
				// matter while a move is pending.
				return big7core.moveBig7(big7core.selectedX, big7core.selectedY, typ, step);
			}
		}
		else if(	(cmdStr.start.equals(cmdString)&&(!big7core.big7Status.equals(gameStatus.PLAYING)))
				||cmdStr.restart.equals(cmdString)){
			return big7core.initBig7();
		}
		else if(cmdStr.pause.equals(cmdString)&&big7core.big7Status.equals(gameStatus.PLAYING)){
			return big7core.pauseBig7();
		}
		else if(cmdStr.recover.equals(cmdString)&&big7core.big7Status.equals(gameStatus.PAUSE)){
			return big7core.recoverBig7();
		}
		else if(cmdStr.rollback.equals(cmdString)&&big7core.big7Status.equals(gameStatus.PLAYING)){
			return big7core.rollbackBig7();
		}
		else if(cmdStr.giveupmove.equals(cmdString)&&big7core.big7Status.equals(gameStatus.WAITDEL)){
			// Giving up just leaves WAITDEL: the move exists only in afterEntity, so nowEntity
			// still holds the pre-move board.
			big7core.big7Status = gameStatus.PLAYING;
			big7core.nowEntity.big7Status = gameStatus.PLAYING;
			big7core.nowEntity.msgString = msgStr.status_success;
			return big7core.nowEntity;
		}
		return null;
	}
	
	/**
	 * Maps the direction words to the codes that findScanf and moveBig7 use: 1 steps y by -1, 2
	 * steps y by +1, 3 steps x by -1, 4 steps x by +1. Any other string, null included, gives 0.
	 */
	private int getTyp(String string) {
		if(msgStr.ifo_001.equals(string)){
			return 1;
		}
		else if(msgStr.ifo_002.equals(string)){
			return 2;
		}
		else if(msgStr.ifo_003.equals(string)){
			return 3;
		}
		else if(msgStr.ifo_004.equals(string)){
			return 4;
		}
		else{
			return 0;
		}
	}

	/**
	 * There is one core per command object, so board, status, selection and history persist across
	 * run calls.
	 */
	private big7Core big7core = new big7Core();
	
	private class big7Core{
		
		/**
		 * Committed board returned by most calls; rollbackBig7 and recoverBig7 replace it with
		 * copies.
		 */
		private big7Entity nowEntity = new big7Entity();
		/**
		 * Board after a pending move, where negative values mark the moved tiles; it is read only
		 * while big7Status is WAITDEL.
		 */
		private big7Entity afterEntity = new big7Entity();
		/**
		 * Copy saved by pauseBig7 and restored by recoverBig7.
		 */
		private big7Entity bakEntity = new big7Entity();
		/**
		 * Board copies taken before each delete, oldest at index 0 and newest at the end.
		 */
		private List<big7Entity> histList = new ArrayList<big7Entity>();
		/**
		 * Status that drives every check; nowEntity.big7Status is a separate copy that only some
		 * methods update.
		 */
		private gameStatus big7Status = gameStatus.NOGAME;
		/**
		 * Selection in pre-move coordinates, even while a move is pending.
		 */
		private int selectedX = 0,selectedY = 0;
		/**
		 * Offset of the pending move; for example, moving right by 2 gives changeX=2 and
		 * changeY=0.
		 */
		private int changeX = 0,changeY = 0;
		/**
		 * Rollbacks allowed per game, reset by initBig7.
		 */
		private int rollbackMaxTimes = 3;
		/**
		 * Most snapshots histList keeps before the oldest is dropped.
		 */
		private int rollbackMaxBuffer = 3;
		
		private big7Core(){}
		
		/**
		 * In WAITDEL the move offset is subtracted, so clicking a tile's new cell stores its old
		 * cell. For example, a tile moved from (5,3) right by 2 is selected at (7,3), stored as
		 * (5,3), and the bare delete adds the offset back.
		 */
		private big7Entity selectBig7(int x, int y) {
			if(x>=nowEntity.maxX||y>=nowEntity.maxY||x<0||y<0){
				nowEntity.msgString = msgStr.status_error+"|"+msgStr.msg_003;
				return nowEntity;
			}
			if(!gameStatus.WAITDEL.equals(big7Status)){
				selectedX = x;
				selectedY = y;
			}
			else{
				selectedX = x-changeX;
				selectedY = y-changeY;
			}
			nowEntity.msgString = msgStr.status_success;
			return nowEntity;
		}

		/**
		 * Checks run in order: an exhausted limit gives msg_002, empty history gives msg_001, and
		 * otherwise one rollback is used up and nowEntity becomes a copy of the newest snapshot,
		 * which is then removed.
		 */
		private big7Entity rollbackBig7() {
			try{
				if(rollbackMaxTimes==0){
					nowEntity.msgString = msgStr.status_warning+"|"+msgStr.msg_002;
					return nowEntity;
				}
				if(histList.size()==0){
					nowEntity.msgString = msgStr.status_warning+"|"+msgStr.msg_001;
					return nowEntity;
				}
				if(rollbackMaxTimes>0){
					rollbackMaxTimes--;
				}
				nowEntity = histList.get(histList.size()-1).deepClone();
				histList.remove(histList.size()-1);
				nowEntity.msgString = msgStr.status_success;
			}
			catch(Exception e){
				nowEntity.msgString = msgStr.status_error;
			}
			return nowEntity;
		}
		
		/**
		 * Reachable only from PAUSE; play resumes on a copy of the board saved at pause time.
		 */
		private big7Entity recoverBig7() {
			try{
				this.big7Status = gameStatus.PLAYING;
				nowEntity = bakEntity.deepClone();
				nowEntity.big7Status = big7Status;
				nowEntity.msgString = msgStr.status_success;
			}
			catch(Exception e){
				nowEntity.msgString = msgStr.status_error;
			}
			return nowEntity;
		}

		/**
		 * The board is copied into bakEntity so that recoverBig7 restores it exactly.
		 */
		private big7Entity pauseBig7() {
			try{
				this.big7Status = gameStatus.PAUSE;
				this.bakEntity = nowEntity.deepClone();
				nowEntity.big7Status = big7Status;
				nowEntity.msgString = msgStr.status_success;
			}
			catch(Exception e){
				nowEntity.msgString = msgStr.status_error;
			}
			return nowEntity;
		}

		/**
		 * Builds 136 values, four copies each of 1 to 34, and draws them without replacement:
		 * nextInt(136-i) picks among those left, which are then removed. Cells fill along the
		 * second index and wrap when it reaches maxY. The last value is written straight to
		 * [16][7], which is the loop's next cell only when maxY is 8 (135 = 16×8 + 7). History and
		 * the rollback allowance are reset, but selection is not.
		 */
		private big7Entity initBig7() {
			try{
				Random rand1 = new Random();
				List<Integer> seedlist = new ArrayList<Integer>();
				int num = 1;
				int upLine = 1;
				for(int i=0;i<=135;i++){
					if(upLine==5){
						num++;
						upLine = 1;
					}
					upLine++;
					seedlist.add(num);
				}
				num = 0;
				upLine = 0;
				for(int i=0;i<135;i++){
					int randNum = rand1.nextInt(136-i);
					if(upLine==nowEntity.maxY){
						num++;
						upLine = 0;
					}
					nowEntity.xyZone[num][upLine] = seedlist.get(randNum);
					upLine++;
					seedlist.remove(randNum);
				}
				nowEntity.xyZone[16][7] = seedlist.get(0);
				this.histList = new ArrayList<big7Entity>();
				this.big7Status = gameStatus.PLAYING;
				nowEntity.big7Status = this.big7Status;
				nowEntity.msgString = msgStr.status_success;
				this.rollbackMaxTimes = 3;
			}
			catch(Exception e){
				nowEntity.msgString = msgStr.status_error;
			}
			return nowEntity;
		}

		/**删除Big7*/
		private big7Entity deleteBig7(int orgX,int orgY,int derX,int derY) {
			// The origin is fully bounds-checked, but the target only against the upper limits,
			// because a negative target means search mode. An out-of-range cell reaches the final
			// warning.
			if(orgX<0||orgX>=nowEntity.maxX||orgY<0||orgY>=nowEntity.maxY||derX>=nowEntity.maxX||derY>=nowEntity.maxY){
				
			}else{
				// Target mode infers the direction from the two cells; for example, (2,5) to (2,1)
				// has orgY > derY, so typ is 1. Cells that are not on a shared row or column, or
				// that are the same cell, leave typ at 0, and findScanf then returns a warning.
				if(derX>=0&&derY>=0){
					int typ = 0;
					if(orgX==derX){
						if(orgY>derY){
							typ = 1;//上
						}else if(orgY<derY){
							typ = 2;//下
						}
					}else if(orgY==derY){
						if(orgX>derX){
							typ = 3;//左
						}else if(orgX<derX){
							typ = 4;//右
						}
					}
					List<Integer[]> delAble = new ArrayList<Integer[]>();
					String msg1 = findScanf(orgX, orgY, typ, delAble);
					// The target must be the first non-empty cell in that direction with a
					// matching value; a matching tile farther along is never reached, because
					// findScanf stops at the first tile.
					if(msgStr.status_success.equals(msg1)&&delAble.size()>0&&delAble.get(0)[0]==derX&&delAble.get(0)[1]==derY){
						big7Entity delEntity = null;
						if(this.big7Status.equals(gameStatus.PLAYING)){
							delEntity = nowEntity;
						}
						else if(this.big7Status.equals(gameStatus.WAITDEL)){
							delEntity = afterEntity;
						}
						try{
							// x == -y holds only for equal values of opposite sign, so in WAITDEL
							// one moved (negative) tile must pair with one unmoved tile. Anything
							// else gives msg_004 and drops the move.
							if(gameStatus.WAITDEL.equals(big7Status)){
								if(delEntity.xyZone[orgX][orgY]!=-delEntity.xyZone[derX][derY]){
									this.big7Status = gameStatus.PLAYING;
									nowEntity.msgString = msgStr.status_warning+"|"+msgStr.msg_004;
									return nowEntity;
								}
							}
							// The snapshot is of nowEntity, which in WAITDEL is the pre-move
							// board, so a rollback undoes both the move and the delete. An
							// exception here hits an empty catch and ends in the final warning.
							histListupdate(nowEntity.deepClone());
							delEntity.xyZone[orgX][ orgY] = 0;
							delEntity.xyZone[derX][derY] = 0;
							nowEntity.msgString = msgStr.status_success;
							return this.acceptBig7();
						}catch(Exception e){}
					}
				}else{
					// Search mode tries the four directions in code order and deletes with the
					// first whose nearest tile matches; delAble gains an entry only on a match.
					List<Integer[]> delAble = new ArrayList<Integer[]>();
					//依次检测四个方向
					for(int typ=1;typ<=4;typ++){
						String msg1 = findScanf(orgX, orgY, typ, delAble);
						if(msgStr.status_success.equals(msg1)&&delAble.size()>0){
							big7Entity delEntity = nowEntity;
							if(gameStatus.WAITDEL.equals(big7Status)){
								delEntity = afterEntity;
							}
							try{
								if(gameStatus.WAITDEL.equals(big7Status)){
									// In WAITDEL a wrong sign in the first match ends the move at
									// once instead of trying the remaining directions.
									if(delEntity.xyZone[delAble.get(0)[0]][delAble.get(0)[1]]!=-delEntity.xyZone[orgX][orgY]){
										this.big7Status = gameStatus.PLAYING;
										nowEntity.msgString = msgStr.status_warning+"|"+msgStr.msg_004;
										return nowEntity;
									}
								}
								histListupdate(nowEntity.deepClone());
								delEntity.xyZone[delAble.get(0)[0]][delAble.get(0)[1]]=0;
								delEntity.xyZone[orgX][orgY]=0;
								nowEntity.msgString = msgStr.status_success;
								return this.acceptBig7();
							}catch(Exception e){}
						}
					}
				}
			}
			// Every failed delete lands here and drops any pending move; nowEntity is returned
			// untouched.
			this.big7Status = gameStatus.PLAYING;
			nowEntity.msgString = msgStr.status_warning;
			return nowEntity;
		}

		/**
		 * From WAITDEL this copies afterEntity into nowEntity with absolute values, clearing the
		 * negative move marks. From PLAYING the tiles were already cleared in nowEntity, so only
		 * the status changes.
		 */
		private big7Entity acceptBig7() {
			if(this.big7Status.equals(gameStatus.WAITDEL)){
				for(int i=0;i<nowEntity.maxX;i++){
					for(int j=0;j<nowEntity.maxY;j++){
						if(this.afterEntity.xyZone[i][j]<0){
							nowEntity.xyZone[i][j] = -this.afterEntity.xyZone[i][j];
						}else{
							nowEntity.xyZone[i][j] = this.afterEntity.xyZone[i][j];
						}
						nowEntity.msgString = msgStr.status_success;
					}
				}
			}
			this.big7Status = gameStatus.PLAYING;
			return nowEntity;
		}

		/**
		 * Drops entries from the front until the list is below the cap, then appends; with a cap
		 * of 3, the fourth delete evicts the first snapshot.
		 */
		private void histListupdate(big7Entity newEntity) {
			if(this.histList.size()>=rollbackMaxBuffer){
				this.histList.remove(0);
				histListupdate(newEntity);
			}else{
				this.histList.add(newEntity);
			}
		}

		/**检测指定方向是否能消除 */
		private String findScanf(int x,int y,int typ,List<Integer[]> maybeList){
			// Returns a warning for an empty start cell, a status other than PLAYING or WAITDEL,
			// or an unknown typ. Otherwise it returns success even when no match is found, so
			// callers must check whether maybeList grew; it appends and never clears.
			if( (this.big7Status.equals(gameStatus.PLAYING)&&this.nowEntity.xyZone[x][y]==0)
			  ||(this.big7Status.equals(gameStatus.WAITDEL)&&this.afterEntity.xyZone[x][y]==0)
			   ){
				return msgStr.status_warning;
			}
			int xb = x;
			int yb = y;
			int xPlus=0,yPlus=0;
			big7Entity scanfEntity = null;
			//简单判断
			if(this.big7Status.equals(gameStatus.PLAYING)){
				scanfEntity = nowEntity;
			}
			else if(this.big7Status.equals(gameStatus.WAITDEL)){
				scanfEntity = afterEntity;
			}
			else{
				return msgStr.status_warning;
			}
			//方向判断
			switch(typ){
			case 1: xPlus=0; yPlus=-1; break; 
			case 2: xPlus=0; yPlus=1; break; 
			case 3: xPlus=-1; yPlus=0; break; 
			case 4: xPlus=1; yPlus=0; break;
			default : return msgStr.status_warning;
			}
			while(xb+xPlus>=0&&xb+xPlus<nowEntity.maxX&&yb+yPlus>=0&&yb+yPlus<nowEntity.maxY){
				xb += xPlus;
				yb += yPlus;
				if(scanfEntity.xyZone[xb][yb]==0){
					continue;
				}
				// Sign is ignored, so a start of 7 matches a nearest tile of either 7 or -7; any
				// other value stops the scan with no match.
				if(scanfEntity.xyZone[xb][yb] == scanfEntity.xyZone[x][y]||scanfEntity.xyZone[xb][yb] == -scanfEntity.xyZone[x][y]){
					maybeList.add(new Integer[]{xb,yb});
				}
				break;
			}
			return msgStr.status_success;
		}
		
		/**移动Big7*/
		private big7Entity moveBig7(int x, int y, int typ, int step) {
			// Negative steps and a start cell off the board are errors and zero is a warning;
			// none changes the board.
			if(step<0||x>=nowEntity.maxX||y>=nowEntity.maxY||x<0||y<0){
				// Nothing is written to afterEntity before these checks pass.
				nowEntity.msgString = msgStr.status_error+"|"+msgStr.msg_003;
				return nowEntity;
			}
			else if(step==0){
				nowEntity.msgString = msgStr.status_warning+"|"+msgStr.msg_003;
				return nowEntity;
			}
			try{
				// The move is built only on this copy, so nowEntity stays the committed board
				// until acceptBig7.
				afterEntity = nowEntity.deepClone();
			}
			catch(Exception ex){
				nowEntity.msgString = msgStr.status_error;
				return nowEntity;
			}
			int xb = x;
			int yb = y;
			int xPlus=0,yPlus=0;
			//方向解析
			switch(typ){
			case 1: xPlus=0; yPlus=-1; break; 
			case 2: xPlus=0; yPlus=1; break; 
			case 3: xPlus=-1; yPlus=0; break; 
			case 4: xPlus=1; yPlus=0; break;
			default :nowEntity.msgString = msgStr.status_error+"|"+msgStr.msg_003; return nowEntity;
			}
			//获取元素数量
			int numOfItem = 1;
			// Counts the contiguous tiles from (x,y) onward; the start cell counts as 1 without
			// being checked.
			while(xb+xPlus>=0&&xb+xPlus<nowEntity.maxX&&yb+yPlus>=0&&yb+yPlus<nowEntity.maxY){
				xb += xPlus;
				yb += yPlus;
				if(nowEntity.xyZone[xb][yb] ==0){
					break;
				}
				numOfItem++;
			}
			//获取最大移动步长
			xb = x-xPlus+numOfItem*xPlus;
			yb = y-yPlus+numOfItem*yPlus;
			// xb,yb now point at the last tile of the run, start plus (numOfItem-1) steps; for
			// example, from (3,2) moving right with 3 tiles this is (5,2). Empty cells beyond it,
			// up to the next tile or the edge, give the largest possible shift.
			int numOfMaxblock = 0;
			while(xb+xPlus>=0&&xb+xPlus<nowEntity.maxX&&yb+yPlus>=0&&yb+yPlus<nowEntity.maxY){
				xb += xPlus;
				yb += yPlus;
				if(nowEntity.xyZone[xb][yb] !=0){
					break;
				}
				numOfMaxblock++;
			}
			//步长超出可移动范围时取最大可移动步长
			int numOfMoveStep = step;
			// A step that is too long is cut down; for example, step 5 with 2 free cells moves 2
			// and reports a warning below.
			if(numOfMoveStep>numOfMaxblock){
				numOfMoveStep = numOfMaxblock;
			}
			if(numOfMoveStep ==0){
				nowEntity.msgString = msgStr.status_warning;
				return nowEntity;
			}
			//从队尾开始逐个移动，移动后的牌取负值标记
			xb = x-xPlus+numOfItem*xPlus;
			yb = y-yPlus+numOfItem*yPlus;
			// Tiles move from the far end backward, so each destination is empty or was just
			// vacated. For example, the run (3,2),(4,2),(5,2) moved right by 2 goes (5,2)→(7,2),
			// (4,2)→(6,2), (3,2)→(5,2), each tile negated.
			for(int i=0;i<numOfItem;i++){
				afterEntity.xyZone[xb+numOfMoveStep*xPlus][yb+numOfMoveStep*yPlus] = -afterEntity.xyZone[xb][yb];
				afterEntity.xyZone[xb][yb] = 0;
				xb -= xPlus;
				yb -= yPlus;
			}
			if(numOfMoveStep!=step){
				afterEntity.msgString = msgStr.status_warning;
			}
			else{
				afterEntity.msgString = msgStr.status_success;
			}
			// The offset lets selectBig7 and the bare delete translate between old and new tile
			// positions.
			this.changeX = numOfMoveStep*xPlus;
			this.changeY = numOfMoveStep*yPlus;
			// Returns afterEntity, so the caller sees the moved board while nowEntity keeps the
			// committed one.
			this.big7Status = gameStatus.WAITDEL;
			afterEntity.big7Status = this.big7Status;
			
			return afterEntity;
		}

	}

}
