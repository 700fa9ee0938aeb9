package com.mx.talbetia.lord.common.util.swipemenulistview;

/** 按行的类型(SwipeMenu.getViewType)为行建侧滑菜单 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
