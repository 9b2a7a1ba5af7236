package standin;

/** Stand-in server: the platform server's bind-phone switch and check requests. */
class ScreenRoutes {

    static void register(StandinServer server) {
    }
}
