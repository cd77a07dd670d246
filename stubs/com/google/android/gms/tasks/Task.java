// Stand-in for Google Play services, which no registry here serves.
package com.google.android.gms.tasks;

public class Task<T> {
    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) { return this; }
    public boolean isSuccessful() { return false; }
    public T getResult() { return null; }
    public Exception getException() { return null; }
}
