package app.errors;

/**
 * The server answered with an error.
 */
public class ServerException extends Exception {
}
