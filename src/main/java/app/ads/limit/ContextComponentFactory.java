/*
 * Stateless singleton factory that the component container calls to build AdLimitStatusProvider
 * from the registered Context dependency.
 */
package app.ads.limit;

import android.content.Context;

import components.ComponentContainer;
import components.ComponentFactory;

final class ContextComponentFactory implements ComponentFactory {
    private static final ContextComponentFactory instance = new ContextComponentFactory();

    private ContextComponentFactory() {
    }

    public static ComponentFactory getInstance() {
        return instance;
    }

    @Override // components.ComponentFactory
    public Object create(ComponentContainer componentContainer) {
        // Context must be present in the container, as getComponent declares it required.
        return new AdLimitStatusProvider(componentContainer.get(Context.class));
    }
}
