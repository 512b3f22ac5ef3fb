// Stand-in for Umeng social share's image (outside code). Called members only.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	public final int resId;

	public UMImage(Context context, int resId) {
		this.resId = resId;
	}
}
