package com.brasanix.widget.web.js;

/**
 * js调用原生时，<br/>
 * 原生对js模块实现的抽象接口。
 */
public interface BaseHandler {
	/**
	 * 运行js调用时的逻辑。
	 *
	 * @param bridge
	 * @param callBackName
	 * @param parameter
	 */
	void run(Bridge bridge, String callBackName, String parameter);
}
