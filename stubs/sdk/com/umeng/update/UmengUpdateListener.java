/* Stand-in for the Umeng update SDK: see UmengUpdateAgent. */
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
