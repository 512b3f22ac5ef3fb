// Stand-in for Umeng social share (outside code). Called members only.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA { SINA, TENCENT }
