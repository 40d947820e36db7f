/*
 * Command keywords that command.run matches, either exactly or as a prefix followed by "(args)".
 */
package big7;

public interface cmdStr{

	String start = "开始";
	String restart = "重新开始";
	String pause = "暂停";
	String recover = "继续";
	String rollback = "悔步";
	String select = "选中";
	String delete = "消除";
	String giveupmove = "放弃移动";

	String move = "移动";

}
