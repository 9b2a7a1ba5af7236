package standin;

/** Stand-in server: the config server: the version config and the files it lists. */
class ConfigRoutes {

    static void register(StandinServer server) {
    }
}
