// Stand-in for the Firebase-style component factory: builds a component from its container.
package components;

public interface ComponentFactory {
    Object create(ComponentContainer container);
}
