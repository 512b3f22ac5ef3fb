// Stand-in for Umeng social share (outside code). Called members only.
package com.umeng.socialize.controller;

public enum RequestType { SOCIAL }
