package app.image.decode;

import androidx.annotation.NonNull;

/**
 * A factory implementation that can make instances of a class with a zero arg constructor using
 * reflection.
 *
 * @param <T> The type of resource that will be made.
 */
public class ReflectiveFactory<T> implements Factory<T> {
    /**
     * The class needs an accessible no-argument constructor; any exception that constructor throws
     * reaches the caller of make.
     */
    public Class<? extends T> clazz;

    public ReflectiveFactory(@NonNull Class<? extends T> clazz){
        this.clazz = clazz;
    }

    @Override
    public T make() throws IllegalAccessException, InstantiationException {
        return clazz.newInstance();
    }
}
