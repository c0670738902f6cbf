/*
 * Checked exception for serialization failures; in this code it wraps the introspection,
 * reflection or class-loading error as its cause.
 */
package zalsaren.framework.strutsacube.serializer;

public class SerializerException extends Exception {
   
	public SerializerException() {
		super();
	}

	public SerializerException(String message) {
		super(message);
	}

	public SerializerException(Throwable cause) {
		super(cause);
	}

	public SerializerException(String message, Throwable cause) {
		super(message, cause);
	}

}
