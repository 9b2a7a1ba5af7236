package standin;

/** Stand-in server: the analytics upload. */
class BaseRoutes {

    static void register(StandinServer server) {
    }
}
