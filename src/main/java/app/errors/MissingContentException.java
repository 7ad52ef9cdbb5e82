package app.errors;

/**
 * The server has no reading for that language and day.
 */
public class MissingContentException extends ServerException {
}
