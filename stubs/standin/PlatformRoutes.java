package standin;

/** Stand-in server: registers every area's routes. */
class PlatformRoutes {

    static void register(StandinServer server) {
        BaseRoutes.register(server);
        CoreRoutes.register(server);
        ScreenRoutes.register(server);
        PayRoutes.register(server);
        LoginRoutes.register(server);
        ConfigRoutes.register(server);
    }
}
