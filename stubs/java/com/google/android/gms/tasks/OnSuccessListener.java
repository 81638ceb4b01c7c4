// Stand-in for com.google.android.gms.tasks.OnSuccessListener. Not the real library.
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
