// Stand-in for the Facebook Audience Network SDK's Ad: the type handed to ad listeners; no members.
package com.facebook.ads;

public interface Ad {
}
