// Stand-in for the Play Core library's ReviewInfo: the token of a granted review flow; no members.
package com.google.android.play.core.review;

public final class ReviewInfo {

    ReviewInfo() {
    }
}
