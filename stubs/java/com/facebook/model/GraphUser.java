// Stand-in for the Facebook SDK's GraphUser (outside code: the Facebook Graph API). Called members only.
package com.facebook.model;

public interface GraphUser {
	String getId();
}
