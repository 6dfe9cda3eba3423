package com.valsaro.minebex.hbhotplugui;

import android.view.View;

import com.valsaro.minebex.hbhotplugui.assemble.CellArranger;
import com.valsaro.minebex.hbhotplugui.assemble.CellRegistry;
import com.valsaro.minebex.hbhotplugui.assemble.ModelConverter;
import com.valsaro.minebex.hbhotplugui.viewtype.ViewTypeManager;
import com.valsaro.minebex.hbhotplugui.viewtype.ViewTypeRegister;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a screen's hot-plug components (parser, processor, view types...), found by type.
 */
public class HotPlugEngine {

    /** A component whose cells need views registers their factories. */
    public interface ViewTypeProvider {
        void registerViewTypes(ViewTypeRegister<View> register);
    }

    /** Makes a component for the engine. */
    public interface ComponentFactory {
        Object create();
    }

    private final List<Object> components = new ArrayList<>();

    private HotPlugEngine(List<Object> added) {
        ViewTypeManager viewTypes = new ViewTypeManager();
        components.add(viewTypes);
        components.addAll(added);
        for (Object component : added) {
            if (component instanceof ViewTypeProvider) {
                ((ViewTypeProvider) component).registerViewTypes(viewTypes);
            }
        }
    }

    /**
     * The first component that is a type; null when there is none.
     */
    public Object getComponent(Class<?> type) {
        for (Object component : components) {
            if (type.isInstance(component)) {
                return component;
            }
        }
        return null;
    }

    public static class HotPlugEngineBuilder {
        private final List<Object> components = new ArrayList<>();

        public HotPlugEngineBuilder addComponent(Object component) {
            components.add(component);
            return this;
        }

        public HotPlugEngineBuilder addFactory(ComponentFactory factory) {
            return addComponent(factory.create());
        }

        public HotPlugEngineBuilder setModelConverter(ModelConverter converter) {
            return addComponent(converter);
        }

        public HotPlugEngineBuilder setCellArranger(CellArranger arranger) {
            return addComponent(arranger);
        }

        public HotPlugEngineBuilder setCellRegistry(CellRegistry registry) {
            return addComponent(registry);
        }

        /**
         * A screen's config: a factory adds what it makes; a config that registers views, or is
         * no factory, is added itself.
         */
        public HotPlugEngineBuilder add(Object config) {
            if (config instanceof ComponentFactory) {
                addFactory((ComponentFactory) config);
            }
            if (config instanceof ViewTypeProvider || !(config instanceof ComponentFactory)) {
                addComponent(config);
            }
            return this;
        }

        public HotPlugEngine build() {
            return new HotPlugEngine(components);
        }
    }
}
