package unnamed;

public class ApiPauseException extends Exception {
}
