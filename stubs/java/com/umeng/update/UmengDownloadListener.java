// Stand-in for Umeng update (outside code). Called members only.
package com.umeng.update;

public interface UmengDownloadListener {
	void OnDownloadStart();
	void OnDownloadUpdate(int progress);
	void OnDownloadEnd(int result, String file);
}
