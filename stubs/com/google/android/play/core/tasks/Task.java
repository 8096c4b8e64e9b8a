// Stand-in for the Play Core library's Task: always already completed with a result; listeners run at once.
package com.google.android.play.core.tasks;

public final class Task<ResultT> {

    private final ResultT result;

    private Task(ResultT result) {
        this.result = result;
    }

    /** A task that has completed successfully with the given result. */
    public static <ResultT> Task<ResultT> successful(ResultT result) {
        return new Task<>(result);
    }

    /**
     * Always true here; Play Core's Task returns false while it is still running or after it has
     * failed.
     */
    public boolean isSuccessful() {
        return true;
    }

    public ResultT getResult() {
        return result;
    }

    /** Calls the listener at once, on the calling thread. */
    public Task<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        listener.onSuccess(result);
        return this;
    }

    /** Calls the listener at once, on the calling thread. */
    public Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
        listener.onComplete(this);
        return this;
    }
}
