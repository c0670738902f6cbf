package zalsaren.framework.strutsacube.serializer;

/**
 * Checked wrapper for introspection, reflection and class lookup failures during serialization.
 */
public class SerializerException extends Exception {
   
	public SerializerException() {
		super();
	}

	public SerializerException(String arg0) {
		super(arg0);
	}

	public SerializerException(Throwable arg0) {
		super(arg0);
	}

	public SerializerException(String arg0, Throwable arg1) {
		super(arg0, arg1);
	}

}
