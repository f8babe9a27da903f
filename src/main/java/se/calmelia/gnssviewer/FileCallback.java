package se.calmelia.gnssviewer;

/**
 * Told the outcome of reading or writing a log file: the object read or written, and 0 on
 * success or another status on failure (the object is then null).
 */
public interface FileCallback {
    void onResult(Object data, int status);
}
