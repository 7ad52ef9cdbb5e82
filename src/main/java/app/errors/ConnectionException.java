package app.errors;

/**
 * Nothing could be fetched from the server.
 */
public class ConnectionException extends Exception {
}
