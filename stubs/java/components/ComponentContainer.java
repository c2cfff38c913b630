// Stand-in for the Firebase-style component container: hands out the instances components depend on.
package components;

public interface ComponentContainer {
    <T> T get(Class<T> type);
}
