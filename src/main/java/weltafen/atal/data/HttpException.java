package weltafen.atal.data;

/**
 * Error answered by the AtalWeb server: any status other than 200, 201 or 204. The message is the
 * server's text/plain body or the HTTP reason phrase.
 */
public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;
    public HttpException() {
        super();
    }
    public HttpException(String message) {
        super(message);
    }
}
