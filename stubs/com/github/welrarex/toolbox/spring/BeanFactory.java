// Stand-in for the maker's toolbox library: static access to beans of the Spring context.
package com.github.welrarex.toolbox.spring;

import java.util.Map;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@Component
public class BeanFactory implements ApplicationContextAware {

    private static final BeanFactory INSTANCE = new BeanFactory();
    private static volatile ApplicationContext context;

    public static BeanFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        context = applicationContext;
    }

    private static ApplicationContext context() {
        ApplicationContext ctx = context;
        if (null == ctx) {
            throw new IllegalStateException("Spring application context is not ready yet");
        }
        return ctx;
    }

    public <T> T getBean(Class<T> type) {
        return context().getBean(type);
    }

    public <T> Map<String, T> getBeansOfType(Class<T> type) {
        return context().getBeansOfType(type);
    }
}
