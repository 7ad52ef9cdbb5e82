package share;

/**
 * How a text is shared: through the system's chooser.
 */
public enum ShareMethod {
    GENERAL
}
