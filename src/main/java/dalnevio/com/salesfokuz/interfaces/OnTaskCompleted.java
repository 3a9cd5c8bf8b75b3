/*
 * Declares one callback, onTaskCompleted, which hands a single URL string to its implementer.
 */
package dalnevio.com.salesfokuz.interfaces;

public interface OnTaskCompleted {
    void onTaskCompleted(String url);
}
