package app.errors;

/**
 * The server's text could not be read as readings.
 */
public class ServerDataException extends ServerException {
}
