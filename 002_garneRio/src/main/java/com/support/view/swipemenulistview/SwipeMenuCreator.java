/*
 * Callback that receives a SwipeMenu to fill in create.
 */
package com.support.view.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
