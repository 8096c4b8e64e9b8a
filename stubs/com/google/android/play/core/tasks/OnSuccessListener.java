// Stand-in for the Play Core library's OnSuccessListener: called with a successful task's result.
package com.google.android.play.core.tasks;

public interface OnSuccessListener<ResultT> {

    void onSuccess(ResultT result);
}
