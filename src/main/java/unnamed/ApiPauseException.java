package unnamed;

/** Thrown while the forecast API has asked for a pause (HTTP 429). */
public class ApiPauseException extends Exception {
    public ApiPauseException() {
        super("Abrufpause nach zu vielen Anfragen");
    }
}
