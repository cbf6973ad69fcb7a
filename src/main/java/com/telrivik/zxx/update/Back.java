/*
 * A single callback through which an implementer handles a back-press action.
 */
package com.telrivik.zxx.update;

public interface Back {
	void performBackPressed();

}
