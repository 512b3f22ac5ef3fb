// Stand-in for the Facebook SDK's Response (outside code: the Facebook Graph API). Nothing of it is read.
package com.facebook;

public class Response {
}
