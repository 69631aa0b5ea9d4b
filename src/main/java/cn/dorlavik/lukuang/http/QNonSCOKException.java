package cn.dorlavik.lukuang.http;

/**
 * Thrown when the server answers with a status other than 200 (SC_OK); the message is the status.
 */
public class QNonSCOKException extends Exception {
	private static final long serialVersionUID = 1L;

	public QNonSCOKException(String message) {
		super(message);
	}
}
