/*
 * Receives BlurTask's blurred bitmap on the main thread, or null on failure.
 */
package app.ui;

public interface BlurCallback
{
    void onBlurred(Object bitmap);
}
