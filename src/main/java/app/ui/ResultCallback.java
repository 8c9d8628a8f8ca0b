/*
 * Receives one result; zipperView passes itself after its images load.
 */
package app.ui;

public interface ResultCallback
{
    void onResult(Object result);
}
