package big7;

/**
 * Status words and messages that command joins as "status|message" into msgString, plus the four
 * direction words that getTyp maps to 1 to 4.
 */
public interface msgStr {

	//状态
	String status_success = "成功";
	String status_error = "失败";
	String status_warning = "警告";
	//提示信息
	String msg_001 = "没有悔步信息"; 
	String msg_002 = "悔步次数已达上限"; 
	String msg_003 = "参数不正 请参照Big7手册"; 
	String msg_004 = "被消牌未在移动队列";
	//方向
	String ifo_001 = "上";
	String ifo_002 = "下";
	String ifo_003 = "左";
	String ifo_004 = "右";
	
}
