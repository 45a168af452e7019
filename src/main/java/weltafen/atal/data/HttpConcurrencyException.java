package weltafen.atal.data;

/**
 * Checked HTTP exception raised for concurrency conflicts, with an optional message.
 */
public class HttpConcurrencyException extends HttpException{
	private static final long serialVersionUID = 1L;
    public HttpConcurrencyException() {
        super();
    }
    public HttpConcurrencyException(String message) {
        super(message);
    }
}
