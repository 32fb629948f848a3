// Stand-in for the maker's toolbox library: typed reads of application settings from Spring's Environment.
package com.github.welrarex.toolbox.conf;

import com.github.welrarex.toolbox.spring.BeanFactory;

import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * Before Spring has set the Environment, settings come from JVM system properties, so callers
 * always get an instance and fall back to their defaults.
 */
@Component
public class CompositeAppConfigProperties implements EnvironmentAware {

    private static volatile CompositeAppConfigProperties instance;
    private static final CompositeAppConfigProperties SYSTEM_ONLY = new CompositeAppConfigProperties();

    private volatile Environment environment;

    public static CompositeAppConfigProperties getInstance() {
        CompositeAppConfigProperties current = instance;
        if (null != current) {
            return current;
        }
        try {
            return BeanFactory.getInstance().getBean(CompositeAppConfigProperties.class);
        } catch (RuntimeException e) {
            return SYSTEM_ONLY;
        }
    }

    @Override
    public void setEnvironment(Environment environment) {
        this.environment = environment;
        instance = this;
    }

    private String value(String key) {
        Environment env = this.environment;
        return null != env ? env.getProperty(key) : System.getProperty(key);
    }

    public String getValueOrDefault(String key, String defaultValue) {
        String v = value(key);
        return null != v ? v : defaultValue;
    }

    public boolean boolValue(String key) {
        return boolValue(key, false);
    }

    /** "true"/"yes"/"on"/"1" and "false"/"no"/"off"/"0", any case; anything else gives the default. */
    public boolean boolValue(String key, boolean defaultValue) {
        String v = value(key);
        if (null == v) {
            return defaultValue;
        }
        switch (v.trim().toLowerCase()) {
            case "true": case "yes": case "on": case "1":
                return true;
            case "false": case "no": case "off": case "0":
                return false;
            default:
                return defaultValue;
        }
    }

    public int intValue(String key, int defaultValue) {
        String v = value(key);
        try {
            return null == v ? defaultValue : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long longValue(String key, long defaultValue) {
        String v = value(key);
        try {
            return null == v ? defaultValue : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
