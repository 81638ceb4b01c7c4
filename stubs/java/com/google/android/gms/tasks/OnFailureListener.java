// Stand-in for com.google.android.gms.tasks.OnFailureListener. Not the real library.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
