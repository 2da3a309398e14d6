package app.image.decode;

/**
 * Every caller of make must handle both reflective checked exceptions.
 */
public interface Factory<T> {
    /**
     * @return a new instance of the class.
     */
    T make() throws IllegalAccessException, InstantiationException;
}
