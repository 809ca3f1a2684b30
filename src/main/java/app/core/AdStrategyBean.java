package app.core;

/**
 * Strategy of an ad placement as the server gives it: the show counters and the placement's config.
 */
public class AdStrategyBean<T extends AdStrategyBean.Config> {
    public T config;
    public int sh;
    public int sh2;
    public int sh3;

    public static class Config {
        public int paid;

        public int getPaid() {
            return paid;
        }
    }

    public T getConfig() {
        return config;
    }

    public int getSh() {
        return sh;
    }

    public int getSh2() {
        return sh2;
    }

    public int getSh3() {
        return sh3;
    }
}
